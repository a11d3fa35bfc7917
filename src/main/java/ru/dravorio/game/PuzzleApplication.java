/*
 * Application subclass that stores itself in a static field when created, then starts the Yandex
 * Mobile Ads SDK and OneSignal. Each SDK starts in its own try block, so a failure in one is
 * recorded to Crashlytics without stopping the other or the app start.
 */
package ru.dravorio.game;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OneSignal;
import com.yandex.mobile.ads.common.MobileAds;

import ru.dravorio.game.utils.info.Utility;

/**
 * The application: keeps the instance for the consent data and starts the ad and push SDKs once
 * per process.
 */
public class PuzzleApplication extends Application {

    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    private static PuzzleApplication instance;

    private DataUtil dataUtil;

    public static PuzzleApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            MobileAds.initialize(this, () -> Utility.logInfo("PuzzleApplication", "MobileAds initialized"));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            OneSignal.initWithContext(this);
            OneSignal.setAppId(ONESIGNAL_APP_ID);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public DataUtil getDataUtil() {
        // Built on the first request and reused afterwards.
        if (dataUtil == null) {
            dataUtil = new DataUtil(this);
        }
        return dataUtil;
    }
}
