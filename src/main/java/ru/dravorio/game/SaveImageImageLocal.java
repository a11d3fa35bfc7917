/*
 * Background task that writes a bitmap as a JPEG file and reports the result on the main thread.
 * doInBackground creates the directory if needed and compresses at quality 100 into name + ".jpg".
 * onPostExecute then passes the absolute path and name to the listener, or nulls when nothing was
 * saved.
 */
package ru.dravorio.game;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;

public class SaveImageImageLocal extends AsyncTask<Boolean, Void, Boolean> {
    private final String path;
    private final Bitmap download;
    private final String name;
    /**
     * Absolute path of the written file; it is reported only on success.
     */
    private String path1;
    private OnSaveFinishListener onSaveFinishListener;

    public SaveImageImageLocal(String path, Bitmap download, String name) {
        this.path = path;
        this.download = download;
        this.name = name;
    }

    @Override
    public Boolean doInBackground(Boolean... zero) {
        // An empty path or a missing bitmap skips the write and reports failure; the execute
        // arguments are never read.
        if (!TextUtils.isEmpty(path) && download != null) {
            FileOutputStream out = null;
            try {
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // For example, path "/data/imgs" and name "cat" give "/data/imgs/cat.jpg"; an
                // existing file with that name is overwritten.
                String fname = name + ".jpg";
                File file = new File(dir, fname);
                out = new FileOutputStream(file);
                path1 = file.getAbsolutePath();
                download.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                // Cleared so that the finally block does not close the stream a second time.
                out = null;
                return true;
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // With no listener set, the result is dropped; on failure the listener receives null for
        // both path and name.
        if (result) {
            if (onSaveFinishListener != null) {
                onSaveFinishListener.onSaveFinish(path1, name);
            }
        } else {
            if (onSaveFinishListener != null) {
                onSaveFinishListener.onSaveFinish(null, null);
            }
        }
    }

    /**
     * Sets listener on image save
     */
    public void setOnSaveSuccessListener(OnSaveFinishListener onSaveFinishListener) {
        this.onSaveFinishListener = onSaveFinishListener;
    }

    /**
     * Listener for notifying on image save change
     */
    public interface OnSaveFinishListener {
        void onSaveFinish(String path, String name);
    }
}
