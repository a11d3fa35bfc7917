// Stand-in for the Chartboost SDK's RewardEvent: the ad it concerns.
package com.chartboost.sdk.events;

import com.chartboost.sdk.ads.Ad;

public class RewardEvent {
    private final Ad ad;

    public RewardEvent(Ad ad) {
        this.ad = ad;
    }

    public Ad getAd() {
        return ad;
    }
}
