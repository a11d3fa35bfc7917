/*
 * Bridges AppLovin's load, display, click, playback and reward callbacks to a single rewarded
 * adapter listener. Load results arrive through adReceived or failedToReceiveAd. Reward
 * verification and playback end only record flags. adHidden reads those flags to decide whether
 * onRewarded fires before the dismissal. Because the flags live on the instance, one listener
 * object tracks one ad's show cycle.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.AdRequestErrorFactory;
import com.yandex.mobile.ads.mediation.base.AppLovinErrorMapper;

import java.util.Map;

class AppLovinRewardedListener implements
        AppLovinAdRewardListener,
        AppLovinAdVideoPlaybackListener,
        AppLovinAdDisplayListener,
        AppLovinAdClickListener,
        AppLovinAdLoadListener {

    /**
     * Used only when AppLovin reports a received ad that is null.
     */
    @NonNull
    private final AdRequestErrorFactory errorFactory;
    /**
     * Turns AppLovin's integer error codes into AdRequestError values for failedToReceiveAd. It is
     * built in the constructor rather than injected.
     */
    @NonNull
    private final AppLovinErrorMapper errorMapper;
    @NonNull
    private final MediatedRewardedAdapterListener listener;

    /**
     * Set to true by userRewardVerified and never set back to false in this class.
     */
    private boolean rewardGranted;
    /**
     * Takes the fullyWatched value from the most recent playback end, so a later partial playback
     * can clear it.
     */
    private boolean videoCompleted;

    public AppLovinRewardedListener(@NonNull AdRequestErrorFactory errorFactory,
                                    @NonNull MediatedRewardedAdapterListener listener) {
        this.errorFactory = errorFactory;
        this.listener = listener;
        errorMapper = new AppLovinErrorMapper();
    }

    @Override
    public void userOverQuota(@Nullable AppLovinAd appLovinAd, @Nullable Map<String, String> map) {
        // no op
    }

    @Override
    public void userRewardRejected(@Nullable AppLovinAd appLovinAd,
                                   @Nullable Map<String, String> map) {
        // no op
    }

    @Override
    public void userRewardVerified(@Nullable AppLovinAd appLovinAd,
                                   @Nullable Map<String, String> map) {
        // Only records the verification; the reward itself is reported later, when the ad is
        // hidden.
        rewardGranted = true;
    }

    @Override
    public void validationRequestFailed(@Nullable AppLovinAd appLovinAd, int code) {
        // no op
    }

    @Override
    public void videoPlaybackBegan(@Nullable AppLovinAd appLovinAd) {
        // no op
    }

    @Override
    public void videoPlaybackEnded(@Nullable AppLovinAd appLovinAd, double percentPlayed,
                                   boolean fullyWatched) {
        // percentPlayed is ignored; only the fullyWatched flag matters for the reward decision.
        videoCompleted = fullyWatched;
    }

    @Override
    public void adDisplayed(@Nullable AppLovinAd appLovinAd) {
        listener.onRewardedAdShown();
    }

    @Override
    public void adClicked(@Nullable AppLovinAd appLovinAd) {
        // Each click is reported as clicked, then as left-application.
        listener.onRewardedAdClicked();
        listener.onRewardedAdLeftApplication();
    }

    @Override
    public void adHidden(@Nullable AppLovinAd appLovinAd) {
        // Both flags must be true. For example, a verified reward followed by fullyWatched=false
        // means no onRewarded call, but the dismissal is still reported.
        if (videoCompleted && rewardGranted) {
            // The reward is passed as null, so no amount or type reaches the listener.
            listener.onRewarded(null);
        }

        listener.onRewardedAdDismissed();
    }

    @Override
    public void adReceived(@Nullable AppLovinAd appLovinAd) {
        // A null ad is treated as a load failure and reported with the factory's generic
        // load-failed error.
        if (appLovinAd != null) {
            listener.onRewardedAdLoaded();
        } else {
            AdRequestError error = errorFactory.createLoadFailedError();
            listener.onRewardedAdFailedToLoad(error);
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // The code is mapped by AppLovinErrorMapper before it is forwarded as a load failure.
        AdRequestError error = errorMapper.getErrorForCode(errorCode);
        listener.onRewardedAdFailedToLoad(error);
    }
}
