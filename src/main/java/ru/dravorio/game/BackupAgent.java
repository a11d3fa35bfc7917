/*
 * Ties the app into Android backup. onCreate registers one helper for two shared-preference files
 * and one helper each for four folders under the files folder. requestBackup only tells
 * BackupManager that data changed; the system then runs this agent later. On restore, each folder
 * helper writes back the entries whose key starts with its folder name, and only if the resolved
 * path stays inside that folder.
 */
package ru.dravorio.game;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupManager;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class BackupAgent extends BackupAgentHelper {

    /**
     * dataChanged only marks data as changed and does not back up at once. A failure is recorded
     * to Crashlytics and not thrown to the caller.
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
        // Both branches build the same helper, for the default preferences file and
        // "sittingstemp".
        if (Build.VERSION.SDK_INT >= 24) {
            // name of the default shared preferences file
            backupHelper = new SharedPreferencesBackupHelper(this, getPackageName() + "_preferences",
                    "sittingstemp");
        } else {
            backupHelper = new SharedPreferencesBackupHelper(this, getPackageName() + "_preferences",
                    "sittingstemp");
        }
        try {
            // Each addHelper sits in its own try, so a failure for one key still lets the later
            // helpers register.
            addHelper("prefs", backupHelper);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            // Each folder has its own key; its helper backs up the files under it and restores any file under it.
            addHelper("puzzleData", folderHelper("puzzleData"));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            addHelper("puzzleHistory", folderHelper("puzzleHistory"));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            addHelper("puzzleImages", folderHelper("puzzleImages"));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            addHelper("puzzleUserData", folderHelper("puzzleUserData"));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * FileBackupHelper restores only the files it names, and on a fresh install none exist yet:
     * on restore, every entity under the folder dir is written to that path under the files folder.
     */
    private FileBackupHelper folderHelper(final String dir) {
        // The file list is read when the helper is built in onCreate, so a file created after that
        // is backed up only once a later agent is created.
        return new FileBackupHelper(this, filesUnder(dir)) {
            @Override
            public void restoreEntity(BackupDataInputStream data) {
                // Skips entities with keys from other folders. For dir "puzzleData", the key
                // "puzzleData/a/b.png" passes and "puzzleImages/c.png" does not.
                if (!data.getKey().startsWith(dir + "/")) return;
                File file = new File(getFilesDir(), data.getKey());
                try {
                    // The separator is added so that a sibling such as "puzzleDataX" does not
                    // match the prefix. Canonical paths resolve "..", so a key like
                    // "puzzleData/../x" lands outside the folder and is dropped.
                    String folder = new File(getFilesDir(), dir).getCanonicalPath() + File.separator;
                    if (!file.getCanonicalPath().startsWith(folder)) return;
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return;
                }
                // Creates missing parent folders for nested keys such as "puzzleData/sub/a.png".
                // If that fails, the error shows up when FileOutputStream opens the file and is
                // recorded below.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // Copies in 8 KB chunks until read returns 0 or less. try-with-resources
                    // closes the stream even when a write fails.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = data.read(buffer)) > 0) out.write(buffer, 0, read);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        };
    }

    /**
     * FileBackupHelper takes plain files relative to the files folder: those under the folder dir.
     */
    private String[] filesUnder(String dir) {
        List<String> names = new ArrayList<>();
        // Key order follows listFiles, which gives no fixed order.
        collectFiles(new File(getFilesDir(), dir), dir, names);
        return names.toArray(new String[0]);
    }

    /**
     * Walks the folder depth-first and builds keys with "/". A folder that does not exist or
     * cannot be read makes listFiles return null and adds nothing.
     */
    private static void collectFiles(File folder, String path, List<String> names) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) collectFiles(file, path + "/" + file.getName(), names);
            else names.add(path + "/" + file.getName());
        }
    }
}
