package com.yandex.mobile.ads.mediation.interstitial;

import androidx.annotation.NonNull;

/**
 * Receives the open, close and click events of an IronSource demand-only interstitial instance.
 */
interface IronSourceEventListener {

    /**
     * Each event carries the id of the demand-only instance it belongs to.
     */
    void onShown(@NonNull String instanceId);

    void onDismissed(@NonNull String instanceId);

    void onClicked(@NonNull String instanceId);
}
