package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.uai;

/**
 * Maps load outcomes to the listener: a() means loaded, and a(error) passes the error through
 * unchanged.
 */
class uaa implements uai {

    @NonNull
    private final MediatedRewardedAdapterListener a;

    public uaa(@NonNull MediatedRewardedAdapterListener rewardedListener) {
        this.a = rewardedListener;
    }

    @Override
    public void a() {
        a.onRewardedAdLoaded();
    }

    @Override
    public void a(@NonNull AdRequestError error) {
        a.onRewardedAdFailedToLoad(error);
    }

}
