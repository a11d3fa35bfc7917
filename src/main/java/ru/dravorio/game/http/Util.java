/*
 * Shared Android helpers: centered red toasts (or a snackbar when a view is given), theme color
 * lookup, popup window layout params, status bar color, recursive file copy and delete, app
 * restart, and choosing a data folder from SharedPreferences. Instance methods are reached through
 * the object held by InstanceHolder. copyDirectory and copy call each other to walk a tree, and
 * copyFile streams each file's bytes. Errors are mostly caught here and ignored, shown as a toast,
 * or sent to Crashlytics, so the declared throws clauses rarely fire.
 */
package ru.dravorio.game.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import ru.dravorio.game.R;

public class Util {
    public Util() {
    }

    /**
     * Returns the instance held in InstanceHolder, which is created when that holder class is
     * first initialized, so every caller of this method gets the same object.
     */
    public static Util getInstance() {
        return InstanceHolder.getInstance2();
    }

    @Override
    @NotNull
    public Object clone() throws CloneNotSupportedException {
        // Cloning always fails, so this method never yields a second copy of the shared instance.
        throw new CloneNotSupportedException();
    }

    /**
     * With a null context nothing happens. If getView() returns null, the chained findViewById
     * throws, the inner catch skips the white-on-red styling, and the toast is still shown plain.
     */
    public static void showLongToast(Context context, String text) {
        try {
            if (context != null) {
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                try {
                    TextView v = toast.getView().findViewById(android.R.id.message);
                    View toastView = toast.getView();
                    if (v != null && toastView != null) {
                        v.setTextColor(Color.WHITE);
                        try {
                            v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        } catch (Exception e) {
                            //
                        }
                        toastView.setBackgroundColor(Color.RED);
                    }
                } catch (Exception e) {
                    //
                }
                toast.show();
            }
        } catch (Exception e1) {
            //
        }
    }

