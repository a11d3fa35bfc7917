package com.yandex.mobile.ads.mediation.base;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.common.AdRequestError;

/**
 * Load result callbacks from UnityAdsLoadListenerRegistry, which holds them weakly, so keep a
 * strong reference.
 */
public interface UnityAdsLoadListener {

    /**
     * Called when ad is loaded.
     */
    void onLoaded();

    /**
     * Called when desired ad can not be retrieved.
     * @param error The type of error that occurred during loading an ad.
     */
    void onFailedToLoad(@NonNull final AdRequestError error);

}
