/*
 * Acts as the load callback for a Google Mobile Ads rewarded ad and keeps the loaded ad for
 * showing. onAdLoaded stores the ad and reports success. onAdFailedToLoad reports the failure
 * through RewardedErrorReporter. show attaches the full-screen callback and the reward listener,
 * both built once in the constructor around the same adapter listener.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdWrapper extends RewardedAdLoadCallback {

    /**
     * Stays null until onAdLoaded runs; isLoaded and show both depend on it.
     */
    @Nullable
    private RewardedAd rewardedAd;
    @NonNull
    private final RewardedErrorReporter errorHandler;
    @NonNull
    private final MediatedRewardedAdapterListener listener;
    @NonNull
    private final RewardedFullScreenCallback fullScreenCallback;
    @NonNull
    private final RewardEarnedListener rewardCallback;

    public RewardedAdWrapper(@NonNull final RewardedErrorReporter errorHandler,
                             @NonNull final MediatedRewardedAdapterListener listener) {
        this.errorHandler = errorHandler;
        this.listener = listener;
        fullScreenCallback = new RewardedFullScreenCallback(errorHandler, listener);
        rewardCallback = new RewardEarnedListener(listener);
    }

    public void show(@NonNull final Activity activity) {
        // Calling show before a successful load does nothing and reports nothing.
        if (rewardedAd != null) {
            // The full-screen callback is attached before show, so shown, impression, dismissed
            // and show-failure events reach the listener.
            rewardedAd.setFullScreenContentCallback(fullScreenCallback);
            rewardedAd.show(activity, rewardCallback);
        }
    }

    @Override
    public void onAdFailedToLoad(@Nullable final LoadAdError loadAdError) {
        // A null error falls back to a generic network error built from the fixed message.
        if (loadAdError != null) {
            errorHandler.reportLoadError(loadAdError, listener);
        } else {
            errorHandler.reportFailure("Failed to load ad", listener);
        }
    }

    @Override
    public void onAdLoaded(@NonNull final RewardedAd ad) {
        // Stored before the listener is notified, so isLoaded is already true when
        // onRewardedAdLoaded runs.
        rewardedAd = ad;
        listener.onRewardedAdLoaded();
    }

    public boolean isLoaded() {
        return rewardedAd != null;
    }
}
