/*
 * Turns myTarget interstitial callbacks into rewarded-ad events on a
 * MediatedRewardedAdapterListener and records whether a load succeeded. Load, failure, show,
 * dismiss, click and video-completion callbacks each map to one or two listener calls. The only
 * state is the loaded flag, which onLoad sets and nothing in this class clears.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.target.ads.InterstitialAd;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.MyTargetErrorFactory;

class MyTargetRewardedListener implements InterstitialAd.InterstitialAdListener {

    private boolean loaded;
    @NonNull
    private final MediatedRewardedAdapterListener rewardedListener;
    @NonNull
    private final MyTargetErrorFactory errorFactory;

    public MyTargetRewardedListener(
        @NonNull MediatedRewardedAdapterListener rewardedListener,
        @NonNull MyTargetErrorFactory errorFactory
    ) {
        this.rewardedListener = rewardedListener;
        this.errorFactory = errorFactory;
    }

    /**
     * Each click reports two events, clicked and then left-application, in that order.
     */
    @Override
    public void onClick(@Nullable InterstitialAd interstitialAd) {
        rewardedListener.onRewardedAdClicked();
        rewardedListener.onRewardedAdLeftApplication();
    }

    @Override
    public void onLoad(@Nullable InterstitialAd interstitialAd) {
        // Set before notifying, so isLoaded() already returns true if the listener checks it inside
        // onRewardedAdLoaded.
        loaded = true;
        rewardedListener.onRewardedAdLoaded();
    }

    /**
     * Every no-ad callback becomes an invalid-request error with the text "No fill" plus the SDK
     * message, which may be null.
     */
    @Override
    public void onNoAd(
        @Nullable String errorMessage,
        @Nullable InterstitialAd interstitialAd
    ) {
        // loaded is not reset here, so isLoaded() stays true after an earlier successful load.
        AdRequestError error = errorFactory.createInvalidRequestError("No fill", errorMessage);
        rewardedListener.onRewardedAdFailedToLoad(error);
    }

    // Whether an ad has been loaded.
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onDismiss(@Nullable InterstitialAd interstitialAd) {
        rewardedListener.onRewardedAdDismissed();
    }

    @Override
    public void onDisplay(@Nullable InterstitialAd interstitialAd) {
        rewardedListener.onRewardedAdShown();
    }

    /**
     * Video completion is the only path to onRewarded here, and it passes null instead of reward
     * details.
     */
    @Override
    public void onVideoCompleted(@Nullable InterstitialAd interstitialAd) {
        rewardedListener.onRewarded(null);
    }

}
