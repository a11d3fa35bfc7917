// Stand-in for the Yandex Mobile Ads SDK's MobileAds entry point: the library version and the user's privacy choices; no ad service here.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    private static Boolean userConsent;
    private static Boolean locationConsent;
    private static Boolean ageRestrictedUser;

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
        userConsent = consent;
    }

    public static void setLocationConsent(boolean consent) {
        locationConsent = consent;
    }

    public static void setAgeRestrictedUser(boolean ageRestricted) {
        ageRestrictedUser = ageRestricted;
    }

    /** The consent set by the app, or null when it set none. */
    public static Boolean getUserConsent() {
        return userConsent;
    }

    /** The location consent set by the app, or null when it set none. */
    public static Boolean getLocationConsent() {
        return locationConsent;
    }

    /** The age restriction set by the app, or null when it set none. */
    public static Boolean getAgeRestrictedUser() {
        return ageRestrictedUser;
    }
}
