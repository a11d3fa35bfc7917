/*
 * Adapts AdColony banner view callbacks to the mediation adapter listener. Clicks and leaving the
 * app are forwarded, open and close are ignored, and the fill outcome becomes either a load
 * success or a load failure built by AdColonyErrorFactory.
 */
package com.yandex.mobile.ads.mediation.banner

import com.adcolony.sdk.AdColonyAdView
import com.adcolony.sdk.AdColonyAdViewListener
import com.adcolony.sdk.AdColonyZone
import com.yandex.mobile.ads.mediation.banner.MediatedBannerAdapter.MediatedBannerAdapterListener
import com.yandex.mobile.ads.mediation.base.AdColonyErrorFactory

internal class AdColonyBannerListener(
    private val listener: MediatedBannerAdapterListener,
    private val errorFactory: AdColonyErrorFactory,
    private val adViewConsumer: AdViewConsumer
) : AdColonyAdViewListener() {

    override fun onClicked(adColonyAdView: AdColonyAdView?) {
        listener.onAdClicked()
    }

    override fun onClosed(adColonyAdView: AdColonyAdView?) {
        // Ignore event
    }

    override fun onLeftApplication(adColonyAdView: AdColonyAdView?) {
        listener.onAdLeftApplication()
    }

    override fun onOpened(adColonyAdView: AdColonyAdView?) {
        // Ignore event
    }

    override fun onRequestFilled(adColonyAdView: AdColonyAdView?) {
        // A filled request that delivers no view is still reported as a load failure, with the
        // default load-failed error.
        if (adColonyAdView == null) {
            listener.onAdFailedToLoad(errorFactory.createLoadFailedErrorDefault())
        } else {
            // The consumer receives the view before the listener is told that the ad loaded.
            adViewConsumer.consume(adColonyAdView)
            listener.onAdLoaded(adColonyAdView)
        }
    }

    override fun onRequestNotFilled(zone: AdColonyZone?) {
        listener.onAdFailedToLoad(errorFactory.createNoEligibleAdsErrorDefault())
    }

    /**
     * Receives the AdColonyAdView from a successful fill, before onAdLoaded is called.
     */
    interface AdViewConsumer {
        fun consume(adColonyAdView: AdColonyAdView)
    }
}
