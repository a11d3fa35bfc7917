package com.yandex.mobile.ads.mediation.base;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

/**
 * Wraps a show listener for one placement id; click, start and complete callbacks for other
 * placements are dropped.
 */
public class uad implements IUnityAdsShowListener {

    @NonNull
    private final String a;

    @NonNull
    private final IUnityAdsShowListener b;

    public uad(@NonNull final String placementId,
               @NonNull final IUnityAdsShowListener listener) {
        this.a = placementId;
        this.b = listener;
    }

    @Override
    public void onUnityAdsShowClick(@Nullable final String placementId) {
        if (placementId != null && placementId.equals(a)) {
            b.onUnityAdsShowClick(placementId);
        }
    }

    @Override
    public void onUnityAdsShowComplete(@Nullable final String placementId,
                                       @Nullable final UnityAds.UnityAdsShowCompletionState state) {
        if (placementId != null && placementId.equals(a)) {
            b.onUnityAdsShowComplete(placementId, state);
        }
    }

    @Override
    public void onUnityAdsShowFailure(@NonNull final String s,
                                      @Nullable final UnityAds.UnityAdsShowError unityAdsShowError,
                                      @Nullable final String s1) {
        b.onUnityAdsShowFailure(s, unityAdsShowError, s1);
    }

    @Override
    public void onUnityAdsShowStart(@Nullable final String placementId) {
        if (placementId != null && placementId.equals(a)) {
            b.onUnityAdsShowStart(placementId);
        }
    }

    public void a(@NonNull final Activity activity) {
        // Passes itself as the listener, so the placement filtering above applies to this show.
        UnityAds.show(activity, a, this);
    }

}
