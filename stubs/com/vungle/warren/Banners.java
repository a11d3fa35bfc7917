// Stand-in for the Vungle SDK's Banners: loads banner placements when asked and hands out their views.
package com.vungle.warren;

import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Banners {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADED = new HashSet<>();

    private Banners() {
    }

    public static void loadBanner(String placementId, AdConfig.AdSize adSize, LoadAdCallback callback) {
        HANDLER.post(() -> {
            if (!Vungle.isInitialized()) {
                callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED));
                return;
            }
            LOADED.add(key(placementId, adSize));
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize adSize) {
        return LOADED.contains(key(placementId, adSize));
    }

    public static VungleBanner getBanner(String placementId, AdConfig.AdSize adSize, PlayAdCallback callback) {
        if (!LOADED.remove(key(placementId, adSize))) {
            return null;
        }
        return new VungleBanner(Vungle.getContext(), placementId, callback);
    }

    private static String key(String placementId, AdConfig.AdSize adSize) {
        return placementId + "/" + adSize;
    }
}
