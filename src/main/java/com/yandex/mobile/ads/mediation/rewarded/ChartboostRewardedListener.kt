/*
 * Translates Chartboost rewarded callbacks into MediatedRewardedAdapterListener events. Chartboost
 * reports success and failure through the same callback with a nullable error, so each handler
 * branches on that error before notifying the listener. The reward event's contents are not read,
 * so onRewarded always receives null here.
 */
package com.yandex.mobile.ads.mediation.rewarded

import com.chartboost.sdk.callbacks.RewardedCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.DismissEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.RewardEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent
import com.yandex.mobile.ads.mediation.base.ChartboostErrorFactory

// The bare strings below are debug log messages whose logging call is a no-op.
internal class ChartboostRewardedListener(
    private val listener: MediatedRewardedAdapterListener,
    private val errorFactory: ChartboostErrorFactory
) : RewardedCallback {

    override fun onAdLoaded(event: CacheEvent, error: CacheError?) {
        val location = event.ad.location
        // A non-null CacheError marks the load as failed, and the error factory maps it into the
        // mediation error.
        if (error != null) {
            "Rewarded ad failed \"$location\" to load with error: $error"
            listener.onRewardedAdFailedToLoad(errorFactory.createCacheError(error))
        } else {
            "Rewarded ad loaded: $location"
            listener.onRewardedAdLoaded()
        }
    }

    override fun onAdRequestedToShow(event: ShowEvent) {
        "Rewarded ad requested to shown $event"
    }

    override fun onAdShown(event: ShowEvent, error: ShowError?) {
        val location = event.ad.location
        // Shown is reported only when no ShowError came with the event.
        if (error != null) {
            "Rewarded ad failed \"$location\" to show with error: $error"
        } else {
            listener.onRewardedAdShown()
        }
    }

    override fun onRewardEarned(event: RewardEvent) {
        // RewardEvent is not inspected, and the listener gets a null reward with no amount or
        // name.
        listener.onRewarded(null)
    }

    override fun onAdClicked(event: ClickEvent, error: ClickError?) {
        val location = event.ad.location
        // A successful click is reported both as a click and as leaving the app, in that order.
        if (error != null) {
            "Rewarded ad failed \"$location\" to click with error: $error"
        } else {
            listener.onRewardedAdClicked()
            listener.onRewardedAdLeftApplication()
        }
    }

    override fun onAdDismiss(event: DismissEvent) {
        listener.onRewardedAdDismissed()
    }

    override fun onImpressionRecorded(event: ImpressionEvent) {
        // Impressions come from their own Chartboost callback, separate from onAdShown, so shown
        // and impression are reported independently.
        listener.onAdImpression()
    }
}
