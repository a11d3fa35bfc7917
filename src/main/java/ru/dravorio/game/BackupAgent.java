package ru.dravorio.game;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Registers the preferences and data files for Android key/value backup.
 */
public class BackupAgent extends BackupAgentHelper {

    /**
     * Only marks data as changed; the system decides when the backup actually runs.
     */
    public static void requestBackup(Context context) {
        try {
            BackupManager backupManager = new BackupManager(context);
            backupManager.dataChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onCreate() {

        SharedPreferencesBackupHelper backupHelper;
        // Both branches are the same, so the SDK check does not change behaviour.
        if (Build.VERSION.SDK_INT >= 24) {
            // name of the default shared preferences file
            backupHelper = new SharedPreferencesBackupHelper(this, getPackageName() + "_preferences",
                    "sittingstemp");
        } else {
            backupHelper = new SharedPreferencesBackupHelper(this, getPackageName() + "_preferences",
                    "sittingstemp");
        }
        try {
            addHelper("prefs", backupHelper);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            // The four file helpers share the key "files"; each addHelper under the same key may
            // replace the one before it.
            addHelper("files", new FileBackupHelper(this, "puzzleData"));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            addHelper("files", new FileBackupHelper(this, "puzzleHistory"));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            addHelper("files", new FileBackupHelper(this, "puzzleImages"));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            addHelper("files", new FileBackupHelper(this, "puzzleUserData"));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
