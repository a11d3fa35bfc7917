/*
 * Starts a Vungle ad load for one placement once SDK setup succeeds, routing the load result to
 * the given VungleListener. A setup failure is reported as a load failure built by the adapter's
 * error factory.
 */
package com.yandex.mobile.ads.mediation.interstitial

import com.vungle.warren.Vungle
import com.yandex.mobile.ads.mediation.base.VungleLoader
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener

internal class VungleInitCallback(
    val placementId: String,
    val callback: VungleListener,
    val adapterListener: MediatedInterstitialAdapterListener,
    val adapter: VungleInterstitialAdapter,
): VungleLoader.VungleLoadCallback {
    override fun onSuccess() {
        Vungle.loadAd(placementId, callback);
    }

    override fun onError(exception: Exception) {
        adapterListener.onInterstitialFailedToLoad(adapter.errorFactory.fromException(exception))
    }
}
