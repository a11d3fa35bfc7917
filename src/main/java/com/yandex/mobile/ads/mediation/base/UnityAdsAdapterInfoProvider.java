/*
 * Describes this adapter to the mediation layer with a fixed adapter version, the network name
 * "unityads" and the Unity Ads SDK version.
 */
package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;

import com.unity3d.ads.UnityAds;

public class UnityAdsAdapterInfoProvider {

    @NonNull
    private final UnityAdsVersionHelper versionHelper = new UnityAdsVersionHelper();

    @NonNull
    public MediatedAdapterInfo getAdapterInfo() {
        MediatedAdapterInfo.Builder builder = new MediatedAdapterInfo.Builder()
                .setAdapterVersion("4.4.1.0")
                .setNetworkName("unityads");
        String sdkVersion = "null";
        // Any Throwable, including linkage errors from the SDK call, is swallowed, and the literal
        // text "null" is reported instead.
        try {
            sdkVersion = UnityAds.getVersion();
        } catch (Throwable ignored) {
        }
        return builder
                .setNetworkSdkVersion(sdkVersion)
                .build();
    }

}
