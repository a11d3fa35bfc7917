/*
 * Serves as both the load callback and the play callback for a Vungle banner. When a load
 * finishes, it fetches the banner view at the requested size, hands it to the consumer and reports
 * it as loaded. During playback it forwards clicks, leaving the app and viewed events to the
 * mediation listener. Errors from either phase are converted by VungleErrorFactory and reported as
 * load failures.
 */
package com.yandex.mobile.ads.mediation.banner

import com.vungle.warren.AdConfig
import com.vungle.warren.Banners
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.VungleBanner
import com.vungle.warren.error.VungleException
import com.yandex.mobile.ads.mediation.banner.MediatedBannerAdapter.MediatedBannerAdapterListener
import com.yandex.mobile.ads.mediation.base.VungleErrorFactory

internal class VungleBannerAdCallback(
    private val listener: MediatedBannerAdapterListener,
    private val errorFactory: VungleErrorFactory,
    private val adViewConsumer: VungleBannerConsumer,
    private val requestedSize: AdConfig.AdSize
) : LoadAdCallback, PlayAdCallback {

    override fun onAdLoad(placementReferenceId: String) {
        // The banner is fetched only when Banners.canPlayAd accepts the placement at the requested
        // size, and this object is registered as its play callback.
        val vungleBanner: VungleBanner? = if (Banners.canPlayAd(placementReferenceId, requestedSize)) {
            Banners.getBanner(placementReferenceId, requestedSize, this)
        } else {
            null
        }

        // An unplayable placement and a null banner from getBanner both end as the same generic
        // load failure.
        if (vungleBanner == null) {
            listener.onAdFailedToLoad(errorFactory.createFailedToLoadError())
        } else {
            // The consumer receives the banner before the listener is told that the ad loaded.
            adViewConsumer.consume(vungleBanner)
            listener.onAdLoaded(vungleBanner)
        }
    }

    /**
     * One override serves both callback interfaces, so errors during playback also arrive here and
     * are reported through onAdFailedToLoad.
     */
    override fun onError(placementReferenceId: String?, exception: VungleException) {
        listener.onAdFailedToLoad(errorFactory.fromVungleException(exception))
    }

    override fun onAdStart(placementReferenceId: String) {
        // Ignore this event
    }

    override fun onAdEnd(placementReferenceId: String, completed: Boolean, isCTAClicked: Boolean) {
        // Ignore this event
    }

    override fun onAdEnd(placementReferenceId: String) {
        // Ignore this event
    }

    override fun onAdClick(placementReferenceId: String) {
        listener.onAdClicked()
    }

    override fun onAdRewarded(placementReferenceId: String) {
        // Ignore this event
    }

    override fun onAdLeftApplication(placementReferenceId: String) {
        listener.onAdLeftApplication()
    }

    override fun creativeId(creativeId: String?) {
        // Ignore this event
    }

    /**
     * The viewed event, not the start event, is what counts as an impression.
     */
    override fun onAdViewed(placementReferenceId: String) {
        listener.onAdImpression()
    }

    interface VungleBannerConsumer {
        fun consume(vungleBanner: VungleBanner)
    }
}
