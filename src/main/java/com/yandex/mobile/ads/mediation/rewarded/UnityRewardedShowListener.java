/*
 * Relays Unity show events to a rewarded-ad listener. Start becomes shown, a click becomes clicked
 * plus left-application, and completion becomes a reward and/or a dismissal depending on the
 * completion state.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class UnityRewardedShowListener implements IUnityAdsShowListener {

    @NonNull
    private final MediatedRewardedAdapterListener rewardedListener;

    public UnityRewardedShowListener(@NonNull MediatedRewardedAdapterListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    @Override
    public void onUnityAdsShowClick(@Nullable String placementId) {
        rewardedListener.onRewardedAdClicked();
        rewardedListener.onRewardedAdLeftApplication();
    }

    @Override
    public void onUnityAdsShowComplete(
            @Nullable String placementId,
            @Nullable UnityAds.UnityAdsShowCompletionState state
    ) {
        // A null state produces no callback, and states other than COMPLETED and SKIPPED are
        // ignored as well.
        if (state != null) {
            switch (state) {
                // The reward, sent with null details, is reported before the dismissal, so the
                // listener sees onRewarded first.
                case COMPLETED:
                    rewardedListener.onRewarded(null);
                    rewardedListener.onRewardedAdDismissed();
                    break;

                // A skipped ad is dismissed without any reward.
                case SKIPPED:
                    rewardedListener.onRewardedAdDismissed();
                    break;
            }
        }
    }

    @Override
    public void onUnityAdsShowFailure(
            @NonNull String placementId,
            @Nullable UnityAds.UnityAdsShowError unityAdsShowError,
            @Nullable String message
    ) {
        // Show failures are not reported.
    }

    @Override
    public void onUnityAdsShowStart(@Nullable String placementId) {
        rewardedListener.onRewardedAdShown();
    }

}
