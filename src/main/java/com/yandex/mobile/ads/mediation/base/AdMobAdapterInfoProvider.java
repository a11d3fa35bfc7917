package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;

/**
 * Provides information about AdMob SDK integration.
 */
public class AdMobAdapterInfoProvider {

    @NonNull
    private final AdMobSdkHelper sdkHelper;

    /**
     * Default constructor.
     */
    public AdMobAdapterInfoProvider() {
        this.sdkHelper = new AdMobSdkHelper();
    }

    /**
     * Returns official AdMob adapter info.
     *
     * @return {@link MediatedAdapterInfo} with version information
     */
    @NonNull
    public MediatedAdapterInfo getAdapterInfo() {
        // The adapter version is fixed here, while the network SDK version is asked of
        // AdMobSdkHelper on every call.
        return new MediatedAdapterInfo.Builder()
                .setAdapterVersion("21.3.0.0")
                .setNetworkName("admob")
                .setNetworkSdkVersion(sdkHelper.getVersion())
                .build();
    }
}
