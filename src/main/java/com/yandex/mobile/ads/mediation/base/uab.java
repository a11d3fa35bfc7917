package com.yandex.mobile.ads.mediation.base;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.yandex.mobile.ads.common.AdRequestError;

public final class uab {

    @NonNull
    private final UnityAdsLoadConfig c;

    @NonNull
    private final UnityAdsInitializer b;

    @NonNull
    private final Handler a;

    @NonNull
    private final UnityAdsLoadListenerRegistry d;

    private boolean e;

    private static volatile uab g;

    private static final Object f = new Object();

    /**
     * Double-checked singleton on a volatile field; once the instance exists, the config passed by
     * later calls is ignored.
     */
    @NonNull
    public static uab a(@NonNull final UnityAdsLoadConfig config) {
        if (g == null) {
            synchronized (f) {
                if (g == null) {
                    g = new uab(config);
                }
            }
        }
        return g;
    }

    private uab(@NonNull final UnityAdsLoadConfig config) {
        this.c = config;
        // Binds to the Looper of the thread that first calls a(config); that thread needs a Looper
        // or the constructor throws.
        this.a = new Handler();
        this.b = new UnityAdsInitializer(new UnityAdsMetaDataHelper());
        this.d = new UnityAdsLoadListenerRegistry(config);
    }

    public void a(@NonNull final Activity activity,
                  @NonNull final String gameId,
                  @NonNull final IUnityAdsInitializationListener listener,
                  @NonNull final UnityAdsExtrasHelper extrasHelper) {
        // Initialization runs at most once per window; after 60000 ms (60 s) the posted task
        // clears the flag and fails loads still pending.
        synchronized (f) {
            if (!e) {
                e = true;
                b.initialize(activity, gameId, listener, extrasHelper);
                a.postDelayed(new uaa(), 60000L);
            }
        }
    }

    public void b(@NonNull final String placementId,
                  @NonNull final UnityAdsLoadListener adapterListener) {
        if (UnityAds.isSupported()) {
            // The listener must be registered before load so the load callback can find it.
            d.addListener(placementId, adapterListener);
            UnityAds.load(placementId, d);
        } else {
            adapterListener.onFailedToLoad(
                    new AdRequestError(2, "Unity ads is not supported on this device")
            );
        }
    }

    public void a(@Nullable final String placementId,
                  @Nullable final UnityAdsLoadListener listener) {
        if (placementId != null && listener != null) {
            d.removeListener(placementId, listener);
        }
    }

    // Allows initialization again and fails loads still waiting after the delay
    public class uaa implements Runnable {

        @Override
        public void run() {
            synchronized (f) {
                e = false;
                d.failPendingLoads();
            }
        }

    }

}
