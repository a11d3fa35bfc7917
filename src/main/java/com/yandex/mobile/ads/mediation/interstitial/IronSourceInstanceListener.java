/*
 * Binds one ironSource instance id to one mediation listener and passes on load, show, dismiss and
 * click events only when their instance id equals its own. The SDK callbacks carry an id for every
 * instance, so this check keeps one adapter from reacting to another instance's results.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.IronSourceLoadListener;
import com.yandex.mobile.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener;

public class IronSourceInstanceListener implements IronSourceLoadListener, IronSourceEventListener {

    @NonNull
    private final String instanceId;
    @NonNull
    private final MediatedInterstitialAdapterListener listener;

    public IronSourceInstanceListener(
            @NonNull final String instanceId,
            @NonNull final MediatedInterstitialAdapterListener listener) {
        this.instanceId = instanceId;
        this.listener = listener;
    }

    @Override
    public void onLoadSuccess(@NonNull final String instanceId) {
        // Compared with equals against the stored id. For example, an event for instance "1" is
        // ignored by a listener created for "0".
        if (this.instanceId.equals(instanceId)) {
            listener.onInterstitialLoaded();
        }
    }

    @Override
    public void onLoadFailed(@NonNull final String instanceId,
                             @NonNull final AdRequestError error) {
        if (this.instanceId.equals(instanceId)) {
            listener.onInterstitialFailedToLoad(error);
        }
    }

    public void onShown(@NonNull final String instanceId) {
        if (this.instanceId.equals(instanceId)) {
            listener.onInterstitialShown();
        }
    }

    public void onDismissed(@NonNull final String instanceId) {
        if (this.instanceId.equals(instanceId)) {
            listener.onInterstitialDismissed();
        }
    }

    public void onClicked(@NonNull final String instanceId) {
        if (this.instanceId.equals(instanceId)) {
            // A click is also reported as leaving the application.
            listener.onInterstitialClicked();
            listener.onInterstitialLeftApplication();
        }
    }
}
