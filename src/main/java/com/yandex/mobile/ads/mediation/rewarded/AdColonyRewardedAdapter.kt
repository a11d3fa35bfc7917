/*
 * Bridges rewarded calls to AdColony. loadRewardedAd configures AdColony with the app id and with
 * options built from the parser. It registers an AdColonyRewardedListener as AdColony's reward
 * listener and requests an interstitial for the zone with that same listener. The loaded
 * AdColonyInterstitial reaches this adapter through a consumer. isLoaded checks that ad, and show
 * and destroy act on it.
 */
package com.yandex.mobile.ads.mediation.rewarded

import android.app.Activity
import android.content.Context
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyInterstitial
import com.yandex.mobile.ads.mediation.base.AdColonyAdapterInfoProvider
import com.yandex.mobile.ads.mediation.base.AdColonyAppOptionsFactory
import com.yandex.mobile.ads.mediation.base.AdColonyDataParser
import com.yandex.mobile.ads.mediation.base.AdColonyErrorFactory
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo

/**
 * Requests an AdColony rewarded interstitial for the zone; the same listener receives the reward.
 */
class AdColonyRewardedAdapter : MediatedRewardedAdapter() {

    private val errorFactory = AdColonyErrorFactory()
    private val adapterInfoProvider = AdColonyAdapterInfoProvider()
    private var rewardedAd: AdColonyInterstitial? = null

    override fun getAdapterInfo(): MediatedAdapterInfo = adapterInfoProvider.getAdapterInfo()

    override fun loadRewardedAd(
        context: Context,
        listener: MediatedRewardedAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        val parser = AdColonyDataParser(localExtras, serverExtras)
        // Identifiers are checked before the context, so bad extras are reported even when the
        // context is also wrong.
        val identifiers = parser.parseIdentifiers()
        if (identifiers == null) {
            listener.onRewardedAdFailedToLoad(errorFactory.createInvalidRequestErrorDefault())
            return
        }
        if (context !is Activity) {
            listener.onRewardedAdFailedToLoad(errorFactory.createActivityRequiredError())
            return
        }
        // configure runs on every load, with the Activity as its context.
        AdColony.configure(context, AdColonyAppOptionsFactory().createAppOptions(parser), identifiers.appId)
        val consumer = object : AdColonyRewardedListener.AdColonyLoadedAdConsumer {
            override fun consume(loadedAd: AdColonyInterstitial) {
                rewardedAd = loadedAd
            }
        }
        val rewardedListener = AdColonyRewardedListener(listener, errorFactory, consumer)
        // setRewardListener is a static AdColony call, so the listener from the most recent load
        // receives rewards.
        AdColony.setRewardListener(rewardedListener)
        AdColony.requestInterstitial(identifiers.zoneId, rewardedListener)
    }

    /**
     * True once the consumer has run; onInvalidate resets it.
     */
    override fun isLoaded(): Boolean = rewardedAd != null

    override fun showRewardedAd() {
        rewardedAd?.show()
    }

    override fun onInvalidate() {
        // With no loaded ad, the call is skipped.
        rewardedAd?.destroy()
        rewardedAd = null
    }
}
