/*
 * Turns myTarget interstitial callbacks into mediation listener events and records whether a load
 * has succeeded. onLoad sets the loaded flag before notifying, so isLoaded is already true inside
 * onInterstitialLoaded. A no-fill becomes an invalid-request error that carries the SDK's reason
 * text.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.target.ads.InterstitialAd;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.MyTargetErrorFactory;
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener;

class MyTargetInterstitialListener implements InterstitialAd.InterstitialAdListener {

    @NonNull
    private final MediatedInterstitialAdapterListener listener;
    @NonNull
    private final MyTargetErrorFactory errorMapper;
    /**
     * Set by onLoad and never reset here, so it stays true after the ad is shown or dismissed.
     */
    private boolean loaded;

    public MyTargetInterstitialListener(@NonNull MediatedInterstitialAdapterListener listener,
                                        @NonNull MyTargetErrorFactory errorMapper) {
        this.listener = listener;
        this.errorMapper = errorMapper;
    }

    @Override
    public void onLoad(@Nullable InterstitialAd ad) {
        loaded = true;
        listener.onInterstitialLoaded();
    }

    @Override
    public void onNoAd(@Nullable String code, @Nullable InterstitialAd ad) {
        // The SDK reason may be null; it is passed to the factory unchanged, together with the
        // fixed "No fill" description.
        final AdRequestError error = errorMapper.createInvalidRequestError("No fill", code);
        listener.onInterstitialFailedToLoad(error);
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onDisplay(@Nullable final InterstitialAd interstitialAd) {
        listener.onInterstitialShown();
    }

    @Override
    public void onDismiss(@Nullable final InterstitialAd interstitialAd) {
        listener.onInterstitialDismissed();
    }

    @Override
    public void onClick(@Nullable final InterstitialAd interstitialAd) {
        // A click counts both as a click and as leaving the application.
        listener.onInterstitialClicked();
        listener.onInterstitialLeftApplication();
    }

    @Override
    public void onVideoCompleted(@Nullable final InterstitialAd interstitialAd) {
        // Not needed
    }

}
