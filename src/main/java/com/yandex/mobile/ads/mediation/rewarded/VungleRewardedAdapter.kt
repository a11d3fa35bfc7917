/*
 * Bridges the mediation rewarded-ad calls to the Vungle SDK. A load reads the ad ids from the
 * local and server extras. It stores the placement id, a listener wrapper and the load request,
 * then hands the request to VungleLoader to initialize the SDK. isLoaded and showRewardedAd ask
 * Vungle about that stored placement, so neither can report or show an ad before a load has stored
 * one.
 */
package com.yandex.mobile.ads.mediation.rewarded

import android.content.Context
import com.vungle.warren.AdConfig
import com.vungle.warren.Vungle
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo
import com.yandex.mobile.ads.mediation.base.MediationExtras
import com.yandex.mobile.ads.mediation.base.VungleAdapterInfoProvider
import com.yandex.mobile.ads.mediation.base.VungleErrorFactory
import com.yandex.mobile.ads.mediation.base.VungleLoader
import com.yandex.mobile.ads.mediation.base.VungleUserDataConfigurator

/**
 * Vungle rewarded adapter: initializes Vungle for the app id, loads the placement and plays it on
 * show; the reward comes from the play callback.
 */
class VungleRewardedAdapter : MediatedRewardedAdapter() {

    internal val errorFactory = VungleErrorFactory()
    private val vungleLoader = VungleLoader(VungleUserDataConfigurator())
    private var placementId: String? = null
    private var rewardedListener: VungleRewardedListener? = null
    private var loadRequest: VungleLoadRequest? = null

    override fun getAdapterInfo(): MediatedAdapterInfo = VungleAdapterInfoProvider().getAdapterInfo()

    override fun loadRewardedAd(
        context: Context,
        listener: MediatedRewardedAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        val extras = MediationExtras(localExtras, serverExtras)
        val adIds = extras.adIds
        // Without ad ids there is no placement to load, so the failure is reported at once and no
        // field is touched; fields from an earlier load keep their values.
        if (adIds == null) {
            listener.onRewardedAdFailedToLoad(errorFactory.createInvalidRequestError())
            return
        }
        val adListener = VungleRewardedListener(listener, errorFactory)
        val request = VungleLoadRequest(adIds.placementId, adListener, listener, this)
        placementId = adIds.placementId
        rewardedListener = adListener
        loadRequest = request
        vungleLoader.initialize(extras, context, request)
    }

    /**
     * False until a load has stored a placement; after that, Vungle decides whether that placement
     * can play.
     */
    override fun isLoaded(): Boolean = placementId?.let { Vungle.canPlayAd(it) } ?: false

    override fun showRewardedAd() {
        val id = placementId ?: return
        val adListener = rewardedListener ?: return
        if (Vungle.canPlayAd(id)) {
            Vungle.playAd(id, AdConfig(), adListener)
        }
    }

    override fun onInvalidate() {
        // Clearing the listener makes a later showRewardedAd return early; placementId is kept, so
        // isLoaded can still return true.
        loadRequest?.let { vungleLoader.removeCallback(it) }
        loadRequest = null
        rewardedListener = null
    }
}
