/*
 * Validates the ad ids and a banner size, then wraps the load in two objects.
 * VungleBannerAdCallback reports to the listener and hands the created banner to a consumer that
 * stores it. VungleBannerLoader gets the placement, the size, that callback and this adapter.
 * vungleLoader.initialize starts the process with the extras, context and loader, and onInvalidate
 * removes the loader callback before destroying the stored banner.
 */
package com.yandex.mobile.ads.mediation.banner

import android.content.Context
import com.vungle.warren.VungleBanner
import com.yandex.mobile.ads.mediation.banner.MediatedBannerAdapter.MediatedBannerAdapterListener
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo
import com.yandex.mobile.ads.mediation.base.MediationExtras
import com.yandex.mobile.ads.mediation.base.VungleAdapterInfoProvider
import com.yandex.mobile.ads.mediation.base.VungleErrorFactory
import com.yandex.mobile.ads.mediation.base.VungleLoader
import com.yandex.mobile.ads.mediation.base.VungleUserDataConfigurator

/**
 * Vungle banner adapter: initializes Vungle for the app id, loads a banner of the fitting size for
 * the placement and hands its view to the listener.
 */
class VungleBannerAdapter : MediatedBannerAdapter() {

    /**
     * This field is internal rather than private, so other code in the module can use this
     * factory.
     */
    internal val errorFactory = VungleErrorFactory()
    private val vungleLoader = VungleLoader(VungleUserDataConfigurator())
    private val sizeProvider = VungleBannerSizeProvider()
    private var loadCallback: VungleBannerLoader? = null
    private var vungleBanner: VungleBanner? = null

    override fun getAdapterInfo(): MediatedAdapterInfo = VungleAdapterInfoProvider().getAdapterInfo()

    override fun loadBanner(
        context: Context,
        listener: MediatedBannerAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        val extras = MediationExtras(localExtras, serverExtras)
        val adIds = extras.adIds
        val adSize = sizeProvider.getAdSize(context, extras)
        if (adIds == null || adSize == null) {
            listener.onAdFailedToLoad(errorFactory.createInvalidRequestError())
            return
        }
        val consumer = object : VungleBannerAdCallback.VungleBannerConsumer {
            override fun consume(vungleBanner: VungleBanner) {
                // The assignment is qualified with this@VungleBannerAdapter because the parameter
                // has the same name as the property.
                this@VungleBannerAdapter.vungleBanner = vungleBanner
            }
        }
        val adCallback = VungleBannerAdCallback(listener, errorFactory, consumer, adSize)
        val callback = VungleBannerLoader(adIds.placementId, adSize, adCallback, listener, this)
        // The loader is kept so onInvalidate can remove it from vungleLoader.
        loadCallback = callback
        vungleLoader.initialize(extras, context, callback)
    }

    override fun onInvalidate() {
        loadCallback?.let { vungleLoader.removeCallback(it) }
        loadCallback = null
        vungleBanner?.destroyAd()
        vungleBanner = null
    }
}
