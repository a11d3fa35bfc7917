/*
 * Receives every ironSource demand-only interstitial callback and splits them in two. Load results
 * go through IronSourceLoadRegistry, which holds load listeners under their instance ids. Open,
 * close and click events go to the single event listener held by IronSourceEventDispatcher.
 * IronSourceInterstitialManager owns one instance and registers it with the SDK. It adds a load
 * listener before each load, sets the event listener before each show, and clears it through
 * setLoadListener.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.yandex.mobile.ads.mediation.base.IronSourceLoadListener;
import com.yandex.mobile.ads.mediation.base.IronSourceLoadRegistry;

public class IronSourceDemandOnlyListener implements ISDemandOnlyInterstitialListener {

    /**
     * Load listeners are added and removed here under their instance id, and each SDK load result
     * is passed on together with that id.
     */
    @NonNull
    private final IronSourceLoadRegistry loadRegistry = new IronSourceLoadRegistry();
    /**
     * Holds one event listener at a time, so display events go only to the listener set by the
     * most recent show.
     */
    @NonNull
    private final IronSourceEventDispatcher eventDispatcher = new IronSourceEventDispatcher();

    public IronSourceDemandOnlyListener() {
    }

    public void addLoadListener(@NonNull final String instanceId,
                                @NonNull final IronSourceLoadListener listener) {
        loadRegistry.addListener(instanceId, listener);
    }

    public void setEventListener(@Nullable final IronSourceEventListener listener) {
        eventDispatcher.setListener(listener);
    }

    public void removeLoadListener(@NonNull final String instanceId,
                                   @NonNull final IronSourceLoadListener listener) {
        loadRegistry.removeListener(instanceId, listener);
    }

    @Override
    public void onInterstitialAdLoadFailed(@NonNull final String instanceId,
                                           @Nullable final IronSourceError error) {
        // The SDK error may be null here; it is handed to the registry as it arrives.
        loadRegistry.notifyFailure(instanceId, error);
    }

    @Override
    public void onInterstitialAdReady(@NonNull final String instanceId) {
        loadRegistry.notifySuccess(instanceId);
    }

    @Override
    public void onInterstitialAdOpened(@NonNull final String instanceId) {
        eventDispatcher.onOpened(instanceId);
    }

    @Override
    public void onInterstitialAdClosed(@NonNull final String instanceId) {
        eventDispatcher.onClosed(instanceId);
    }

    @Override
    public void onInterstitialAdShowFailed(@NonNull final String instanceId,
                                           @NonNull final IronSourceError error) {
        // Show failures are not reported
    }

    @Override
    public void onInterstitialAdClicked(@NonNull final String instanceId) {
        eventDispatcher.onClicked(instanceId);
    }
}
