package com.yandex.mobile.ads.mediation.base

import com.adcolony.sdk.AdColony

internal class AdColonyAdapterInfoProvider {

    /**
     * Gets the adapter and network info for AdColony
     * @return The mediated adapter info
     */
    fun getAdapterInfo(): MediatedAdapterInfo {
        // The adapter version is a literal and must stay equal to the one reported in
        // AdColonyAppOptionsFactory.
        return MediatedAdapterInfo.Builder()
            .setAdapterVersion("4.8.0.2")
            .setNetworkName("adcolony")
            .setNetworkSdkVersion(AdColony.getSDKVersion())
            .build()
    }
}
