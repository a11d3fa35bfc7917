/*
 * Gets a Tapjoy placement for the given Activity, tags it with mediation name and adapter version,
 * and attaches the listeners and any auction data. It then starts the content request and returns
 * the placement to the caller.
 */
package com.yandex.mobile.ads.mediation.base

import android.app.Activity
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.tapjoy.TJPlacementVideoListener
import com.tapjoy.Tapjoy

internal class TapjoyPlacementLoader {

    fun loadPlacement(
        activity: Activity,
        placementName: String,
        auctionData: HashMap<String, String>?,
        listener: TJPlacementListener,
        videoListener: TJPlacementVideoListener?
    ): TJPlacement {
        Tapjoy.setActivity(activity)

        val placement = Tapjoy.getPlacement(placementName, listener)
        placement.setMediationName("yandex")
        placement.setAdapterVersion("12.10.0.2");
        placement.setVideoListener(videoListener)

        // A null map, which getBiddingData returns for absent or bad bidding data, skips
        // setAuctionData.
        if (auctionData != null) {
            placement.setAuctionData(auctionData)
        }

        placement.requestContent()

        return placement
    }
}
