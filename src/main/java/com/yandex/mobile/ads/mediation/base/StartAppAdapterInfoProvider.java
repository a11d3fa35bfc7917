/*
 * Describes this adapter to the mediation layer: a fixed adapter version, the network name
 * "startapp" and the version the StartApp SDK reports at call time.
 */
package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;

import com.startapp.sdk.adsbase.StartAppSDK;

public class StartAppAdapterInfoProvider {

    @NonNull
    public MediatedAdapterInfo getAdapterInfo() {
        return new MediatedAdapterInfo.Builder()
                .setAdapterVersion("4.10.4.0")
                .setNetworkName("startapp")
                .setNetworkSdkVersion(StartAppSDK.getVersion())
                .build();
    }

}
