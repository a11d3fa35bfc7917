/*
 * Fetches a Tapjoy user token for bidding. It checks the server extras through
 * MediationDataParser, connects Tapjoy through the shared TapjoyInitializer, and reports either
 * the token or a failure message to the listener.
 */
package com.yandex.mobile.ads.mediation.base

import android.app.Activity
import android.content.Context
import com.tapjoy.Tapjoy

internal class TapjoyBidderTokenLoader {

    fun loadBidderToken(
        context: Context,
        extras: Map<String, String>,
        listener: MediatedBidderTokenLoadListener,
        tapJoyInitializer: TapjoyInitializer
    ) {
        val mediationDataParser = MediationDataParser(
            localExtras = emptyMap(),
            serverExtras = extras
        )

        // Contexts that are not an Activity fail at once, because TapjoyInitializer.initialize
        // takes an Activity.
        if (context is Activity) {
            try {
                // Identifiers are checked here only to reject the request early; the initializer
                // reads them again to get the key it connects with.
                if (mediationDataParser.getIdentifiers() != null) {
                    tapJoyInitializer.initialize(mediationDataParser, context, object : TapjoyInitializer.TapjoyInitCallback {
                        override fun onSuccess() {
                            // The token is read inside the callback, which may run after the outer
                            // try has returned, so its errors need their own catch.
                            try {
                                val bidderToken = Tapjoy.getUserToken()
                                listener.onBidderTokenLoaded(bidderToken)
                            } catch (e: Throwable) {
                                listener.onBidderTokenFailedToLoad(e.toString())
                            }
                        }

                        override fun onFailure() {
                            listener.onBidderTokenFailedToLoad("Tapjoy initialisation error.")
                        }
                    })
                } else {
                    listener.onBidderTokenFailedToLoad("Invalid token request parameters.")
                }
            } catch (e: Throwable) {
                listener.onBidderTokenFailedToLoad(e.toString())
            }
        } else {
            listener.onBidderTokenFailedToLoad("TapJoy SDK requires an Activity context to initialize")
        }
    }
}
