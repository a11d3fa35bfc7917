/*
 * Starts a Vungle ad load for placementId once the Vungle loader reports success, with
 * VungleRewardedListener receiving the load result. If the loader fails, the exception becomes a
 * load failure through the adapter's error factory.
 */
package com.yandex.mobile.ads.mediation.rewarded

import com.vungle.warren.Vungle
import com.yandex.mobile.ads.mediation.base.VungleLoader

internal class VungleLoadRequest(
    private val placementId: String,
    private val callback: VungleRewardedListener,
    private val listener: MediatedRewardedAdapterListener,
    private val adapter: VungleRewardedAdapter
) : VungleLoader.VungleLoadCallback {

    override fun onSuccess() {
        Vungle.loadAd(placementId, callback)
    }

    override fun onError(exception: Exception) {
        listener.onRewardedAdFailedToLoad(adapter.errorFactory.fromException(exception))
    }
}
