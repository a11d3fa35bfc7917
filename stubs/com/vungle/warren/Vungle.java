// Stand-in for the Vungle SDK's Vungle entry point: initializes, loads placements when asked and reports loaded;
// playing an ad reports start, view, reward and end.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {
    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADED = new HashSet<>();
    private static boolean initialized;
    private static Context appContext;
    private static Consent consent;
    private static Boolean coppa;

    private Vungle() {
    }

    public static void init(String appId, Context context, InitCallback callback) {
        appContext = context.getApplicationContext();
        HANDLER.post(() -> {
            initialized = true;
            callback.onSuccess();
        });
    }

    static Context getContext() {
        return appContext;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consent = status;
    }

    public static void updateUserCoppaStatus(boolean isUserCoppa) {
        coppa = isUserCoppa;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        HANDLER.post(() -> {
            if (!initialized) {
                callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED));
                return;
            }
            LOADED.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId) {
        return LOADED.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!LOADED.remove(placementId)) {
            callback.onError(placementId, new VungleException(VungleException.AD_UNABLE_TO_PLAY));
            return;
        }
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
        callback.onAdRewarded(placementId);
        callback.onAdEnd(placementId, true, false);
        callback.onAdEnd(placementId);
    }
}
