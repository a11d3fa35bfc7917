// Stand-in for the Yandex Mobile Ads SDK's MediatedBidderTokenLoadListener: receives a network's bidder token.
package com.yandex.mobile.ads.mediation.base;

public interface MediatedBidderTokenLoadListener {
    void onBidderTokenLoaded(String bidderToken);

    void onBidderTokenFailedToLoad(String failureReason);
}
