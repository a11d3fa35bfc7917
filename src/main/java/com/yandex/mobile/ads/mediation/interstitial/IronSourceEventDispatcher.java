/*
 * Forwards ironSource open, close and click events to the one event listener last set, and does
 * nothing while none is set. The listener is cast to IronSourceInstanceListener, which filters by
 * instance id.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class IronSourceEventDispatcher {

    /**
     * Replaced on every setListener call; while it is null, events are dropped.
     */
    @Nullable
    private IronSourceEventListener listener;

    public IronSourceEventDispatcher() {
    }

    public void setListener(@Nullable final IronSourceEventListener listener) {
        this.listener = listener;
    }

    public void onClosed(@NonNull final String instanceId) {
        if (listener != null) {
            ((IronSourceInstanceListener) listener).onDismissed(instanceId);
        }
    }

    public void onOpened(@NonNull final String instanceId) {
        if (listener != null) {
            ((IronSourceInstanceListener) listener).onShown(instanceId);
        }
    }

    public void onClicked(@NonNull final String instanceId) {
        if (listener != null) {
            ((IronSourceInstanceListener) listener).onClicked(instanceId);
        }
    }
}
