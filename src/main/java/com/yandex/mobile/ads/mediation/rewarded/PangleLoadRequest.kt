/*
 * Defers a Pangle rewarded-video load until the Pangle initializer reports back. On success it
 * builds an AdSlot from the code id and bid and starts the load. On initialization failure it
 * reports a load failure mapped by the adapter's error mapper.
 */
package com.yandex.mobile.ads.mediation.rewarded

import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.yandex.mobile.ads.mediation.base.PangleInitializer

internal class PangleLoadRequest(
    private val context: Context,
    private val codeId: String,
    private val bid: String,
    private val callback: PangleRewardedListener,
    private val listener: MediatedRewardedAdapterListener,
    private val adapter: PangleRewardedAdapter
) : PangleInitializer.PangleInitListener {

    override fun onSuccess() {
        val adNativeLoader = TTAdSdk.getAdManager().createAdNative(context)
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .withBid(bid)
            .build()
        // The load result arrives asynchronously at callback, not as a return value here.
        adNativeLoader.loadRewardVideoAd(adSlot, callback);
    }

    override fun onError(code: Int, message: String) {
        listener.onRewardedAdFailedToLoad(adapter.errorMapper.mapError(code, message))
    }
}
