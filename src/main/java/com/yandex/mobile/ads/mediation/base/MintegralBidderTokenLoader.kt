package com.yandex.mobile.ads.mediation.base

import android.content.Context
import com.mbridge.msdk.mbbid.out.BidManager

/** Load Mintegral bidder token. */
internal class MintegralBidderTokenLoader {
    /**
     * Collect data about App in order to match it in Mediation network
     * and choose an optimal advertisement offer for you.
     *
     * @param context
     * @param listener will invoke after collecting the data
     */
    fun loadBidderToken(
        context: Context,
        listener: MediatedBidderTokenLoadListener,
    ) {
        // Any throwable from the SDK is turned into a failure callback, so the listener always
        // gets exactly one of the two calls.
        try {
            listener.onBidderTokenLoaded(BidManager.getBuyerUid(context))
        } catch (throwable: Throwable) {
            listener.onBidderTokenFailedToLoad("Failed to load bidder token: $throwable")
        }
    }
}
