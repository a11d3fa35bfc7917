/*
 * Mediates an AdColony interstitial. loadInterstitial checks the parsed ids and the Activity
 * context, configures AdColony with app options built from the same parser, then requests the
 * zone's interstitial through an AdColonyListener. That listener hands the received ad to a
 * consumer, which stores it in interstitial. isLoaded, showInterstitial and onInvalidate all read
 * that field.
 */
package com.yandex.mobile.ads.mediation.interstitial

import android.app.Activity
import android.content.Context
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyInterstitial
import com.yandex.mobile.ads.mediation.base.AdColonyAdapterInfoProvider
import com.yandex.mobile.ads.mediation.base.AdColonyAppOptionsFactory
import com.yandex.mobile.ads.mediation.base.AdColonyDataParser
import com.yandex.mobile.ads.mediation.base.AdColonyErrorFactory
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo

/**
 * Requests an AdColony interstitial for the zone and shows the one received.
 */
class AdColonyInterstitialAdapter : MediatedInterstitialAdapter() {

    private val errorFactory = AdColonyErrorFactory()
    private val adapterInfoProvider = AdColonyAdapterInfoProvider()
    private var interstitial: AdColonyInterstitial? = null

    override fun getAdapterInfo(): MediatedAdapterInfo = adapterInfoProvider.getAdapterInfo()

    override fun loadInterstitial(
        context: Context,
        listener: MediatedInterstitialAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        val parser = AdColonyDataParser(localExtras, serverExtras)
        val identifiers = parser.parseIdentifiers()
        // Missing ids fail the load before the context check and before any AdColony call.
        if (identifiers == null) {
            listener.onInterstitialFailedToLoad(errorFactory.createInvalidRequestErrorDefault())
            return
        }
        // After this check, context is smart-cast to Activity for AdColony.configure.
        if (context !is Activity) {
            listener.onInterstitialFailedToLoad(errorFactory.createActivityRequiredError())
            return
        }
        AdColony.configure(context, AdColonyAppOptionsFactory().createAppOptions(parser), identifiers.appId)
        // Called with the received ad. Storing the ad here is what makes isLoaded return true.
        val consumer = object : AdColonyListener.AdColonyAdConsumer {
            override fun accept(adColonyInterstitial: AdColonyInterstitial) {
                interstitial = adColonyInterstitial
            }
        }
        AdColony.requestInterstitial(identifiers.zoneId, AdColonyListener(listener, errorFactory, consumer))
    }

    override fun isLoaded(): Boolean = interstitial != null

    override fun showInterstitial() {
        // Does nothing when no ad has been received.
        interstitial?.show()
    }

    override fun onInvalidate() {
        interstitial?.destroy()
        // After this, isLoaded returns false until a later load receives another ad.
        interstitial = null
    }
}
