/*
 * Fetches a bidder token from the myTarget SDK off the calling thread and hands it, or the text of
 * any exception thrown while getting it, to a mediation listener.
 */
package com.yandex.mobile.ads.mediation.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.my.target.common.MyTargetManager;

public class MyTargetBidderTokenLoader {

    private static void doLoadBidderToken(@NonNull final Context context,
                                          @NonNull final MediatedBidderTokenLoadListener listener) {
        try {
            final String bidderToken = MyTargetManager.getBidderToken(context);
            listener.onBidderTokenLoaded(bidderToken);
        } catch (Exception error) {
            listener.onBidderTokenFailedToLoad(error.toString());
        }
    }

    public void loadBidderToken(@NonNull final Context context,
                                @NonNull final MediatedBidderTokenLoadListener listener) {
        // Each call starts its own unpooled thread, so both listener callbacks run on that worker
        // thread rather than on the caller's thread.
        new Thread(() -> doLoadBidderToken(context, listener)).start();
    }

}
