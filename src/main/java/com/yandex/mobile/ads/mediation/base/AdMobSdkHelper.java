package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;

/**
 * Reports the version of the Google Mobile Ads SDK in use.
 */
public class AdMobSdkHelper {

    /**
     * Reads the version from the SDK on each call; nothing is cached here.
     */
    @NonNull
    public String getVersion() {
        return MobileAds.getVersion();
    }
}
