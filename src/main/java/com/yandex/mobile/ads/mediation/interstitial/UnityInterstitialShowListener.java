/*
 * Maps show events from the Unity Ads SDK to the interstitial adapter listener: show start becomes
 * shown, a click becomes clicked plus left-application, and completion becomes dismissed. Show
 * failures produce no listener call.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class UnityInterstitialShowListener implements IUnityAdsShowListener {
    @NonNull
    private final MediatedInterstitialAdapter.MediatedInterstitialAdapterListener listener;

    public UnityInterstitialShowListener(@NonNull MediatedInterstitialAdapter.MediatedInterstitialAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Placement, error type and message are ignored here, so the adapter listener receives nothing
     * for a failed show.
     */
    @Override
    public void onUnityAdsShowFailure(@NonNull String placementId, @Nullable UnityAds.UnityAdsShowError errorType,
                                      @Nullable String message) {

    }

    @Override
    public void onUnityAdsShowStart(@Nullable String placementId) {
        listener.onInterstitialShown();
    }

    @Override
    public void onUnityAdsShowClick(@Nullable String placementId) {
        // Each click is reported twice, clicked first and then left-application.
        listener.onInterstitialClicked();
        listener.onInterstitialLeftApplication();
    }

    @Override
    public void onUnityAdsShowComplete(@NonNull String placementId,
                                       @NonNull UnityAds.UnityAdsShowCompletionState state) {
        // Dismissal is reported for every completion state, whether the ad was completed or
        // skipped.
        listener.onInterstitialDismissed();
    }
}
