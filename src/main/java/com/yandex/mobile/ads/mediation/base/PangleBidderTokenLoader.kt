package com.yandex.mobile.ads.mediation.base

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * Loads bidder token from Pangle for bidding mediation.
 */
internal class PangleBidderTokenLoader {

    /**
     * Loads bidder token
     *
     * @param context Application context
     * @param extras Extra parameters passed to the SDK
     * @param listener Callback for delivering bidder token or load errors
     * @param pangleInitializer Initializer used for SDK initialization.
     */
    fun loadBidderToken(
        context: Context,
        extras: Map<String, String>,
        listener: MediatedBidderTokenLoadListener,
        pangleInitializer: PangleInitializer
    ) {
        // Local extras are empty here, so userConsent is always null and no GDPR flag is passed to
        // init.
        val requestParameters = PangleRequestParameters(emptyMap(), extras)
        try {
            val pangleIdentifiers = requestParameters.identifiers
            val userConsent = requestParameters.userConsent

            // Without identifiers the SDK is not initialized and the listener fails right away.
            if (pangleIdentifiers != null) {
                pangleInitializer.initialize(pangleIdentifiers.appId, userConsent, context,
                    object : PangleInitializer.PangleInitListener {
                        override fun onSuccess() {
                            // Getting the token can throw even after a successful init, so that
                            // path reports failure too.
                            try {
                                listener.onBidderTokenLoaded(TTAdSdk.getAdManager().getBiddingToken())
                            } catch (error: Throwable) {
                                listener.onBidderTokenFailedToLoad(error.toString())
                            }
                        }

                        // The Pangle error code is dropped; only the message reaches the listener.
                        override fun onError(code: Int, message: String) {
                            listener.onBidderTokenFailedToLoad("Pangle initialisation error. $message")
                        }
                    })
            } else {
                listener.onBidderTokenFailedToLoad("Invalid token request parameters.")
            }
        } catch (error: Throwable) {
            listener.onBidderTokenFailedToLoad(error.toString())
        }
    }
}
