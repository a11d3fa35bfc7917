/*
 * Validates the identifiers and a banner size, initializes Chartboost with the app id, signature
 * and privacy configurator, then creates a Banner at a resolved location and loads it through
 * ChartboostAdLoader. ChartboostBannerListener serves as both the banner's listener and its
 * attach-state listener, and it receives the banner after construction. The loader's callbacks
 * forward success, with the banner itself, and failures to the mediation listener. onInvalidate
 * detaches the stored banner.
 */
package com.yandex.mobile.ads.mediation.banner

import android.content.Context
import com.chartboost.sdk.ads.Banner
import com.yandex.mobile.ads.mediation.base.ChartboostAdLoader
import com.yandex.mobile.ads.mediation.base.ChartboostDataParser
import com.yandex.mobile.ads.mediation.base.ChartboostErrorFactory
import com.yandex.mobile.ads.mediation.base.ChartboostInitializer
import com.yandex.mobile.ads.mediation.base.ChartboostLocationResolver
import com.yandex.mobile.ads.mediation.base.ChartboostNetworkInfo
import com.yandex.mobile.ads.mediation.base.ChartboostPrivacyPolicyConfigurator
import com.yandex.mobile.ads.mediation.base.ChartboostScreenSizeProvider
import com.yandex.mobile.ads.mediation.base.ChartboostVersionProvider
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo

/**
 * Loads a Chartboost banner at the resolved location and size; it is shown once its view is
 * attached to a window.
 */
class ChartboostBannerAdapter : MediatedBannerAdapter() {

    private val errorFactory = ChartboostErrorFactory()
    private val networkInfo = ChartboostNetworkInfo(ChartboostVersionProvider())
    private var banner: Banner? = null

    override fun getAdapterInfo(): MediatedAdapterInfo = networkInfo.adapterInfo

    override fun loadBanner(
        context: Context,
        listener: MediatedBannerAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        val parser = ChartboostDataParser(localExtras, serverExtras)
        val identifiers = parser.parseIdentifiers()
        val bannerSize = ChartboostBannerSizeProvider(ChartboostScreenSizeProvider()).getBannerSize(context, parser)
        if (identifiers == null || bannerSize == null) {
            listener.onAdFailedToLoad(errorFactory.createInvalidRequestError("Invalid ad request parameters"))
            return
        }
        // Initialization runs on every load, before the location is resolved and the banner is
        // created.
        ChartboostInitializer(ChartboostPrivacyPolicyConfigurator())
            .initialize(context, identifiers.appId, identifiers.appSignature, parser)
        val location = ChartboostLocationResolver().resolveLocation(identifiers)
        val bannerListener = ChartboostBannerListener(listener, errorFactory)
        // The local banner is non-null and is what the callbacks below capture, while this.banner
        // is kept for onInvalidate.
        val banner = Banner(context, location, bannerSize, bannerListener, networkInfo.mediation)
        this.banner = banner
        // The listener is created before the banner it serves, so it receives the banner through
        // this setter once construction is done.
        bannerListener.setBanner(banner)
        banner.addOnAttachStateChangeListener(bannerListener)
        ChartboostAdLoader(errorFactory).loadAd(
            banner,
            onAdLoaded = { listener.onAdLoaded(banner) },
            onAdFailedToLoad = { listener.onAdFailedToLoad(it) }
        )
    }

    override fun onInvalidate() {
        banner?.detach()
        banner = null
    }
}
