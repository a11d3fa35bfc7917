/*
 * Builds Pangle adapter info with a fixed adapter version and network name, adding the network SDK
 * version only when the helper returns a non-null one.
 */
package com.yandex.mobile.ads.mediation.base

class PangleAdapterInfoFactory {
    private val adapterHelper = PangleAdapterHelper()

    fun getAdapterInfo(): MediatedAdapterInfo {
        val builder = MediatedAdapterInfo.Builder()
            .setAdapterVersion("4.8.1.0.0")
            .setNetworkName("pangle")

        adapterHelper.getSdkVersion()?.let { sdkVersion ->
            builder.setNetworkSdkVersion(sdkVersion)
        }

        return builder.build()
    }
}
