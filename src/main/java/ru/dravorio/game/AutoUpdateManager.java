/*
 * Cancels two background jobs scheduled through WorkManager under fixed unique names, and builds
 * the network constraint used for such work. Each cancel call wraps WorkManager in a try and
 * records any failure to Crashlytics instead of throwing.
 */
package ru.dravorio.game;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AutoUpdateManager {

    /**
     * Unique work name. Cancellation only reaches work that was enqueued under exactly this
     * string.
     */
    public static final String WORK_ID_FEED_UPDATE = "ru.dravorio.game.FeedUpdateWorker";

    public static final String WORK_ID_FEED_NEWS = "ru.dravorio.game.FeedCheakWorker";

    public static void disableAutoUpdate(Context context) {
        try {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_ID_FEED_UPDATE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void disableAutoNews(Context context) {
        try {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_ID_FEED_NEWS);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * When wifi-only is asked for, the rule is UNMETERED, so any unmetered network meets it, not
     * only Wi-Fi. Otherwise any connected network meets it.
     */
    public static Constraints getConstraints(boolean isNetworkWifiOnly) {
        Constraints.Builder constraints = new Constraints.Builder();
        if (isNetworkWifiOnly) {
            constraints.setRequiredNetworkType(NetworkType.UNMETERED);
        } else {
            constraints.setRequiredNetworkType(NetworkType.CONNECTED);
        }
        return constraints.build();
    }

    /**
     * Private, so the class holds only static members and is never created.
     */
    private AutoUpdateManager() {
    }
}
