// Stand-in for Google Mobile Ads' RewardedAd: showing reports shown, an impression, the reward, then dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private final RewardItem reward;
    private FullScreenContentCallback callback;

    public RewardedAd(RewardItem reward) {
        this.reward = reward;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        rewardListener.onUserEarnedReward(reward);
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
