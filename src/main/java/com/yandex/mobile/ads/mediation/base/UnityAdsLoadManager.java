/*
 * Keeps one process-wide manager that starts Unity Ads initialization at most once per 60-second
 * window and sends placement loads through a shared listener registry. getInstance builds the
 * singleton on its first call. initialize and InitializationResetTask share the
 * initializationStarted flag, guarded by lock. initialize sets the flag and schedules the reset on
 * the handler, so any further call within 60 seconds does nothing. load registers the adapter's
 * listener under its placement before calling UnityAds.load with the registry, and
 * removeLoadListener drops that listener again.
 */
package com.yandex.mobile.ads.mediation.base;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.yandex.mobile.ads.common.AdRequestError;

public final class UnityAdsLoadManager {

    @NonNull
    private final UnityAdsLoadConfig config;

    @NonNull
    private final UnityAdsInitializer initializer;

    @NonNull
    private final Handler handler;

    @NonNull
    private final UnityAdsLoadListenerRegistry loadListenerRegistry;

    /**
     * Guarded by lock. It is true from an initialize call that starts initialization until the
     * reset task runs.
     */
    private boolean initializationStarted;

    private static volatile UnityAdsLoadManager instance;

    private static final Object lock = new Object();

    /**
     * The config is used only when the instance is first built. Later calls get the existing
     * manager, whatever config they pass.
     */
    @NonNull
    public static UnityAdsLoadManager getInstance(@NonNull final UnityAdsLoadConfig config) {
        // This unlocked first check skips the lock once the instance exists. Because instance is
        // volatile, other threads see the fully constructed manager.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UnityAdsLoadManager(config);
                }
            }
        }
        return instance;
    }

    private UnityAdsLoadManager(@NonNull final UnityAdsLoadConfig config) {
        this.config = config;
        // Binds to the Looper of the thread that first calls getInstance(config); that thread needs a
        // Looper or the constructor throws.
        this.handler = new Handler();
        this.initializer = new UnityAdsInitializer(new UnityAdsMetaDataHelper());
        this.loadListenerRegistry = new UnityAdsLoadListenerRegistry(config);
    }

    public void initialize(@NonNull final Activity activity,
                           @NonNull final String gameId,
                           @NonNull final IUnityAdsInitializationListener listener,
                           @NonNull final UnityAdsExtrasHelper extrasHelper) {
        synchronized (lock) {
            // While the flag is set, a call from any adapter does nothing, and its listener never
            // reaches the initializer.
            if (!initializationStarted) {
                initializationStarted = true;
                initializer.initialize(activity, gameId, listener, extrasHelper);
                // 60000 ms is 60 seconds. The task runs on the Looper the handler was bound to.
                handler.postDelayed(new InitializationResetTask(), 60000L);
            }
        }
    }

    public void load(@NonNull final String placementId,
                     @NonNull final UnityAdsLoadListener adapterListener) {
        // On unsupported devices the listener is never registered, and the load fails at once with
        // INVALID_REQUEST.
        if (UnityAds.isSupported()) {
            // The listener is registered before UnityAds.load, which reports back to the registry
            // as its load listener.
            loadListenerRegistry.addListener(placementId, adapterListener);
            UnityAds.load(placementId, loadListenerRegistry);
        } else {
            adapterListener.onFailedToLoad(
                    new AdRequestError(AdRequestError.Code.INVALID_REQUEST, "Unity ads is not supported on this device")
            );
        }
    }

    public void removeLoadListener(@Nullable final String placementId,
                                   @Nullable final UnityAdsLoadListener listener) {
        // If either argument is null, this method does nothing.
        if (placementId != null && listener != null) {
            loadListenerRegistry.removeListener(placementId, listener);
        }
    }

    // Allows initialization again and fails loads still waiting after the delay
    public class InitializationResetTask implements Runnable {

        @Override
        public void run() {
            synchronized (lock) {
                // Both steps run under the lock, so no initialize call can run between them.
                initializationStarted = false;
                loadListenerRegistry.failPendingLoads();
            }
        }

    }

}
