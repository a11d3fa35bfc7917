// Stand-in for com.yandex.mobile.ads.common.MobileAds: keeps the user's consent and age flags; no ad service here.
package com.yandex.mobile.ads.common;

import android.content.Context;

public final class MobileAds {
    private static volatile boolean sUserConsent;
    private static volatile boolean sLocationConsent;
    private static volatile boolean sAgeRestrictedUser;

    private MobileAds() {
    }

    private static volatile boolean sInitialized;

    /** No ad service to start here: marks the SDK initialized and tells the listener. */
    public static void initialize(Context context, InitializationListener listener) {
        sInitialized = true;
        if (listener != null) {
            listener.onInitializationCompleted();
        }
    }

    public static void setUserConsent(boolean consent) {
        sUserConsent = consent;
    }

    public static void setLocationConsent(boolean consent) {
        sLocationConsent = consent;
    }

    public static void setAgeRestrictedUser(boolean ageRestricted) {
        sAgeRestrictedUser = ageRestricted;
    }

}
