/*
 * Narrows Unity Ads show callbacks to one placement before passing them to the wrapped listener.
 * It starts the show with itself as the listener, so that filter applies. Click, start and
 * completion callbacks are forwarded only when the reported id equals the target id, and a null id
 * is dropped. Failure callbacks pass through for any placement.
 */
package com.yandex.mobile.ads.mediation.base;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsPlacementShowListener implements IUnityAdsShowListener {

    @NonNull
    private final String targetPlacementId;

    @NonNull
    private final IUnityAdsShowListener wrappedListener;

    public UnityAdsPlacementShowListener(@NonNull final String placementId,
                                         @NonNull final IUnityAdsShowListener listener) {
        this.targetPlacementId = placementId;
        this.wrappedListener = listener;
    }

    @Override
    public void onUnityAdsShowClick(@Nullable final String placementId) {
        // With "video" as the target, a click reported for "banner" or for null is dropped.
        if (placementId != null && placementId.equals(targetPlacementId)) {
            wrappedListener.onUnityAdsShowClick(placementId);
        }
    }

    @Override
    public void onUnityAdsShowComplete(@Nullable final String placementId,
                                       @Nullable final UnityAds.UnityAdsShowCompletionState state) {
        if (placementId != null && placementId.equals(targetPlacementId)) {
            wrappedListener.onUnityAdsShowComplete(placementId, state);
        }
    }

    @Override
    public void onUnityAdsShowFailure(@NonNull final String placementId,
                                      @Nullable final UnityAds.UnityAdsShowError unityAdsShowError,
                                      @Nullable final String message) {
        // There is no id check here, so a failure reported for another placement also reaches the
        // wrapped listener.
        wrappedListener.onUnityAdsShowFailure(placementId, unityAdsShowError, message);
    }

    @Override
    public void onUnityAdsShowStart(@Nullable final String placementId) {
        if (placementId != null && placementId.equals(targetPlacementId)) {
            wrappedListener.onUnityAdsShowStart(placementId);
        }
    }

    public void show(@NonNull final Activity activity) {
        // Passes this rather than the wrapped listener, so every show callback goes through the
        // filtering above.
        UnityAds.show(activity, targetPlacementId, this);
    }

}
