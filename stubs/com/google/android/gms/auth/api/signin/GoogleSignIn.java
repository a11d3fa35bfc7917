// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn: no sign-in service here; a result intent gives an account (then the last signed-in one) only when it carries one (a test's own sign-in).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Extras of a sign-in result intent: the account's id (required), e-mail, names and photo URL. */
    public static final String EXTRA_ID = "googleSignInAccount.id";
    public static final String EXTRA_EMAIL = "googleSignInAccount.email";
    public static final String EXTRA_DISPLAY_NAME = "googleSignInAccount.displayName";
    public static final String EXTRA_GIVEN_NAME = "googleSignInAccount.givenName";
    public static final String EXTRA_FAMILY_NAME = "googleSignInAccount.familyName";
    public static final String EXTRA_PHOTO_URL = "googleSignInAccount.photoUrl";

    private static volatile GoogleSignInAccount sLastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * Kept only in memory, unlike Play services, which keeps it across process restarts.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Tasks.forException(new Exception("4: SIGN_IN_REQUIRED", new IllegalStateException("Not signed in")));
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_GIVEN_NAME),
                data.getStringExtra(EXTRA_FAMILY_NAME), photo != null ? Uri.parse(photo) : null);
        sLastAccount = account;
        return Tasks.forResult(account);
    }
}
