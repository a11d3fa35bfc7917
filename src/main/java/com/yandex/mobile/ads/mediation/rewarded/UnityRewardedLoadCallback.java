/*
 * Relays Unity load results to a rewarded-ad listener and holds no state of its own, so repeated
 * callbacks are forwarded each time.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.UnityAdsLoadListener;

/**
 * Maps load outcomes to the listener: onLoaded() means loaded, and onFailedToLoad(error) passes
 * the error through unchanged.
 */
class UnityRewardedLoadCallback implements UnityAdsLoadListener {

    @NonNull
    private final MediatedRewardedAdapterListener rewardedListener;

    public UnityRewardedLoadCallback(@NonNull MediatedRewardedAdapterListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    @Override
    public void onLoaded() {
        rewardedListener.onRewardedAdLoaded();
    }

    /**
     * Unlike the other rewarded listeners, no error is built here, since the callback already
     * supplies an AdRequestError.
     */
    @Override
    public void onFailedToLoad(@NonNull AdRequestError error) {
        rewardedListener.onRewardedAdFailedToLoad(error);
    }

}
