/*
 * Bridges interstitial calls to Pangle's full-screen video ads, which are loaded here only from a
 * bid. loadInterstitial builds a PangleAdListener and a PangleAdLoader, then hands the loader to
 * PangleInitializer as its init callback. The loaded TTFullScreenVideoAd arrives through a
 * consumer and is the only signal that isLoaded checks. showInterstitial attaches the same
 * listener for interaction events and shows on the Activity captured at load. onInvalidate
 * unregisters the loader and clears every stored reference.
 */
package com.yandex.mobile.ads.mediation.interstitial

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoadListener
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoader
import com.yandex.mobile.ads.mediation.base.PangleAdapterInfoFactory
import com.yandex.mobile.ads.mediation.base.PangleBidderTokenLoader
import com.yandex.mobile.ads.mediation.base.PangleConfigProvider
import com.yandex.mobile.ads.mediation.base.PangleErrorMapper
import com.yandex.mobile.ads.mediation.base.PangleInitializer
import com.yandex.mobile.ads.mediation.base.PangleRequestParameters
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener

/**
 * Pangle interstitial adapter: initializes Pangle for the app id and loads a full-screen video for
 * the placement from the bid, then shows it.
 */
class PangleInterstitialAdapter : MediatedInterstitialAdapter(), MediatedBidderTokenLoader {

    internal val errorMapper = PangleErrorMapper()
    /**
     * One initializer per adapter, also passed to PangleBidderTokenLoader so token requests go
     * through the same setup.
     */
    private val initializer = PangleInitializer(PangleConfigProvider())
    /**
     * Null when loading used a non-Activity context; it is passed to showFullScreenVideoAd as is.
     */
    private var activity: Activity? = null
    private var adListener: PangleAdListener? = null
    private var adLoader: PangleAdLoader? = null
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null

    override fun getAdapterInfo(): MediatedAdapterInfo = PangleAdapterInfoFactory().getAdapterInfo()

    override fun loadInterstitial(
        context: Context,
        listener: MediatedInterstitialAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        val parameters = PangleRequestParameters(localExtras, serverExtras)
        val identifiers = parameters.identifiers
        val bid = parameters.biddingToken
        // Both the identifiers and the bidding token are required, so no load is attempted without
        // a bid.
        if (identifiers == null || bid == null) {
            listener.onInterstitialFailedToLoad(errorMapper.createInvalidRequestError())
            return
        }
        // The consumer stores the delivered ad, and that assignment is what makes isLoaded true.
        val consumer = object : PangleAdListener.PangleAdConsumer {
            override fun accept(ttFullScreenVideoAd: TTFullScreenVideoAd) {
                fullScreenVideoAd = ttFullScreenVideoAd
            }
        }
        val callback = PangleAdListener(listener, errorMapper, consumer)
        val loader = PangleAdLoader(context, identifiers.placementId, bid, callback, listener, this)
        // A non-Activity context yields null here instead of failing the load.
        activity = context as? Activity
        adListener = callback
        adLoader = loader
        // The loader is registered as the initializer's callback, and onInvalidate removes it by
        // the same reference.
        initializer.initialize(identifiers.appId, parameters.userConsent, context, loader)
    }

    override fun isLoaded(): Boolean = fullScreenVideoAd != null

    override fun showInterstitial() {
        // Nothing happens until the consumer has delivered an ad.
        val ad = fullScreenVideoAd ?: return
        // Attached at show time, so interaction callbacks go to the same PangleAdListener that
        // reported the load.
        ad.setFullScreenVideoAdInteractionListener(adListener)
        ad.showFullScreenVideoAd(activity)
    }

    override fun onInvalidate() {
        // The pending loader is unregistered first, so an initialization finishing later no longer
        // calls it.
        adLoader?.let { initializer.removeInitCallback(it) }
        adLoader = null
        adListener = null
        fullScreenVideoAd = null
        activity = null
    }

    override fun loadBidderToken(
        context: Context,
        extras: Map<String, String>,
        listener: MediatedBidderTokenLoadListener
    ) = PangleBidderTokenLoader().loadBidderToken(context, extras, listener, initializer)
}
