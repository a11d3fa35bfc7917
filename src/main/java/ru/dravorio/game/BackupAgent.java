package ru.dravorio.game;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
            // Each folder has its own key, and its helper names the files under it.
            addHelper("puzzleData", new FileBackupHelper(this, filesUnder("puzzleData")));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            addHelper("puzzleHistory", new FileBackupHelper(this, filesUnder("puzzleHistory")));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            addHelper("puzzleImages", new FileBackupHelper(this, filesUnder("puzzleImages")));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            addHelper("puzzleUserData", new FileBackupHelper(this, filesUnder("puzzleUserData")));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * FileBackupHelper takes plain files relative to the files folder: those under the folder dir.
     */
    private String[] filesUnder(String dir) {
        List<String> names = new ArrayList<>();
        collectFiles(new File(getFilesDir(), dir), dir, names);
        return names.toArray(new String[0]);
    }

    private static void collectFiles(File folder, String path, List<String> names) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) collectFiles(file, path + "/" + file.getName(), names);
            else names.add(path + "/" + file.getName());
        }
    }
}
