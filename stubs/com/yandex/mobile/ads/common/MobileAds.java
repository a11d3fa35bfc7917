// Stand-in for the Yandex Mobile Ads SDK's MobileAds entry point (the library version mediation reports).
package com.yandex.mobile.ads.common;

public final class MobileAds {
    private MobileAds() {
    }

    public static String getLibraryVersion() {
        return "5.10.0";
    }
}
