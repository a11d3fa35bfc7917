/*
 * Bridges AdColony interstitial callbacks to the mediated interstitial adapter listener. A filled
 * request reports success and then hands the ad object to the consumer. An unfilled request, or a
 * filled one with a null ad, reports a load failure built by the error factory. Display events
 * (opened, clicked, left application, closed) map one-to-one onto listener calls, while expiry and
 * in-app purchase events are ignored.
 */
package com.yandex.mobile.ads.mediation.interstitial

import com.adcolony.sdk.AdColonyInterstitial
import com.adcolony.sdk.AdColonyInterstitialListener
import com.adcolony.sdk.AdColonyZone
import com.yandex.mobile.ads.mediation.base.AdColonyErrorFactory
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener

internal class AdColonyListener(
    private val adapterListener: MediatedInterstitialAdapterListener,
    private val errorFactory: AdColonyErrorFactory,
    private val loadedAdConsumer: AdColonyAdConsumer,
) : AdColonyInterstitialListener() {
    /**
     * Loaded is reported before the consumer receives the interstitial, so listener reactions to
     * the load run before the consumer has been given the ad.
     */
    override fun onRequestFilled(interstitial: AdColonyInterstitial?) {
        if (interstitial != null) {
            adapterListener.onInterstitialLoaded()
            loadedAdConsumer.accept(interstitial)
        } else {
            adapterListener.onInterstitialFailedToLoad(errorFactory.createLoadFailedErrorDefault())
        }
    }

    override fun onRequestNotFilled(zone: AdColonyZone?) =
        adapterListener.onInterstitialFailedToLoad(errorFactory.createNoEligibleAdsErrorDefault())

    override fun onClicked(interstitial: AdColonyInterstitial?) =
        adapterListener.onInterstitialClicked()

    override fun onClosed(interstitial: AdColonyInterstitial?) =
        adapterListener.onInterstitialDismissed()

    override fun onExpiring(interstitial: AdColonyInterstitial?) = Unit

    override fun onIAPEvent(interstitial: AdColonyInterstitial?, productId: String?, i: Int) = Unit

    override fun onLeftApplication(interstitial: AdColonyInterstitial?) =
        adapterListener.onInterstitialLeftApplication()

    override fun onOpened(interstitial: AdColonyInterstitial?) = adapterListener.onInterstitialShown()

    /**
     * Receives the loaded interstitial so its owner can hold it for showing later.
     */
    interface AdColonyAdConsumer {
        fun accept(adColonyInterstitial: AdColonyInterstitial)
    }
}
