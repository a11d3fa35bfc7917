/*
 * Bridges Chartboost banner callbacks to the mediation adapter listener, and shows the banner once
 * the observed host view is attached to a window. The banner must be supplied through setBanner
 * before loading completes, because onAdLoaded reports the stored banner and fails with an
 * invalid-request error when none is set. A successful click is reported as both a click and
 * leaving the application, and impressions are forwarded. Show, request-to-show and detach events
 * never reach the listener.
 */
package com.yandex.mobile.ads.mediation.banner

import android.view.View
import com.chartboost.sdk.ads.Banner
import com.chartboost.sdk.callbacks.BannerCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent
import com.yandex.mobile.ads.mediation.banner.MediatedBannerAdapter.MediatedBannerAdapterListener
import com.yandex.mobile.ads.mediation.base.ChartboostErrorFactory

internal class ChartboostBannerListener(
    private val listener: MediatedBannerAdapterListener,
    private val errorFactory: ChartboostErrorFactory
) : BannerCallback, View.OnAttachStateChangeListener {

    /**
     * Set only through setBanner. It is read both on load and on attach, so both paths check for
     * null.
     */
    private var banner: Banner? = null

    override fun onAdClicked(event: ClickEvent, error: ClickError?) {
        val location = event.ad.location
        // A click that comes with an error is not forwarded to the listener at all.
        if (error != null) {
            "Banner ad failed \"$location\" to click with error: $error"
        } else {
            listener.onAdClicked()
            listener.onAdLeftApplication()
        }
    }

    override fun onAdLoaded(event: CacheEvent, error: CacheError?) {
        val location = event.ad.location
        if (error != null) {
            "Banner ad failed \"$location\" to load with error: $error"
            // Chartboost cache errors are turned into mediation errors by the error factory.
            listener.onAdFailedToLoad(errorFactory.createCacheError(error))
        } else {
            "Banner ad loaded: $location"
            if (banner != null) {
                listener.onAdLoaded(banner!!)
            } else {
                listener.onAdFailedToLoad(errorFactory.createInvalidRequestError("Failed to load ad - banner view is null"))
            }
        }
    }

    override fun onAdRequestedToShow(event: ShowEvent) {
        "Banner ad requested to shown $event"
    }

    override fun onAdShown(event: ShowEvent, error: ShowError?) {
        val location = event.ad.location
        if (error != null) {
            "Banner ad failed \"$location\" to show with error: $error"
        } else {
            "Banner  ad shown, location: \"$location\""
        }
    }

    override fun onImpressionRecorded(event: ImpressionEvent) {
        listener.onAdImpression()
    }

    /**
     * Shows the banner on the first attach, then unregisters itself so that later re-attachments
     * do not call show again.
     */
    override fun onViewAttachedToWindow(v: View) {
        if (banner != null) {
            banner!!.show()
        } else {
            "Banner ad is null on show"
        }
        v?.removeOnAttachStateChangeListener(this)
    }

    override fun onViewDetachedFromWindow(v: View) {

    }

    /**
     * Must run before the load callback, or onAdLoaded reports a failure instead of the banner.
     */
    fun setBanner(banner: Banner?) {
        this.banner = banner
    }

}
