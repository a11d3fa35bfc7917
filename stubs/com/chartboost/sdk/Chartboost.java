// Stand-in for the Chartboost SDK's Chartboost entry point: starts once and keeps the data-use consents.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.privacy.model.DataUseConsent;

import java.util.ArrayList;
import java.util.List;

/**
 * Starting here ignores the app id and signature and always succeeds; the real SDK validates them.
 */
public final class Chartboost {
    private static final List<DataUseConsent> CONSENTS = new ArrayList<>();
    private static boolean started;

    private Chartboost() {
    }

    public static String getSDKVersion() {
        return "9.1.1";
    }

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        CONSENTS.add(consent);
    }

    public static boolean isSdkStarted() {
        return started;
    }

    public static void startWithAppId(Context context, String appId, String appSignature, StartCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            started = true;
            callback.onStartCompleted(null);
        });
    }
}
