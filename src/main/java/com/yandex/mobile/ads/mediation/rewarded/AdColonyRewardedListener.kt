/*
 * Bridges AdColony interstitial and reward callbacks onto MediatedRewardedAdapterListener, so one
 * instance serves as both the load/show listener and the reward listener. A filled request reports
 * success and then hands the interstitial to loadedAdConsumer. An unfilled request, or a fill with
 * a null interstitial, becomes a load failure built by the error factory. Show-time callbacks map
 * one-to-one onto listener events, and the reward amount and name pass through as a
 * MediatedReward.
 */
package com.yandex.mobile.ads.mediation.rewarded

import com.adcolony.sdk.AdColonyInterstitial
import com.adcolony.sdk.AdColonyInterstitialListener
import com.adcolony.sdk.AdColonyReward
import com.adcolony.sdk.AdColonyRewardListener
import com.adcolony.sdk.AdColonyZone
import com.yandex.mobile.ads.mediation.base.AdColonyErrorFactory

internal class AdColonyRewardedListener(
    private val listener: MediatedRewardedAdapterListener,
    private val errorFactory: AdColonyErrorFactory,
    private val loadedAdConsumer: AdColonyLoadedAdConsumer
) : AdColonyInterstitialListener(), AdColonyRewardListener {

    override fun onRequestFilled(adColonyInterstitial: AdColonyInterstitial?) {
        // A filled callback with a null interstitial is treated as a generic load failure, so the
        // consumer never receives null.
        if (adColonyInterstitial != null) {
            listener.onRewardedAdLoaded()
            // Loaded is reported before the consumer gets the ad, so code running inside
            // onRewardedAdLoaded runs before consume has been called.
            loadedAdConsumer.consume(adColonyInterstitial)
        } else {
            listener.onRewardedAdFailedToLoad(errorFactory.createLoadFailedErrorDefault())
        }
    }

    override fun onReward(adColonyReward: AdColonyReward) {
        listener.onRewarded(MediatedReward(adColonyReward.rewardAmount, adColonyReward.rewardName))
    }

    override fun onClicked(adColonyInterstitial: AdColonyInterstitial?) {
        listener.onRewardedAdClicked()
    }

    override fun onClosed(adColonyInterstitial: AdColonyInterstitial?) {
        listener.onRewardedAdDismissed()
    }

    override fun onLeftApplication(adColonyInterstitial: AdColonyInterstitial?) {
        listener.onRewardedAdLeftApplication()
    }

    override fun onOpened(adColonyInterstitial: AdColonyInterstitial?) {
        listener.onRewardedAdShown()
    }

    override fun onExpiring(adColonyInterstitial: AdColonyInterstitial?) = Unit

    override fun onIAPEvent(
        adColonyInterstitial: AdColonyInterstitial?,
        productId: String?,
        engagementType: Int
    ) = Unit

    /**
     * An unfilled zone gets the no-eligible-ads error, which is distinct from the default
     * load-failed error used for a null fill.
     */
    override fun onRequestNotFilled(adColonyZone: AdColonyZone?) {
        listener.onRewardedAdFailedToLoad(errorFactory.createNoEligibleAdsErrorDefault())
    }

    /**
     * Lets whoever builds this listener receive the filled interstitial from onRequestFilled.
     */
    internal interface AdColonyLoadedAdConsumer {
        fun consume(loadedAd: AdColonyInterstitial)
    }
}
