// Stand-in for the Chartboost SDK's DismissEvent: the ad it concerns.
package com.chartboost.sdk.events;

import com.chartboost.sdk.ads.Ad;

public class DismissEvent {
    private final Ad ad;

    public DismissEvent(Ad ad) {
        this.ad = ad;
    }

    public Ad getAd() {
        return ad;
    }
}
