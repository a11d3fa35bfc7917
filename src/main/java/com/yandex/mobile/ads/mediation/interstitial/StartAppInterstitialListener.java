/*
 * Adapts StartApp load and display callbacks into mediation listener events. A failed load becomes
 * an error built by the factory from the failed Ad and a fixed message. Displayed, hidden and
 * clicked map to shown, dismissed, and clicked plus left-application.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.StartAppErrorFactory;
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener;

class StartAppInterstitialListener implements AdDisplayListener, AdEventListener {

    @NonNull
    private final StartAppErrorFactory errorMapper;
    @NonNull
    private final MediatedInterstitialAdapterListener listener;

    public StartAppInterstitialListener(
            @NonNull StartAppErrorFactory errorMapper,
            @NonNull MediatedInterstitialAdapterListener listener) {
        this.errorMapper = errorMapper;
        this.listener = listener;
    }

    @Override
    public void onReceiveAd(@Nullable Ad ad) {
        listener.onInterstitialLoaded();
    }

    @Override
    public void onFailedToReceiveAd(@Nullable Ad ad) {
        // The Ad may be null; it goes to the factory unchanged, together with a fixed fallback
        // message.
        final AdRequestError error = errorMapper.createError(ad, "Failed to load ad");
        listener.onInterstitialFailedToLoad(error);
    }

    @Override
    public void adDisplayed(@Nullable Ad ad) {
        listener.onInterstitialShown();
    }

    @Override
    public void adHidden(@Nullable Ad ad) {
        listener.onInterstitialDismissed();
    }

    @Override
    public void adClicked(@Nullable Ad ad) {
        listener.onInterstitialClicked();
        // Every click is also reported as the user leaving the application.
        listener.onInterstitialLeftApplication();
    }

    @Override
    public void adNotDisplayed(@Nullable Ad ad) {
        // Not needed
    }
}
