/*
 * Handles both Vungle load and playback callbacks for an interstitial and forwards them to the
 * mediated adapter listener. A load counts as successful only if the SDK also says the placement
 * can be played now. Otherwise, or on a load error, a failure is reported. During playback, start,
 * view, click, leaving the app and end map to shown, impression, clicked, left application and
 * dismissed.
 */
package com.yandex.mobile.ads.mediation.interstitial

import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException
import com.yandex.mobile.ads.mediation.base.VungleErrorFactory
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener

internal class VungleListener(
    private val adapterListener: MediatedInterstitialAdapterListener,
    private val errorFactory: VungleErrorFactory,
) : LoadAdCallback, PlayAdCallback {
    /**
     * A load callback alone is not treated as success: canPlayAd is checked, so a loaded but
     * unplayable placement is reported as a failed load.
     */
    override fun onAdLoad(placementReferenceId: String) {
        if (Vungle.canPlayAd(placementReferenceId)) {
            adapterListener.onInterstitialLoaded()
        } else {
            adapterListener.onInterstitialFailedToLoad(errorFactory.createFailedToLoadError())
        }
    }

    override fun onError(placementReferenceId: String, exception: VungleException) =
        adapterListener.onInterstitialFailedToLoad(errorFactory.fromVungleException(exception))

    override fun creativeId(creativeId: String?) = Unit

    override fun onAdClick(placementReferenceId: String?) = adapterListener.onInterstitialClicked()

    override fun onAdEnd(placementReferenceId: String?) = adapterListener.onInterstitialDismissed()

    /**
     * The three-argument onAdEnd is ignored, so dismissal comes only from the single-argument
     * overload.
     */
    override fun onAdEnd(id: String?, completed: Boolean, isCTAClicked: Boolean) = Unit

    override fun onAdLeftApplication(id: String?) =
        adapterListener.onInterstitialLeftApplication()

    override fun onAdRewarded(id: String?) = Unit

    override fun onAdStart(id: String?) = adapterListener.onInterstitialShown()

    override fun onAdViewed(id: String?) = adapterListener.onAdImpression()
}
