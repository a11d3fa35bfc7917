package com.yandex.mobile.ads.mediation.base

import com.tapjoy.Tapjoy

internal class TapjoyAdapterInfoProvider {

    /**
     * The adapter version here matches the one TapjoyPlacementLoader sets on each placement, so
     * changing one alone reports two versions.
     */
    fun getAdapterInfo(): MediatedAdapterInfo = MediatedAdapterInfo.Builder()
        .setAdapterVersion("12.10.0.2")
        .setNetworkName(NETWORK_NAME)
        .setNetworkSdkVersion(getSdkVersion())
        .build()

    /**
     * Any [Throwable] thrown by [Tapjoy.getVersion] is caught so that the adapter info can
     * still be built; a missing or blank version is reported as "null".
     */
    private fun getSdkVersion(): String {
        val networkSdkVersion = try {
            Tapjoy.getVersion()
        } catch (e: Throwable) {
            null
        }
        return if (networkSdkVersion.isNullOrBlank()) {
            NETWORK_SDK_VERSION_DEFAULT
        } else {
            networkSdkVersion
        }
    }

    private companion object {
        private const val NETWORK_NAME = "tapjoy"
        /**
         * This is the text "null", not a Kotlin null, so setNetworkSdkVersion always gets a
         * non-null String.
         */
        private const val NETWORK_SDK_VERSION_DEFAULT = "null"
    }

}
