package com.yandex.mobile.ads.mediation.base

import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * Reports the version of the Pangle SDK in use, or null when the SDK cannot tell.
 */
internal class PangleAdapterHelper {

    /**
     * Catches Throwable, so errors such as a missing SDK class also give null.
     */
    fun getSdkVersion(): String? = try {
        TTAdSdk.getAdManager().getSDKVersion()
    } catch (e: Throwable) {
        null
    }
}
