/*
 * Loads Pangle reward videos after Pangle initialization. loadRewardedAd requires identifiers and
 * a bidding token. It builds a PangleRewardedListener whose consumer stores the loaded
 * TTRewardVideoAd in this adapter, wraps it in a PangleLoadRequest, and passes the request to the
 * initializer. isLoaded checks the stored ad, and showRewardedAd plays it on the Activity captured
 * at load time, attaching the same listener for interaction events. onInvalidate removes the
 * pending request and clears the stored references. Bidder tokens are loaded through the same
 * initializer instance.
 */
package com.yandex.mobile.ads.mediation.rewarded

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoadListener
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoader
import com.yandex.mobile.ads.mediation.base.PangleAdapterInfoFactory
import com.yandex.mobile.ads.mediation.base.PangleBidderTokenLoader
import com.yandex.mobile.ads.mediation.base.PangleConfigProvider
import com.yandex.mobile.ads.mediation.base.PangleErrorMapper
import com.yandex.mobile.ads.mediation.base.PangleInitializer
import com.yandex.mobile.ads.mediation.base.PangleRequestParameters

/**
 * Pangle rewarded adapter: initializes Pangle for the app id and loads a reward video for the
 * placement from the bid, then shows it; the reward comes with the verified reward callback.
 */
class PangleRewardedAdapter : MediatedRewardedAdapter(), MediatedBidderTokenLoader {

    /**
     * Internal visibility makes it reachable from elsewhere in the module.
     */
    internal val errorMapper = PangleErrorMapper()
    private val initializer = PangleInitializer(PangleConfigProvider())
    private var activity: Activity? = null
    private var rewardedListener: PangleRewardedListener? = null
    private var loadRequest: PangleLoadRequest? = null
    private var rewardVideoAd: TTRewardVideoAd? = null

    override fun getAdapterInfo(): MediatedAdapterInfo = PangleAdapterInfoFactory().getAdapterInfo()

    override fun loadRewardedAd(
        context: Context,
        listener: MediatedRewardedAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        val parameters = PangleRequestParameters(localExtras, serverExtras)
        val identifiers = parameters.identifiers
        val bid = parameters.biddingToken
        // Bidding is mandatory here: a missing token fails the request just as missing identifiers
        // do.
        if (identifiers == null || bid == null) {
            listener.onRewardedAdFailedToLoad(errorMapper.createInvalidRequestError())
            return
        }
        // The consumer is the only path by which the loaded ad reaches this adapter; isLoaded
        // turns true only after it runs.
        val consumer = object : PangleRewardedListener.PangleLoadedAdConsumer {
            override fun consume(ad: TTRewardVideoAd) {
                rewardVideoAd = ad
            }
        }
        val callback = PangleRewardedListener(listener, errorMapper, consumer)
        val request = PangleLoadRequest(context, identifiers.placementId, bid, callback, listener, this)
        // Cast with as?, so a non-Activity context leaves activity null instead of throwing.
        activity = context as? Activity
        rewardedListener = callback
        loadRequest = request
        // All fields are set before initialization starts, so onInvalidate can remove the request
        // even while initialization is pending.
        initializer.initialize(identifiers.appId, parameters.userConsent, context, request)
    }

    /**
     * Loaded means only that the consumer has delivered an ad; no further readiness check is made.
     */
    override fun isLoaded(): Boolean = rewardVideoAd != null

    override fun showRewardedAd() {
        val ad = rewardVideoAd ?: return
        // The interaction listener is attached at show time and is the same callback object used
        // for loading.
        ad.setRewardAdInteractionListener(rewardedListener)
        ad.showRewardVideoAd(activity)
    }

    override fun onInvalidate() {
        // Removes the pending request first, then drops the references; nothing is called on the
        // ad itself.
        loadRequest?.let { initializer.removeInitCallback(it) }
        loadRequest = null
        rewardedListener = null
        rewardVideoAd = null
        activity = null
    }

    override fun loadBidderToken(
        context: Context,
        extras: Map<String, String>,
        listener: MediatedBidderTokenLoadListener
    ) = PangleBidderTokenLoader().loadBidderToken(context, extras, listener, initializer)
}
