/*
 * Waits for Pangle SDK initialization and then starts a full-screen video load. On success it
 * builds an ad slot from the code id and bid and passes the PangleAdListener as the load callback.
 * On an initialization error it reports a load failure through the adapter's error mapper instead.
 */
package com.yandex.mobile.ads.mediation.interstitial

import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.yandex.mobile.ads.mediation.base.PangleInitializer
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener

internal class PangleAdLoader(
    val context: Context,
    val codeId: String,
    val bid: String,
    val callback: PangleAdListener,
    val adapterListener: MediatedInterstitialAdapterListener,
    val adapter: PangleInterstitialAdapter,
) : PangleInitializer.PangleInitListener {
    /**
     * Runs only after initialization reports success, so the ad manager is reached only once the
     * SDK is ready.
     */
    override fun onSuccess() {
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .withBid(bid)
            .build()
        TTAdSdk.getAdManager().createAdNative(context)
            .loadFullScreenVideoAd(adSlot, callback)
    }

    override fun onError(code: Int, message: String) =
        adapterListener.onInterstitialFailedToLoad(adapter.errorMapper.mapError(code, message))
}
