/*
 * Forwards the Google Mobile Ads full-screen lifecycle of a shown interstitial to the mediation
 * listener: shown, impression and dismissed events, plus show failures. Show failures are mapped
 * through AdErrorReporter and delivered as onInterstitialFailedToLoad. InterstitialLoadCallback
 * builds one instance for each show call and attaches it to the ad just before showing.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener;

class AdShowCallback extends FullScreenContentCallback {

    /**
     * Listener for Ad events.
     */
    @NonNull
    private final MediatedInterstitialAdapterListener listener;
    /**
     * Converter for errors to Yandex internal codes.
     */
    @NonNull
    private final AdErrorReporter errorReporter;

    public AdShowCallback(@NonNull AdErrorReporter errorReporter,
                          @NonNull MediatedInterstitialAdapterListener listener) {
        this.listener = listener;
        this.errorReporter = errorReporter;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@Nullable AdError code) {
        // A null error still produces a failure callback. It is built from a fixed message through
        // the network-error path instead of a code lookup.
        if (code != null) {
            errorReporter.reportError(code, listener);
        } else {
            errorReporter.reportError("Failed to load ad", listener);
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        listener.onInterstitialDismissed();
    }

    @Override
    public void onAdImpression() {
        listener.onAdImpression();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        listener.onInterstitialShown();
    }
}
