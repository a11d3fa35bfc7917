package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinSdk;

/**
 * Provides information about AppLovin SDK integration.
 */
public class AppLovinAdapterInfoProvider {

    /**
     * Returns official AppLovin adapter info.
     *
     * @return {@link MediatedAdapterInfo} with version information
     */
    @NonNull
    public MediatedAdapterInfo getAdapterInfo() {
        // Keep this adapter version in step with the plugin version set in AppLovinSdkInitializer;
        // the SDK version is read at call time.
        return new MediatedAdapterInfo.Builder()
                .setAdapterVersion("11.6.0.0")
                .setNetworkName("applovin")
                .setNetworkSdkVersion(AppLovinSdk.VERSION)
                .build();
    }
}
