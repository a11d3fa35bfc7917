// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount: the signed-in user's id, names, e-mail and photo.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Holds only id, e-mail, names and photo; the library's account also carries tokens and scopes.
 */
public class GoogleSignInAccount {
    private final String mId, mEmail, mDisplayName, mGivenName, mFamilyName;
    private final Uri mPhotoUrl;

    GoogleSignInAccount(String id, String email, String displayName, String givenName, String familyName, Uri photoUrl) {
        mId = id;
        mEmail = email;
        mDisplayName = displayName;
        mGivenName = givenName;
        mFamilyName = familyName;
        mPhotoUrl = photoUrl;
    }

    public String getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getGivenName() {
        return mGivenName;
    }

    public String getFamilyName() {
        return mFamilyName;
    }

    public Uri getPhotoUrl() {
        return mPhotoUrl;
    }
}
