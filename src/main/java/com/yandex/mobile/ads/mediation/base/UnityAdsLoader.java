package com.yandex.mobile.ads.mediation.base;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.yandex.mobile.ads.common.AdRequestError;

/**
 * Shared by the Unity Ads adapters: initializes the SDK once through UnityAdsLoadManager, then
 * loads the placement; a failed initialization fails the load.
 */
public class UnityAdsLoader {

    /** Returns the manager, which the adapter needs to drop the load callback again. */
    @NonNull
    public UnityAdsLoadManager load(@NonNull final Activity activity, @NonNull final String gameId,
                    @NonNull final String placementId, @NonNull final UnityAdsExtrasHelper extras, @NonNull final UnityAdsLoadListener callback) {
        // A new config is built on every call, but the singleton keeps only the first one.
        final UnityAdsLoadManager manager = UnityAdsLoadManager.getInstance(new UnityAdsLoadConfig());
        // Inside an open initialization window this call does nothing, so this listener is
        // dropped. Only the call that starts initialization can fail its load here.
        manager.initialize(activity, gameId, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
            }

            @Override
            public void onInitializationFailed(@Nullable UnityAds.UnityAdsInitializationError error,
                                               @Nullable String message) {
                // Any initialization failure maps to INTERNAL_ERROR, and the SDK message is passed
                // through as the description.
                callback.onFailedToLoad(new AdRequestError(AdRequestError.Code.INTERNAL_ERROR, message));
            }
        }, extras);
        manager.load(placementId, callback);
        return manager;
    }
}