    /**
     * Same styling and fallbacks as showLongToast, but the caller picks the duration, which goes
     * straight to Toast.makeText.
     */
    public static void showToastWithDuration(Context context, String text, int duration) {
        try {
            if (context != null) {
                Toast toast = Toast.makeText(context, text, duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                try {
                    TextView v = toast.getView().findViewById(android.R.id.message);
                    View toastView = toast.getView();
                    if (v != null && toastView != null) {
                        v.setTextColor(Color.WHITE);
                        try {
                            v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        } catch (Exception e) {
                            //
                        }
                        toastView.setBackgroundColor(Color.RED);
                    }
                } catch (Exception e) {
                    //
                }
                toast.show();
            }
        } catch (Exception e1) {
            //
        }
    }

    /**
     * Returns if an Uri has the "file" scheme.
     */
    public static boolean isFileSystemPath(@NonNull Uri uri) {
        // A Uri with no scheme, such as one parsed from "/sdcard/a.txt", throws here instead of
        // returning false; the comparison is case-sensitive, so "FILE" does not match.
        String scheme = uri.getScheme();
        if (scheme == null) {
            throw new IllegalArgumentException("Scheme of " + uri.getPath() + " is null");
        } else {
            return scheme.equals("file");
        }
    }
    /**
     * Uses 0 as the fallback, which is a fully transparent color, when the theme does not define
     * the attribute.
     */
    public static int resolveColor(Context context, @AttrRes int colorAttribute) {
        return resolveColor(context, colorAttribute, 0);
    }
    public static int resolveColor(
            Context context, @AttrRes int colorAttribute, int fallBackColor) {
        int color;
        // The array holds only the requested attribute, so its value sits at index 0; recycle runs
        // in finally so the TypedArray is released even if getColor throws.
        TypedArray a =
                context.getTheme().obtainStyledAttributes(new int[] {colorAttribute});
        try {
            color = a.getColor(0, fallBackColor);
        } finally {
            a.recycle();
        }
        return color;
    }

    @SuppressLint("RtlHardcoded")
    public static WindowManager.LayoutParams retrievePopupLayoutParamsFromPrefs(
            Context context,
            int screenWidth,
            int screenHeight) {
        // Size comes only from the dimension resource and the 16:9 rule. With a 320px width the
        // height is 180. On a 1080x1920 screen that gives x = 540 - 160 = 380 and y = 960 - 90 =
        // 870, which centers the popup.
        final float defaultSize =
                context.getResources().getDimension(R.dimen.popup_default_width);
        // LEFT|TOP makes x and y offsets from the screen's top-left corner, which the centering
        // math below relies on.
        final int gravity = Gravity.LEFT | Gravity.TOP;
        final int flags = IDLE_WINDOW_FLAGS;
        final float popupWidth = defaultSize;
        final float popupHeight = getMinimumVideoHeight(popupWidth);

        final WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(
                        (int) popupWidth, (int) popupHeight,
                        popupLayoutParamType(),
                        flags,
                        PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        params.x = (int) (screenWidth / 2f - popupWidth / 2f);
        params.y = (int) (screenHeight / 2f - popupHeight / 2f);
        return params;
    }
    // Idle popup window
    public static final int IDLE_WINDOW_FLAGS = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
    /**
     * Divides by 16/9. For example, a width of 320 gives 320 / 1.777... = 180.
     */
    public static float getMinimumVideoHeight(final float width) {
        return width / (16.0f / 9.0f); // Respect the 16:9 ratio that most videos have
    }
    public static int popupLayoutParamType() {
        // From Android O, overlay windows from apps must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE
        // is used only on older versions.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_PHONE
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

    public static void setSystemBarColor(final Activity activity,
                                         @ColorRes final int color) {
        try {
            final Window window = activity.getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar backgrounds
            // and the status bar is not translucent, hence these two flag changes first. Any
            // failure, such as a null activity, is ignored.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(activity.getResources().getColor(color));
        } catch (Exception e) {
            //
        }
    }

    /**
     * Keeps the text before the first "&": "abc&x=1" gives "abc". With no "&", indexOf returns -1
     * and substring throws, so the link is returned unchanged; a null link likewise returns null.
     */
    public String getIdFromLink(final String link) {
        String tmp = link;
        try {
            tmp = link.substring(0, link.indexOf("&"));
        } catch (Exception e) {
            //
        }
        return tmp;
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other status, or an exception, gives
     * false.
     */
    public boolean isGPServicesAvailable(Context context) {
        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(context);
            return result == com.google.android.gms.common.ConnectionResult.SUCCESS;
        } catch (Exception e) {
            return false;
        }
    }

    public final void copyDirectory(final Context context, final File sourceLocation, final File targetLocation) throws Exception {
        // Создаем целевую папку, если она не существует
        try {
            if (!targetLocation.exists()) {
                // mkdir creates only the last level, so the parent of targetLocation must already
                // exist; a failure here is not checked and shows up later when writing children.
                targetLocation.mkdir();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Копируем все файлы и папки из sourceLocation в targetLocation
        try {
            // list() returns null when the source is not a readable directory; requireNonNull then
            // throws, and the catch records it to Crashlytics instead of propagating. Each child
            // is handed to copy, which recurses back here for subdirectories.
            for (String child : Objects.requireNonNull(sourceLocation.list())) {
                copy(context, new File(sourceLocation, child), new File(targetLocation, child));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void copy(final Context context, final File sourceLocation, final File targetLocation) throws Exception {
        try {
            // Picks the directory or file path for each entry; any exception from either branch is
            // swallowed here, so one failed entry does not stop its siblings.
            if (sourceLocation.isDirectory()) {
                copyDirectory(context, sourceLocation, targetLocation);
            } else {
                copyFile(context, sourceLocation, targetLocation);
            }
        } catch (Exception e) {
            //
        }
    }

    public void copyFile(final Context context, final File sourceLocation, final File targetLocation) throws Exception {
        // Nested try-with-resources closes the output before the input. FileOutputStream truncates
        // an existing target. read returns -1 at end of stream, which ends the loop, and each pass
        // copies at most 1024 bytes.
        try (InputStream in = new FileInputStream(sourceLocation)) {
            try (OutputStream out = new FileOutputStream(targetLocation)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        } catch (Exception e) {
            try {
                // The message check comes after TextUtils.isEmpty, so a null message is skipped
                // instead of throwing; the error text decides between the "no space" and
                // "permission denied" toasts.
                if (context != null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("No space")) {
                    Toast toast = Toast.makeText(context, R.string.empttysize, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    try {
                        TextView v = toast.getView().findViewById(android.R.id.message);
                        View toastView = toast.getView();
                        if (v != null && toastView != null) {
                            v.setTextColor(Color.WHITE);
                            try {
                                v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            } catch (Exception e1) {
                                //
                            }
                            toastView.setBackgroundColor(Color.RED);
                        }
                    } catch (Exception r) {
                        //
                    }
                    toast.show();
                } else if (context != null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("Permission denied")) {
                    Toast toast = Toast.makeText(context, R.string.info_permission_denied, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    try {
                        TextView v = toast.getView().findViewById(android.R.id.message);
                        View toastView = toast.getView();
                        if (v != null && toastView != null) {
                            v.setTextColor(Color.WHITE);
                            try {
                                v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            } catch (Exception e1) {
                                //
                            }
                            toastView.setBackgroundColor(Color.RED);
                        }
                    } catch (Exception r) {
                        //
                    }
                    toast.show();
                }
            } catch (Exception ex) {
                //
            }
            // Runs for every copy failure, whether or not a toast was shown.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void deleteRecursive(File fileOrDirectory)
    {
        if (fileOrDirectory != null) {
            // Children are deleted first because File.delete fails on a directory that is not
            // empty; an empty or unlistable directory skips straight to its own delete.
            if (fileOrDirectory.isDirectory())
                if (fileOrDirectory.listFiles() != null && Objects.requireNonNull(fileOrDirectory.listFiles()).length > 0) {
                    for (File child : Objects.requireNonNull(fileOrDirectory.listFiles()))
                        deleteRecursive(child);
                }

            // The boolean result of delete is ignored, so a failed delete goes unreported; a null
            // argument does nothing.
            fileOrDirectory.delete();
        }
    }

    public void toast(Context context, String s) {
        // Posting to the main looper lets background threads call this; the toast appears after
        // the current main-thread work finishes.
        new Handler(Looper.getMainLooper()).post(()-> Util.showLongToast(context, s));
    }

    public void toast(Context context, String s, int t) {
        new Handler(Looper.getMainLooper()).post(()-> Util.showToastWithDuration(context, s, t));
    }

    public void showFastSnackBar(String  msg, View view, Context context) {
        showSnackOrToast(msg, view, context);
    }

    /**
     * Finishes the activity and starts it again with its own launching intent; the process keeps
     * running.
     */
    public void restartApp(Activity activity) {
        if (activity != null) {
            Intent intent = activity.getIntent();
            activity.finish();
            activity.startActivity(intent);
        }
    }

    @SuppressLint("WrongConstant")
    public void restartApp2(Activity activity) {
        if (activity != null) {
            try {
                AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                if (mgr != null) {
                    // Schedules the same intent one second ahead with RTC, then kills the process
                    // so the alarm starts a fresh one. FLAG_CANCEL_CURRENT with request code 0
                    // replaces a matching earlier PendingIntent. If AlarmManager is null, the
                    // process is still killed.
                    mgr.set(AlarmManager.RTC,
                            System.currentTimeMillis() + 1000,
                            PendingIntent.getActivity(
                                    activity.getBaseContext(),
                                    0,
                                    new Intent(activity.getIntent()),
                                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                            ));
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Exception e) {
                //
            }
        }
    }

    /**
     * A non-null view gets a short Snackbar; otherwise a styled centered toast is shown; with both
     * null nothing happens.
     */
    public final void showSnackOrToast(String  msg, View view, Context context) {
        if (view != null) {
            Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
        } else if (context != null) {
            try {
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                try {
                    TextView v = toast.getView().findViewById(android.R.id.message);
                    View toastView = toast.getView();
                    if (v != null && toastView != null) {
                        v.setTextColor(Color.WHITE);
                        try {
                            v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        } catch (Exception e) {
                            //
                        }
                        toastView.setBackgroundColor(Color.RED);
                    }
                } catch (Exception e) {
                    //
                }
                toast.show();
            } catch (Exception e1) {
                //
            }
        }
    }

    /**
     * Method to specify where we work with the data, it is done via SharedPreferences!
     * */
    public File getDataFolder(final Context c, final String path2) {
        SharedPreferences directoryPref = PreferenceManager.getDefaultSharedPreferences(c);
        String myDirectory2 = null;
        // Without a "directorio" value the app-specific external directory for path2 is returned,
        // which can be null when that storage is not available.
        if (directoryPref != null && directoryPref.contains("directorio")) {
            myDirectory2 = directoryPref.getString("directorio", null);
        }
        if (myDirectory2 == null) {
            return c.getExternalFilesDir(path2);
        }
        File folderFile = new File(myDirectory2);
        if (!folderFile.exists()) {
            // mkdir creates only one level, so a configured root whose parent is missing returns
            // null.
            if (!folderFile.mkdir()) {
                return null;
            }
        }
        if (path2 == null) {
            return folderFile;
        }
        String path = path2;
        final String[] array = path.split("/");
        for (int i = 0; i < array.length; ++i) {
            // Split drops trailing empty strings, so "a/b/" gives ["a", "b"] and is handled like
            // "a/b".
            if (array.length > 0) {
                if (i < array.length - 1) {
                    // Each segment except the last is resolved inside the folder of the previous
                    // segment, creating it when missing; for "a/b/c" this walks "a" then "a/b",
                    // then creates "c" inside "a/b".
                    final String subfolder = array[i];
                    folderFile = new File(folderFile, subfolder);
                    if (!folderFile.exists() && !folderFile.mkdir()) {
                        return null;
                    }
                }
                // After the loop, path holds the last segment: "a/b/c" leaves folderFile at
                // root/a/b and path "c".
                path = array[i];
            }
        }
        File file = new File(folderFile, path);
        // The last folder is created only when its parent is writable; if the parent is not
        // writable, the File is returned even though it may not exist.
        if (!file.exists() && folderFile.canWrite() && !file.mkdir()) {
            return null;
        }
        return file;
    }

    /**
     * Holds the Util instance used by getInstance, built once when this class is initialized.
     */
    public static class InstanceHolder {
        public static final Util instance = new Util();
        public static Util getInstance2() {
            return instance;
        }
    }

}
