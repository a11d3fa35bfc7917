/*
 * Bridges interstitial calls to Vungle, whose ads are addressed by placement id through static
 * Vungle calls. loadInterstitial parses the ids, builds a VungleListener and a VungleInitCallback,
 * and hands the callback to VungleLoader for initialization. isLoaded and showInterstitial ask
 * Vungle.canPlayAd about the stored placement each time. Readiness is therefore the SDK's state,
 * not a flag kept in the adapter.
 */
package com.yandex.mobile.ads.mediation.interstitial

import android.content.Context
import com.vungle.warren.AdConfig
import com.vungle.warren.Vungle
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo
import com.yandex.mobile.ads.mediation.base.MediationExtras
import com.yandex.mobile.ads.mediation.base.VungleAdapterInfoProvider
import com.yandex.mobile.ads.mediation.base.VungleErrorFactory
import com.yandex.mobile.ads.mediation.base.VungleLoader
import com.yandex.mobile.ads.mediation.base.VungleUserDataConfigurator
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener

/**
 * Vungle interstitial adapter: initializes Vungle for the app id, loads the placement and plays it
 * on show.
 */
class VungleInterstitialAdapter : MediatedInterstitialAdapter() {

    internal val errorFactory = VungleErrorFactory()
    /**
     * Runs initialization, and onInvalidate removes the callback through it.
     */
    private val vungleLoader = VungleLoader(VungleUserDataConfigurator())
    private var placementId: String? = null
    private var vungleListener: VungleListener? = null
    private var initCallback: VungleInitCallback? = null

    override fun getAdapterInfo(): MediatedAdapterInfo = VungleAdapterInfoProvider().getAdapterInfo()

    override fun loadInterstitial(
        context: Context,
        listener: MediatedInterstitialAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        val extras = MediationExtras(localExtras, serverExtras)
        val adIds = extras.adIds
        // Missing ids fail synchronously, and nothing is stored.
        if (adIds == null) {
            listener.onInterstitialFailedToLoad(errorFactory.createInvalidRequestError())
            return
        }
        val adListener = VungleListener(listener, errorFactory)
        // The callback receives the placement, both listeners and this adapter.
        val callback = VungleInitCallback(adIds.placementId, adListener, listener, this)
        placementId = adIds.placementId
        vungleListener = adListener
        initCallback = callback
        vungleLoader.initialize(extras, context, callback)
    }

    /**
     * With no placement stored, meaning no valid load yet, the result is false.
     */
    override fun isLoaded(): Boolean = placementId?.let { Vungle.canPlayAd(it) } ?: false

    override fun showInterstitial() {
        val id = placementId ?: return
        val adListener = vungleListener ?: return
        if (Vungle.canPlayAd(id)) {
            // Each play gets a fresh default AdConfig, and events go to the VungleListener created
            // at load.
            Vungle.playAd(id, AdConfig(), adListener)
        }
    }

    override fun onInvalidate() {
        // Unregisters the init callback so that a later initialization no longer reaches it.
        initCallback?.let { vungleLoader.removeCallback(it) }
        initCallback = null
        vungleListener = null
    }
}
