package com.yandex.mobile.ads.mediation.interstitial;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.uai;

/**
 * Adapts the generic load listener to the interstitial adapter listener, passing load success and
 * load failure through unchanged.
 */
class InterstitialLoadCallback2 implements uai {

    @NonNull
    private final MediatedInterstitialAdapter.MediatedInterstitialAdapterListener listener;

    public InterstitialLoadCallback2(@NonNull MediatedInterstitialAdapter.MediatedInterstitialAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void a() {
        listener.onInterstitialLoaded();
    }

    @Override
    public void a(@NonNull AdRequestError error) {
        listener.onInterstitialFailedToLoad(error);
    }
}
