// Stand-in for the Pangle SDK's TTAdSdk: initializes when given an app id and reports success.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static boolean initSuccess;

    private TTAdSdk() {
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(config.getAppId())) {
                callback.fail(4000, "app id is empty");
                return;
            }
            // Any non-empty app id succeeds here.
            initSuccess = true;
            callback.success();
        });
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
