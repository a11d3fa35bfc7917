/*
 * Receives the Google Mobile Ads interstitial load result, keeps the loaded InterstitialAd and
 * shows it later. A successful load stores the ad and then notifies the mediation listener, while
 * a failure is mapped through AdErrorReporter. showAd attaches a fresh AdShowCallback that shares
 * the same reporter and listener, so display events reach the same listener as load events.
 * isLoaded reports whether an ad has been stored.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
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
    /**
     * AdMob InterstitialAd instance.
     */
    @Nullable
    private InterstitialAd ad;


    public InterstitialLoadCallback(@NonNull AdErrorReporter errorReporter,
                                    @NonNull MediatedInterstitialAdapterListener listener) {

        this.listener = listener;
        this.errorReporter = errorReporter;
    }

    public void showAd(@NonNull Activity activity) {
        // Before a successful load this does nothing and reports nothing to the listener.
        if (ad != null) {
            final AdShowCallback adShowCallback = new AdShowCallback(errorReporter, listener);
            // The callback is attached before show so that the shown and impression events reach
            // the listener.
            ad.setFullScreenContentCallback(adShowCallback);
            ad.show(activity);
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError code) {
        if (code != null) {
            errorReporter.reportError(code, listener);
        } else {
            errorReporter.reportError("Failed to load ad", listener);
        }
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        // Stored before notifying, so isLoaded() and showAd() already see the ad inside
        // onInterstitialLoaded.
        ad = interstitialAd;
        listener.onInterstitialLoaded();
    }

    public boolean isLoaded() {
        return ad != null;
    }
}
