// Stand-in for com.yandex.mobile.ads.common.MobileAds: the library version mediation reports, and the user's consent and age flags; no ad service here.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    private static volatile boolean sUserConsent;
    private static volatile boolean sLocationConsent;
    private static volatile boolean sAgeRestrictedUser;

    private MobileAds() {
    }

    public static String getLibraryVersion() {
        return "5.10.0";
    }

    /** Nothing to start here; reports completion on the main thread. */
    public static void initialize(Context context, InitializationListener listener) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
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
