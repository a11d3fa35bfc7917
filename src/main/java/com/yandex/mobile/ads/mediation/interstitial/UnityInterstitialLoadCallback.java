/*
 * Forwards load outcomes from the shared load-listener interface to the interstitial adapter
 * listener: success becomes onInterstitialLoaded, and failure becomes onInterstitialFailedToLoad
 * with the same AdRequestError.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.UnityAdsLoadListener;

class UnityInterstitialLoadCallback implements UnityAdsLoadListener {

    /**
     * This listener receives every load outcome, and the callback keeps no other state.
     */
    @NonNull
    private final MediatedInterstitialAdapter.MediatedInterstitialAdapterListener listener;

    public UnityInterstitialLoadCallback(@NonNull MediatedInterstitialAdapter.MediatedInterstitialAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoaded() {
        listener.onInterstitialLoaded();
    }

    @Override
    public void onFailedToLoad(@NonNull AdRequestError error) {
        listener.onInterstitialFailedToLoad(error);
    }
}
