/*
 * Validates the request extras, configures AdColony with the app id and requests a banner view for
 * the zone. AdColonyBannerListener reports results to the mediation listener and hands the loaded
 * view to a consumer, which stores it in adView. Parameters are checked first, then the Activity
 * requirement, and only then is the SDK configured and the view requested. onInvalidate destroys
 * the stored view and clears it.
 */
package com.yandex.mobile.ads.mediation.banner

import android.app.Activity
import android.content.Context
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdView
import com.yandex.mobile.ads.mediation.base.AdColonyAdapterInfoProvider
import com.yandex.mobile.ads.mediation.base.AdColonyAppOptionsFactory
import com.yandex.mobile.ads.mediation.base.AdColonyDataParser
import com.yandex.mobile.ads.mediation.base.AdColonyErrorFactory
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo

/**
 * Loads an AdColony banner for the zone named in the server extras. The view is kept until
 * invalidation destroys it.
 */
class AdColonyBannerAdapter : MediatedBannerAdapter() {

    private val errorFactory = AdColonyErrorFactory()
    private val adapterInfoProvider = AdColonyAdapterInfoProvider()
    private var adView: AdColonyAdView? = null

    override fun getAdapterInfo(): MediatedAdapterInfo = adapterInfoProvider.getAdapterInfo()

    override fun loadBanner(
        context: Context,
        listener: MediatedBannerAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        val parser = AdColonyDataParser(localExtras, serverExtras)
        val identifiers = parser.parseIdentifiers()
        val adSize = AdColonyAdSizeProvider().getAdSize(context, parser)
        // A missing identifier or a missing size gives the default invalid-request error, and this
        // happens before the context type is checked.
        if (identifiers == null || adSize == null) {
            listener.onAdFailedToLoad(errorFactory.createInvalidRequestErrorDefault())
            return
        }
        if (context !is Activity) {
            listener.onAdFailedToLoad(errorFactory.createActivityRequiredError())
            return
        }
        AdColony.configure(context, AdColonyAppOptionsFactory().createAppOptions(parser), identifiers.appId)
        // The consumer is the only code that sets adView to a view, so onInvalidate has nothing to
        // destroy until a view has been handed over.
        val consumer = object : AdColonyBannerListener.AdViewConsumer {
            override fun consume(adColonyAdView: AdColonyAdView) {
                adView = adColonyAdView
            }
        }
        AdColony.requestAdView(identifiers.zoneId, AdColonyBannerListener(listener, errorFactory, consumer), adSize)
    }

    override fun onInvalidate() {
        adView?.destroy()
        adView = null
    }
}
