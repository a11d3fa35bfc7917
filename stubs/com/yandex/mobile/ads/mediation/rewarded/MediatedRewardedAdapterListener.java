// Stand-in for the Yandex Mobile Ads SDK's MediatedRewardedAdapterListener: a rewarded adapter's events.
package com.yandex.mobile.ads.mediation.rewarded;

import com.yandex.mobile.ads.common.AdRequestError;

public interface MediatedRewardedAdapterListener {
    void onRewardedAdLoaded();

    void onRewardedAdFailedToLoad(AdRequestError error);

    void onRewardedAdShown();

    void onRewardedAdDismissed();

    void onRewardedAdClicked();

    void onRewardedAdLeftApplication();

    void onRewarded(MediatedReward reward);

    void onAdImpression();
}
