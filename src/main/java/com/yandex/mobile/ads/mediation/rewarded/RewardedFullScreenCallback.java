/*
 * Forwards Google Mobile Ads full-screen events to the rewarded adapter listener: shown,
 * impression and dismissed map directly, and show failures go through RewardedErrorReporter.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class RewardedFullScreenCallback extends FullScreenContentCallback {

    @NonNull
    private final MediatedRewardedAdapterListener listener;
    @NonNull
    private final RewardedErrorReporter errorHandler;

    public RewardedFullScreenCallback(@NonNull final RewardedErrorReporter errorHandler,
                                      @NonNull final MediatedRewardedAdapterListener listener) {
        this.listener = listener;
        this.errorHandler = errorHandler;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@Nullable final AdError error) {
        // A null error falls back to a network error built from the fixed message, which is the
        // same text used for load failures.
        if (error != null) {
            errorHandler.reportShowError(error, listener);
        } else {
            errorHandler.reportFailure("Failed to load ad", listener);
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        listener.onRewardedAdDismissed();
    }

    @Override
    public void onAdImpression() {
        // The impression is forwarded separately from onRewardedAdShown, so the listener may
        // receive both.
        listener.onAdImpression();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        listener.onRewardedAdShown();
    }
}
