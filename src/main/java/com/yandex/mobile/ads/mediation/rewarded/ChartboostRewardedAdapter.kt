/*
 * Adapts a Chartboost rewarded ad to the mediated rewarded adapter contract. loadRewardedAd parses
 * the app id and signature from the extras, initializes Chartboost with them and resolves a
 * location. It then builds a Rewarded object wired to a ChartboostRewardedListener and hands it to
 * ChartboostAdLoader, whose success and failure callbacks go straight to the mediation listener.
 * The Rewarded instance is kept in a field so that isLoaded, showRewardedAd and onInvalidate can
 * act on it.
 */
package com.yandex.mobile.ads.mediation.rewarded

import android.content.Context
import com.chartboost.sdk.ads.Rewarded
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
 * Caches a Chartboost rewarded ad at the resolved location and shows it when cached.
 */
class ChartboostRewardedAdapter : MediatedRewardedAdapter() {

    private val errorFactory = ChartboostErrorFactory()
    private val networkInfo = ChartboostNetworkInfo(ChartboostVersionProvider())
    private var rewarded: Rewarded? = null

    override fun getAdapterInfo(): MediatedAdapterInfo = networkInfo.adapterInfo

    override fun loadRewardedAd(
        context: Context,
        listener: MediatedRewardedAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        val parser = ChartboostDataParser(localExtras, serverExtras)
        val identifiers = parser.parseIdentifiers()
        // Missing identifiers end the load here with an invalid-request error, before any SDK
        // initialization.
        if (identifiers == null) {
            listener.onRewardedAdFailedToLoad(errorFactory.createInvalidRequestError("Invalid ad request parameters"))
            return
        }
        ChartboostInitializer(ChartboostPrivacyPolicyConfigurator())
            .initialize(context, identifiers.appId, identifiers.appSignature, parser)
        val location = ChartboostLocationResolver().resolveLocation(identifiers)
        val rewarded = Rewarded(location, ChartboostRewardedListener(listener, errorFactory), networkInfo.mediation)
        // Stored before loading starts, so isLoaded and showRewardedAd reach this instance once it
        // is cached; a second load overwrites the earlier reference.
        this.rewarded = rewarded
        ChartboostAdLoader(errorFactory).loadAd(
            rewarded,
            onAdLoaded = { listener.onRewardedAdLoaded() },
            onAdFailedToLoad = { listener.onRewardedAdFailedToLoad(it) }
        )
    }

    /**
     * Compares against true so that a null rewarded reads as not loaded.
     */
    override fun isLoaded(): Boolean = rewarded?.isCached() == true

    override fun showRewardedAd() {
        rewarded?.show()
    }

    /**
     * Clears the SDK cache before dropping the reference; afterwards show and isLoaded see null
     * and do nothing.
     */
    override fun onInvalidate() {
        rewarded?.clearCache()
        rewarded = null
    }
}
