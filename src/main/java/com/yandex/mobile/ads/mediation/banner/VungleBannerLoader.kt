/*
 * Continues a Vungle banner load once VungleLoader reports success, by requesting the banner for
 * the stored placement and size; VungleBannerAdCallback receives the result. A failure from the
 * loader becomes a load failure through the adapter's error factory.
 */
package com.yandex.mobile.ads.mediation.banner

import com.vungle.warren.AdConfig
import com.vungle.warren.Banners
import com.yandex.mobile.ads.mediation.banner.MediatedBannerAdapter.MediatedBannerAdapterListener
import com.yandex.mobile.ads.mediation.base.VungleLoader

internal class VungleBannerLoader(
    private val placementId: String,
    private val adSize: AdConfig.AdSize,
    private val loadCallback: VungleBannerAdCallback,
    private val listener: MediatedBannerAdapterListener,
    private val adapter: VungleBannerAdapter
): VungleLoader.VungleLoadCallback {

    override fun onSuccess() {
        Banners.loadBanner(placementId, adSize, loadCallback)
    }

    override fun onError(exception: Exception) {
        listener.onAdFailedToLoad(adapter.errorFactory.fromException(exception))
    }

}
