/*
 * Handles both the Vungle load and play callbacks for one rewarded ad and forwards them to
 * MediatedRewardedAdapterListener. A load counts as a success only if Vungle can play that
 * placement at the moment onAdLoad arrives.
 */
package com.yandex.mobile.ads.mediation.rewarded

import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException
import com.yandex.mobile.ads.mediation.base.VungleErrorFactory

internal class VungleRewardedListener(
    private val listener: MediatedRewardedAdapterListener,
    private val errorFactory: VungleErrorFactory
) : LoadAdCallback, PlayAdCallback {

    override fun creativeId(creativeId: String?) {
    }

    override fun onAdLoad(id: String) {
        // canPlayAd on the same id decides between loaded and the failed-to-load error.
        if (Vungle.canPlayAd(id)) {
            listener.onRewardedAdLoaded()
        } else {
            listener.onRewardedAdFailedToLoad(errorFactory.createFailedToLoadError())
        }
    }

    /**
     * Any VungleException reaching here is mapped by the error factory and reported as a load
     * failure.
     */
    override fun onError(id: String, exception: VungleException) {
        listener.onRewardedAdFailedToLoad(
            errorFactory.fromVungleException(exception)
        )
    }

    override fun onAdViewed(id: String?) {
        listener.onAdImpression()
    }

    override fun onAdStart(id: String?) {
        listener.onRewardedAdShown()
    }

    /**
     * Dismissal comes from the single-argument onAdEnd, and the three-argument overload is left
     * empty, so dismissal fires once.
     */
    override fun onAdEnd(id: String?) {
        listener.onRewardedAdDismissed()
    }

    override fun onAdEnd(id: String?, completed: Boolean, isClicked: Boolean) {
    }

    override fun onAdClick(id: String?) {
        listener.onRewardedAdClicked()
    }

    /**
     * The reward carries no amount or name and is sent as null.
     */
    override fun onAdRewarded(id: String?) {
        listener.onRewarded(null)
    }

    override fun onAdLeftApplication(id: String?) {
        listener.onRewardedAdLeftApplication()
    }
}
