package ru.dravorio.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.text.DateFormat;
import java.util.Date;

/**
 * The periodic automatic sync that MainActivity schedules while sync is on: it runs only while
 * a Drive account is signed in and records the time of the sync in "sync_get_date".
 */
public class FeedUpdateWorker extends Worker {

    public FeedUpdateWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        SharedPreferences pms = PreferenceManager.getDefaultSharedPreferences(context);
        // Both sync on and a signed-in account are required; otherwise nothing is recorded.
        if (pms.getBoolean("sync_enable", false) && !TextUtils.isEmpty(GFile.getDisplayInfo(context))) {
            pms.edit().putString("sync_get_date", DateFormat.getDateTimeInstance().format(new Date())).apply();
        }
        // Always reports success, so a skipped run counts as done and is never retried.
        return Result.success();
    }
}
