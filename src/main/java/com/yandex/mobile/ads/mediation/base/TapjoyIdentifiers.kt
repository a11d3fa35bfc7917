/*
 * Holds the Tapjoy SDK key and placement name; toString prints both.
 */
package com.yandex.mobile.ads.mediation.base

internal data class TapjoyIdentifiers(
    val sdkKey: String,
    val placementName: String,
) {
    override fun toString(): String {
        return "TapJoyIdentifiers(sdkKey=$sdkKey, placementName=$placementName)"
    }

}
