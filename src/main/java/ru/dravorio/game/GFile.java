package ru.dravorio.game;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * The Google Drive account that the sync uses.
 */
public class GFile {

    private GFile() {
    }

    /**
     * The signed-in account's e-mail (or name), or "" when nobody is signed in.
     */
    public static String getDisplayInfo(Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return "";
        }
        // The e-mail wins; the display name is used only when the e-mail is empty, and null is
        // never returned.
        if (!TextUtils.isEmpty(account.getEmail())) {
            return account.getEmail();
        }
        return account.getDisplayName() == null ? "" : account.getDisplayName();
    }
}
