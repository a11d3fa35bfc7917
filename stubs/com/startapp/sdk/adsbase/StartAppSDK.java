// Stand-in for the StartApp SDK's StartAppSDK entry point: the version and the user's consent.
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {
    private static Boolean userConsent;

    private StartAppSDK() {
    }

    public static String getVersion() {
        return "4.10.4";
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        userConsent = enabled;
    }
}
