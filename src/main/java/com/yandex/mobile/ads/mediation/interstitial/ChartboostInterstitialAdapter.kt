/*
 * Mediates Chartboost interstitials. loadInterstitial parses the ids, initializes Chartboost with
 * the privacy configurator and resolves the location. It builds an Interstitial bound to a
 * ChartboostListener and the network's mediation info. ChartboostAdLoader loads it, and its
 * callbacks report success or failure to the host listener. isLoaded, showInterstitial and
 * onInvalidate act on the stored Interstitial.
 */
package com.yandex.mobile.ads.mediation.interstitial

import android.content.Context
import com.chartboost.sdk.ads.Interstitial
import com.yandex.mobile.ads.mediation.base.ChartboostAdLoader
import com.yandex.mobile.ads.mediation.base.ChartboostDataParser
import com.yandex.mobile.ads.mediation.base.ChartboostErrorFactory
import com.yandex.mobile.ads.mediation.base.ChartboostInitializer
import com.yandex.mobile.ads.mediation.base.ChartboostLocationResolver
import com.yandex.mobile.ads.mediation.base.ChartboostNetworkInfo
import com.yandex.mobile.ads.mediation.base.ChartboostPrivacyPolicyConfigurator
import com.yandex.mobile.ads.mediation.base.ChartboostVersionProvider
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo

/**
 * Caches a Chartboost interstitial at the resolved location and shows it when cached.
 */
class ChartboostInterstitialAdapter : MediatedInterstitialAdapter() {

    private val errorFactory = ChartboostErrorFactory()
    private val networkInfo = ChartboostNetworkInfo(ChartboostVersionProvider())
    private var interstitial: Interstitial? = null

    override fun getAdapterInfo(): MediatedAdapterInfo = networkInfo.adapterInfo

    override fun loadInterstitial(
        context: Context,
        listener: MediatedInterstitialAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        val parser = ChartboostDataParser(localExtras, serverExtras)
        val identifiers = parser.parseIdentifiers()
        // Missing ids fail before Chartboost is initialized or any Interstitial is built.
        if (identifiers == null) {
            listener.onInterstitialFailedToLoad(errorFactory.createInvalidRequestError("Invalid ad request parameters"))
            return
        }
        ChartboostInitializer(ChartboostPrivacyPolicyConfigurator())
            .initialize(context, identifiers.appId, identifiers.appSignature, parser)
        // The location is derived from the parsed identifiers, after initialization.
        val location = ChartboostLocationResolver().resolveLocation(identifiers)
        val interstitial = Interstitial(location, ChartboostListener(listener, errorFactory), networkInfo.mediation)
        // The Interstitial is stored before the load starts, so isLoaded can check its cache while
        // loading and onInvalidate can clear it.
        this.interstitial = interstitial
        ChartboostAdLoader(errorFactory).loadAd(
            interstitial,
            onAdLoaded = { listener.onInterstitialLoaded() },
            onAdFailedToLoad = { listener.onInterstitialFailedToLoad(it) }
        )
    }

    /**
     * Comparing with true maps a null interstitial to false.
     */
    override fun isLoaded(): Boolean = interstitial?.isCached() == true

    override fun showInterstitial() {
        interstitial?.show()
    }

    override fun onInvalidate() {
        // The cache is cleared before the reference is dropped. Afterwards isLoaded is false and
        // showInterstitial does nothing.
        interstitial?.clearCache()
        interstitial = null
    }
}
