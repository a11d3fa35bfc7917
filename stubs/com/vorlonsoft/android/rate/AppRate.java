// Stand-in for com.vorlonsoft.android.rate.AppRate: counts launches and days since install in preferences and shows a rate dialog (rate / later / never) once the conditions are met.
package com.vorlonsoft.android.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class AppRate {
    private static final String PREF_FILE = "androidrate_pref_file";
    private static final String KEY_INSTALL_DATE = "androidrate_install_date";
    private static final String KEY_LAUNCH_TIMES = "androidrate_launch_times";
    private static final String KEY_REMIND_DATE = "androidrate_remind_interval";
    private static final String KEY_REMIND_LAUNCHES = "androidrate_remind_launches_number";
    private static final String KEY_AGREE = "androidrate_is_agree_show_dialog";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static AppRate sInstance;

    private final Context mContext;
    private byte mInstallDays = 10;
    private byte mLaunchTimes = 10;
    private byte mRemindInterval = 1;
    private byte mRemindLaunchesNumber = 0;
    private boolean mShowLaterButton = true;
    private boolean mShowNeverButton = true;
    private boolean mDebug;
    private OnClickButtonListener mListener;

    private AppRate(Context context) {
        mContext = context.getApplicationContext();
    }

    public static AppRate with(Context context) {
        if (sInstance == null) {
            synchronized (AppRate.class) {
                if (sInstance == null) sInstance = new AppRate(context);
            }
        }
        return sInstance;
    }

    public AppRate setInstallDays(byte installDays) {
        mInstallDays = installDays;
        return this;
    }

    public AppRate setLaunchTimes(byte launchTimes) {
        mLaunchTimes = launchTimes;
        return this;
    }

    public AppRate setRemindInterval(byte remindInterval) {
        mRemindInterval = remindInterval;
        return this;
    }

    public AppRate setRemindLaunchesNumber(byte remindLaunchesNumber) {
        mRemindLaunchesNumber = remindLaunchesNumber;
        return this;
    }

    public AppRate setShowLaterButton(boolean show) {
        mShowLaterButton = show;
        return this;
    }

    public AppRate setShowNeverButton(boolean show) {
        mShowNeverButton = show;
        return this;
    }

    public AppRate setDebug(boolean debug) {
        mDebug = debug;
        return this;
    }

    public AppRate setOnClickButtonListener(OnClickButtonListener listener) {
        mListener = listener;
        return this;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /** Records this launch: the install date the first time, then the launch count. */
    public void monitor() {
        SharedPreferences p = prefs();
        SharedPreferences.Editor e = p.edit();
        if (!p.contains(KEY_INSTALL_DATE)) e.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        e.putInt(KEY_LAUNCH_TIMES, p.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        if (p.contains(KEY_REMIND_DATE)) e.putInt(KEY_REMIND_LAUNCHES, p.getInt(KEY_REMIND_LAUNCHES, 0) + 1);
        e.apply();
    }

    boolean shouldShowRateDialog() {
        SharedPreferences p = prefs();
        if (!p.getBoolean(KEY_AGREE, true)) return false;
        long now = System.currentTimeMillis();
        if (p.getInt(KEY_LAUNCH_TIMES, 0) < mLaunchTimes) return false;
        if (now - p.getLong(KEY_INSTALL_DATE, now) < mInstallDays * DAY) return false;
        if (p.contains(KEY_REMIND_DATE)) {
            if (now - p.getLong(KEY_REMIND_DATE, now) < mRemindInterval * DAY) return false;
            if (p.getInt(KEY_REMIND_LAUNCHES, 0) < mRemindLaunchesNumber) return false;
        }
        return true;
    }

    public static boolean showRateDialogIfMeetsConditions(Activity activity) {
        AppRate rate = with(activity);
        if (!rate.mDebug && !rate.shouldShowRateDialog()) return false;
        if (activity.isFinishing()) return false;
        rate.showRateDialog(activity);
        return true;
    }

    private void showRateDialog(Activity activity) {
        // Rating only stops further prompts here; AndroidRate also opens the app's store page.
        DialogInterface.OnClickListener click = (dialog, which) -> {
            SharedPreferences.Editor e = prefs().edit();
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                e.putLong(KEY_REMIND_DATE, System.currentTimeMillis()).putInt(KEY_REMIND_LAUNCHES, 0);
            } else {
                // Rated or refused: not asked again.
                e.putBoolean(KEY_AGREE, false);
            }
            e.apply();
            if (mListener != null) mListener.onClickButton((byte) which);
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, would you mind taking a moment to rate it? Thanks for your support!")
                .setPositiveButton("Rate it now", click);
        if (mShowLaterButton) builder.setNeutralButton("Remind me later", click);
        if (mShowNeverButton) builder.setNegativeButton("No, thanks", click);
        builder.show();
    }
}
