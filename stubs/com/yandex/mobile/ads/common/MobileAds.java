// Stand-in for the Yandex Mobile Ads SDK's MobileAds entry point: the library version and the user's privacy choices.
package com.yandex.mobile.ads.common;

public final class MobileAds {
    private static Boolean userConsent;
    private static Boolean ageRestrictedUser;

    private MobileAds() {
    }

    public static String getLibraryVersion() {
        return "5.10.0";
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void setAgeRestrictedUser(boolean ageRestricted) {
        ageRestrictedUser = ageRestricted;
    }

    /** The consent set by the app, or null when it set none. */
    public static Boolean getUserConsent() {
        return userConsent;
    }

    /** The age restriction set by the app, or null when it set none. */
    public static Boolean getAgeRestrictedUser() {
        return ageRestrictedUser;
    }
}
