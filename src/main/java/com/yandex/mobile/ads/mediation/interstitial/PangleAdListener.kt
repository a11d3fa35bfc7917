/*
 * Acts as both the Pangle full-screen video load listener and its interaction listener, forwarding
 * each to the mediated adapter listener. A loaded ad is first handed to the consumer and only then
 * reported as loaded. Load errors are mapped from the SDK code and message. Skip, completion and
 * cache events are ignored.
 */
package com.yandex.mobile.ads.mediation.interstitial

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.yandex.mobile.ads.mediation.base.PangleErrorMapper
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener

internal class PangleAdListener(
    private val adapterListener: MediatedInterstitialAdapterListener,
    private val errorFactory: PangleErrorMapper,
    private val loadedAdConsumer: PangleAdConsumer,
) : TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    override fun onAdClose() = adapterListener.onInterstitialDismissed()

    override fun onAdShow() = adapterListener.onInterstitialShown()

    /**
     * A click on the video bar counts as a click followed by leaving the application.
     */
    override fun onAdVideoBarClick() = adapterListener.onInterstitialClicked()
        .also { adapterListener.onInterstitialLeftApplication() }

    override fun onSkippedVideo() = Unit

    override fun onVideoComplete() = Unit

    override fun onError(code: Int, messsage: String) =
        adapterListener.onInterstitialFailedToLoad(errorFactory.mapError(code, messsage))

    /**
     * The consumer receives the ad before onInterstitialLoaded fires, so the ad has already been
     * passed on by the time the listener learns of the load.
     */
    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
        if (ad != null) {
            loadedAdConsumer.accept(ad)
            adapterListener.onInterstitialLoaded()
        } else {
            adapterListener.onInterstitialFailedToLoad(errorFactory.createLoadFailedError())
        }
    }

    override fun onFullScreenVideoCached() = Unit

    interface PangleAdConsumer {
        fun accept(ttFullScreenVideoAd: TTFullScreenVideoAd)
    }
}
