// Stand-in for the Tapjoy SDK's Tapjoy entry point: connects with an SDK key and hands out placements.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Hashtable;
import java.util.UUID;

public final class Tapjoy {
    private static final TJPrivacyPolicy PRIVACY_POLICY = new TJPrivacyPolicy();
    private static final String USER_TOKEN = UUID.randomUUID().toString();
    private static boolean connected;
    private static Activity activity;

    private Tapjoy() {
    }

    public static String getVersion() {
        return "12.10.0";
    }

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return PRIVACY_POLICY;
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Unlike the real SDK, no server is contacted: the only check is a non-empty SDK key, and the
     * flags are ignored.
     */
    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(sdkKey)) {
                listener.onConnectFailure();
                return;
            }
            connected = true;
            listener.onConnectSuccess();
        });
    }

    public static String getUserToken() {
        return USER_TOKEN;
    }

    public static void setActivity(Activity activity) {
        Tapjoy.activity = activity;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
