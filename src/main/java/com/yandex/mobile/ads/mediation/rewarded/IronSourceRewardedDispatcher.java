/*
 * Holds at most one IronSourceRewardedAdListener and relays show-time events to it, doing nothing
 * while none is set.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class IronSourceRewardedDispatcher {

    /**
     * Replaced by each setListener call; null turns every notify method into a no-op.
     */
    @Nullable
    private IronSourceRewardedAdListener listener;

    public void setListener(@Nullable IronSourceRewardedAdListener listener) {
        this.listener = listener;
    }

    public void notifyDismissed(@NonNull String instanceId) {
        // Copying the field to a local means the null check and the call use the same reference,
        // even if setListener runs in between.
        final IronSourceRewardedAdListener listener = this.listener;
        if (listener != null) {
            listener.notifyDismissed(instanceId);
        }
    }

    public void notifyShown(@NonNull String instanceId) {
        final IronSourceRewardedAdListener listener = this.listener;
        if (listener != null) {
            listener.notifyShown(instanceId);
        }
    }

    public void notifyRewarded(@NonNull String instanceId) {
        final IronSourceRewardedAdListener listener = this.listener;
        if (listener != null) {
            listener.notifyRewarded(instanceId);
        }
    }

    public void notifyClicked(@NonNull String instanceId) {
        final IronSourceRewardedAdListener listener = this.listener;
        if (listener != null) {
            listener.notifyClicked(instanceId);
        }
    }
}
