/*
 * Turns a RewardItem into a MediatedReward with its amount and type, or into null when the item or
 * its type is null.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.rewarded.RewardItem;

class RewardHelper {

    @Nullable
    MediatedReward createReward(@Nullable RewardItem rewardItem) {
        return rewardItem == null || rewardItem.getType() == null ? null
                : new MediatedReward(rewardItem.getAmount(), rewardItem.getType());
    }
}
