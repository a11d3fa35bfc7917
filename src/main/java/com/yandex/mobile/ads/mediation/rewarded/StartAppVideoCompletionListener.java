/*
 * Turns StartApp's video-completed event into a reward for the mediation listener. It passes a
 * null reward because the completion callback carries no amount or type.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.NonNull;

import com.startapp.sdk.adsbase.VideoListener;

class StartAppVideoCompletionListener implements VideoListener {

    @NonNull
    private final MediatedRewardedAdapterListener rewardedListener;

    public StartAppVideoCompletionListener(@NonNull MediatedRewardedAdapterListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    @Override
    public void onVideoCompleted() {
        rewardedListener.onRewarded(null);
    }

}
