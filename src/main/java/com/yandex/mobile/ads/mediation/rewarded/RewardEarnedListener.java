/*
 * Converts a Google Mobile Ads reward callback into a MediatedReward through RewardHelper and
 * passes it to the rewarded adapter listener.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

class RewardEarnedListener implements OnUserEarnedRewardListener {

    @NonNull
    private final MediatedRewardedAdapterListener listener;
    @NonNull
    private final RewardHelper rewardHelper;

    public RewardEarnedListener(@NonNull final MediatedRewardedAdapterListener listener) {
        this.listener = listener;
        rewardHelper = new RewardHelper();
    }

    @Override
    public void onUserEarnedReward(@NonNull final RewardItem rewardItem) {
        // The reward may be null when the item has no type, and the listener is called with it
        // anyway.
        final MediatedReward reward = rewardHelper.createReward(rewardItem);
        listener.onRewarded(reward);
    }
}
