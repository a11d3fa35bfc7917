/*
 * Translates Chartboost interstitial callbacks into mediated adapter listener calls. Cache results
 * decide between load success and load failure. A successful show reports shown, dismissal reports
 * dismissed, and recorded impressions are forwarded. Click errors, show errors and show requests
 * only build a local message string and produce no listener call.
 */
package com.yandex.mobile.ads.mediation.interstitial

import com.chartboost.sdk.callbacks.InterstitialCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.DismissEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent
import com.yandex.mobile.ads.mediation.base.ChartboostErrorFactory
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener

internal class ChartboostListener(
    private val adapterListener: MediatedInterstitialAdapterListener,
    private val errorFactory: ChartboostErrorFactory,
) : InterstitialCallback {

    /**
     * A successful click is reported as both a click and leaving the application, in that order.
     */
    override fun onAdClicked(event: ClickEvent, error: ClickError?) {
        val location = event.ad.location
        if (error != null) {
            val message = "Interstitial ad failed \"$location\" to click with error: ${error.exception}"
        } else {
            adapterListener.onInterstitialClicked()
            adapterListener.onInterstitialLeftApplication()
        }
    }

    /**
     * A load failure passes the CacheError through the error factory, so the listener receives an
     * error built from the Chartboost cache failure rather than a generic one.
     */
    override fun onAdLoaded(event: CacheEvent, error: CacheError?) {
        val location = event.ad.location
        if (error != null) {
            val message = "Interstitial ad failed \"$location\" to load with error: ${error.exception}"
            adapterListener.onInterstitialFailedToLoad(errorFactory.createCacheError(error))
        } else {
            val message = "Interstitial ad loaded: $location"
            adapterListener.onInterstitialLoaded()
        }
    }

    override fun onAdRequestedToShow(event: ShowEvent) {
        val message = "Interstitial ad requested to shown $event"
    }

    override fun onAdShown(event: ShowEvent, error: ShowError?) {
        val location = event.ad.location
        if (error != null) {
            val message = "Interstitial ad failed \"$location\" to show with error: ${error.exception}"
        } else {
            adapterListener.onInterstitialShown()
        }
    }

    override fun onAdDismiss(event: DismissEvent) {
        adapterListener.onInterstitialDismissed()
    }

    override fun onImpressionRecorded(event: ImpressionEvent) = adapterListener.onAdImpression()
}
