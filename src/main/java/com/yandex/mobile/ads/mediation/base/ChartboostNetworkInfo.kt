/*
 * Describes the Chartboost adapter both to the mediation layer and to the Chartboost SDK, with one
 * adapter version shared by the two. Each property builds a new object on every read.
 */
package com.yandex.mobile.ads.mediation.base

import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.Mediation
import com.yandex.mobile.ads.common.MobileAds

class ChartboostNetworkInfo(private val chartboostVersionProvider: ChartboostVersionProvider) {

    private val adapterVersion: String = "9.1.1.0"

    val adapterInfo: MediatedAdapterInfo
        get() {
            return MediatedAdapterInfo.Builder()
                .setAdapterVersion(adapterVersion)
                .setNetworkName("chartboost")
                .setNetworkSdkVersion(getNetworkSdkVersion())
                .build()
        }

    val mediation: Mediation
        get() {
            return Mediation(
                "Yandex",
                MobileAds.getLibraryVersion(),
                adapterVersion
            )
        }

    /**
     * Any Throwable from the SDK version lookup, and any blank result, both produce the literal
     * text "null" rather than a Kotlin null.
     */
    private fun getNetworkSdkVersion(): String {
        val networkSdkVersion = try {
            Chartboost.getSDKVersion()
        } catch (th: Throwable) {
            null
        }
        
        return networkSdkVersion?.takeIf { it.isNotBlank() } ?: NULL_VALUE
    }

    private companion object {
        const val NULL_VALUE: String = "null"
    }
}
