package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.target.ads.InterstitialAd;
import com.yandex.mobile.ads.common.AdRequestError;

/**
 * Forwards InterstitialAd callbacks to the rewarded listener and records whether a load has
 * succeeded.
 */
class mta implements InterstitialAd.InterstitialAdListener {

    private boolean c;
    @NonNull
    private final MediatedRewardedAdapterListener a;
    @NonNull
    private final com.yandex.mobile.ads.mediation.base.MyTargetErrorFactory b;

    public mta(
        @NonNull MediatedRewardedAdapterListener rewardedListener,
        @NonNull com.yandex.mobile.ads.mediation.base.MyTargetErrorFactory errorFactory
    ) {
        this.a = rewardedListener;
        this.b = errorFactory;
    }

    @Override
    public void onClick(@Nullable InterstitialAd interstitialAd) {
        // A click is reported twice, first as a click and then as leaving the application.
        a.onRewardedAdClicked();
        a.onRewardedAdLeftApplication();
    }

    @Override
    public void onLoad(@Nullable InterstitialAd interstitialAd) {
        // Set before notifying, so a() already returns true if the listener checks it inside
        // onRewardedAdLoaded.
        c = true;
        a.onRewardedAdLoaded();
    }

    @Override
    public void onNoAd(
        @Nullable String errorMessage,
        @Nullable InterstitialAd interstitialAd
    ) {
        // c is not reset here, so a() stays true after an earlier successful load.
        AdRequestError error = b.createInvalidRequestError("No fill", errorMessage);
        a.onRewardedAdFailedToLoad(error);
    }

    // Whether an ad has been loaded.
    public boolean a() {
        return c;
    }

    @Override
    public void onDismiss(@Nullable InterstitialAd interstitialAd) {
        a.onRewardedAdDismissed();
    }

    @Override
    public void onDisplay(@Nullable InterstitialAd interstitialAd) {
        a.onRewardedAdShown();
    }

    @Override
    public void onVideoCompleted(@Nullable InterstitialAd interstitialAd) {
        // Video completion is the reward point; no reward object is passed.
        a.onRewarded(null);
    }

}
