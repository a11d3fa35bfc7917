/*
 * Filters SDK events by instance id and forwards only those that match the id given at
 * construction to the rewarded adapter listener. Load results arrive through the
 * IronSourceLoadListener methods, and show-time events arrive through the notify methods the
 * dispatcher calls.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.IronSourceLoadListener;

public class IronSourceRewardedAdListener implements IronSourceLoadListener {

    /**
     * Every callback compares against this id, and events for any other instance are dropped
     * silently.
     */
    @NonNull
    private final String instanceId;
    @NonNull
    private final MediatedRewardedAdapterListener listener;

    public IronSourceRewardedAdListener(@NonNull String instanceId,
                                        @NonNull MediatedRewardedAdapterListener listener) {
        this.instanceId = instanceId;
        this.listener = listener;
    }

    @Override
    public void onLoadSuccess(@NonNull String id) {
        // Uses exact string equality, so an id of "a" never matches "A".
        if (instanceId.equals(id)) {
            listener.onRewardedAdLoaded();
        }
    }

    @Override
    public void onLoadFailed(@NonNull String id, @NonNull AdRequestError error) {
        if (instanceId.equals(id)) {
            listener.onRewardedAdFailedToLoad(error);
        }
    }

    /**
     * Each matching click is reported as clicked, then as left-application.
     */
    public void notifyClicked(@NonNull String id) {
        if (instanceId.equals(id)) {
            listener.onRewardedAdClicked();
            listener.onRewardedAdLeftApplication();
        }
    }

    public void notifyDismissed(@NonNull String id) {
        if (instanceId.equals(id)) {
            listener.onRewardedAdDismissed();
        }
    }

    public void notifyShown(@NonNull String id) {
        if (instanceId.equals(id)) {
            listener.onRewardedAdShown();
        }
    }

    public void notifyRewarded(@NonNull String id) {
        if (instanceId.equals(id)) {
            // The reward is passed as null, so no amount or type reaches the listener.
            listener.onRewarded(null);
        }
    }
}
