/*
 * Serves as the single ISDemandOnlyRewardedVideoListener for IronSource demand-only rewarded
 * video. It splits SDK callbacks in two directions. Load success and failure go to a registry of
 * load listeners keyed by instance id. Opened, closed, rewarded and clicked go to a dispatcher
 * that holds the current show listener. Show failures are not forwarded anywhere.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.yandex.mobile.ads.mediation.base.IronSourceLoadListener;
import com.yandex.mobile.ads.mediation.base.IronSourceLoadRegistry;

public class IronSourceRewardedListener implements ISDemandOnlyRewardedVideoListener {

    /**
     * Load listeners are added per instance id before a load and removed on unregister, so several
     * instances can load at the same time.
     */
    @NonNull
    private final IronSourceLoadRegistry demandOnlyLoadListeners = new IronSourceLoadRegistry();
    /**
     * Holds only one show listener at a time, so show events reach whichever listener was set
     * last.
     */
    @NonNull
    private final IronSourceRewardedDispatcher rewardedDispatcher = new IronSourceRewardedDispatcher();

    public void addLoadListener(@NonNull String instanceId,
                                @NonNull IronSourceLoadListener listener) {
        demandOnlyLoadListeners.addListener(instanceId, listener);
    }

    public void setRewardedListener(@Nullable IronSourceRewardedAdListener listener) {
        rewardedDispatcher.setListener(listener);
    }

    public void removeLoadListener(@NonNull String instanceId,
                                   @NonNull IronSourceLoadListener listener) {
        demandOnlyLoadListeners.removeListener(instanceId, listener);
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(@NonNull String instanceId) {
        // The registry is handed the instance id so it can route the result to the listeners added
        // for that id.
        demandOnlyLoadListeners.notifySuccess(instanceId);
    }

    @Override
    public void onRewardedVideoAdLoadFailed(@NonNull String instanceId,
                                            @NonNull IronSourceError error) {
        // The raw IronSourceError is passed to the registry, which handles conversion for the load
        // listeners.
        demandOnlyLoadListeners.notifyFailure(instanceId, error);
    }

    @Override
    public void onRewardedVideoAdOpened(@NonNull String instanceId) {
        rewardedDispatcher.notifyShown(instanceId);
    }

    @Override
    public void onRewardedVideoAdClosed(@NonNull String instanceId) {
        rewardedDispatcher.notifyDismissed(instanceId);
    }

    @Override
    public void onRewardedVideoAdRewarded(@NonNull String instanceId) {
        rewardedDispatcher.notifyRewarded(instanceId);
    }

    /**
     * Show failures produce no callback to either the registry or the dispatcher.
     */
    @Override
    public void onRewardedVideoAdShowFailed(@NonNull String instanceId,
                                            @NonNull IronSourceError error) {
        // no op
    }

    @Override
    public void onRewardedVideoAdClicked(@NonNull String instanceId) {
        rewardedDispatcher.notifyClicked(instanceId);
    }
}
