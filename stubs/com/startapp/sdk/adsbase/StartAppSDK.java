// Stand-in for the StartApp SDK's StartAppSDK entry point: initialization, the version and the user's consent.
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {
    private static Boolean userConsent;
    private static String appId;

    private StartAppSDK() {
    }

    public static void init(Context context, String developerId, String appId, SDKAdPreferences preferences,
            boolean returnAds) {
        StartAppSDK.appId = appId;
    }

    static boolean isInitialized() {
        return appId != null;
    }

    public static String getVersion() {
        return "4.10.4";
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        userConsent = enabled;
    }
}
