package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.NonNull;

import com.startapp.sdk.adsbase.VideoListener;

/**
 * Grants the reward, with a null argument, when the video finishes.
 */
class sab implements VideoListener {

    @NonNull
    private final MediatedRewardedAdapterListener a;

    public sab(@NonNull MediatedRewardedAdapterListener rewardedListener) {
        this.a = rewardedListener;
    }

    @Override
    public void onVideoCompleted() {
        a.onRewarded(null);
    }

}
