/*
 * Reports the Vungle adapter's network name, adapter version and SDK version.
 */
package com.yandex.mobile.ads.mediation.base

import com.vungle.warren.VungleApiClient

internal class VungleAdapterInfoProvider {

    fun getAdapterInfo() : MediatedAdapterInfo {
        val adapterInfoBuilder = MediatedAdapterInfo.Builder()
            .setAdapterVersion("6.12.0.1")
            .setNetworkName(NETWORK_NAME)
            .setNetworkSdkVersion(getSdkVersion())
        return adapterInfoBuilder.build()
    }

    /**
     * Takes the version from the user-agent header: the text before the first ";" is split on "/"
     * and the second part is used, so "Name/1.2;rest" gives "1.2". Any exception, or a missing or
     * blank part, yields "null".
     */
    private fun getSdkVersion(): String {
        val headerVersionValue = try {
            VungleApiClient.getHeaderUa().split(";").firstOrNull()?.split("/")?.getOrNull(1)
        } catch (e: Throwable) {
            null
        }
        return if (headerVersionValue.isNullOrBlank()) {
            NETWORK_SDK_VERSION_DEFAULT
        } else {
            headerVersionValue
        }
    }

    private companion object {
        private const val NETWORK_NAME = "vungle"
        private const val NETWORK_SDK_VERSION_DEFAULT = "null"
    }

}
