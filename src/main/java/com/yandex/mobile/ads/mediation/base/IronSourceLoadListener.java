/*
 * Callback for a load result keyed by IronSource instance ID, reporting success or a mapped error.
 */
package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.common.AdRequestError;

public interface IronSourceLoadListener {
    void onLoadSuccess(@NonNull String instanceId);

    void onLoadFailed(@NonNull String instanceId, @NonNull AdRequestError error);
}
