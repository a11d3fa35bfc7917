// Stand-in for Unity Ads' UnityAds entry point: initializes with a game id, loads placements when asked and reports
// them loaded; showing a loaded placement reports start, then completion.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum UnityAdsInitializationError {
        INTERNAL_ERROR,
        INVALID_ARGUMENT
    }

    public enum UnityAdsLoadError {
        INITIALIZE_FAILED,
        NO_FILL
    }

    public enum UnityAdsShowError {
        NOT_INITIALIZED,
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED,
        COMPLETED
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADED = new HashSet<>();
    private static boolean initialized;

    private UnityAds() {
    }

    public static String getVersion() {
        return "4.4.1";
    }

    public static boolean isSupported() {
        return true;
    }

    public static void initialize(Context context, String gameId, IUnityAdsInitializationListener listener) {
        HANDLER.post(() -> {
            if (TextUtils.isEmpty(gameId)) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "game id is empty");
                return;
            }
            initialized = true;
            listener.onInitializationComplete();
        });
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        HANDLER.post(() -> {
            if (!initialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
                return;
            }
            LOADED.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
        });
    }

    /**
     * Fires start and COMPLETED at once with no ad on screen, and never reports NOT_INITIALIZED,
     * unlike Unity Ads.
     */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (!LOADED.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "placement is not ready");
            return;
        }
        listener.onUnityAdsShowStart(placementId);
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    }
}
