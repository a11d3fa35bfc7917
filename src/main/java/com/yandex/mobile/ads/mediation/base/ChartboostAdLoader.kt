package com.yandex.mobile.ads.mediation.base

import com.chartboost.sdk.ads.Ad
import com.yandex.mobile.ads.common.AdRequestError

internal class ChartboostAdLoader(private val errorFactory: ChartboostErrorFactory) {

    /**
     * Loads an ad using the provided ad instance
     * @param ad The ad to load
     * @param onAdLoaded Callback when ad loads successfully
     * @param onAdFailedToLoad Callback when ad fails to load
     */
    fun loadAd(
        ad: Ad,
        onAdLoaded: () -> Unit,
        onAdFailedToLoad: (AdRequestError) -> Unit
    ) {
        // An already cached ad reports loaded at once. Otherwise cache() starts loading, and
        // onAdLoaded is not called here.
        when {
            ad.isCached() -> onAdLoaded()
            else -> ad.cache()
        }
    }
}
