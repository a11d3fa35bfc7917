package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.UnityAdsLoadListener;

/**
 * Maps load outcomes to the listener: onLoaded() means loaded, and onFailedToLoad(error) passes the error through
 * unchanged.
 */
class uaa implements UnityAdsLoadListener {

    @NonNull
    private final MediatedRewardedAdapterListener a;

    public uaa(@NonNull MediatedRewardedAdapterListener rewardedListener) {
        this.a = rewardedListener;
    }

    @Override
    public void onLoaded() {
        a.onRewardedAdLoaded();
    }

    @Override
    public void onFailedToLoad(@NonNull AdRequestError error) {
        a.onRewardedAdFailedToLoad(error);
    }

}
