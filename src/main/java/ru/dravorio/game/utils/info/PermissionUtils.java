package ru.dravorio.game.utils.info;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import ru.dravorio.game.R;

public class PermissionUtils {

    /**
     * Requests the <code>Manifest.permission.READ_EXTERNAL_STORAGE</code> permission.
     * If the permission was denied before and no rationale should be shown, a dialog
     * offering the app settings is displayed.
     *
     * @param context          The context for managing activity
     * @param requestId        The request code associated with the requested permission
     */
    public static boolean requestReadStoragePermission(
            final Context context, final int requestId) {
        // On platforms without runtime permissions hasPermission is always true, so the request
        // paths below run only from API 23 on.
        if (hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return true;
        } else {
            // The first request is tracked in default shared preferences under the permission
            // name, because shouldShowRequestPermissionRationale alone is false both before any
            // request and after a permanent denial.
            if (!wasPermissionRequested(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissionsCompat((Activity) context,
                        new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                        requestId);
                // Marked after asking, so a second call with the permission still missing goes to
                // the rationale or settings branch.
                markPermissionRequested(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                // A rationale here means the user denied once without blocking further prompts, so
                // asking again still shows the system dialog.
                if (shouldShowRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissionsCompat((Activity) context,
                            new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                            requestId);
                } else {
                    // Reached when the permission was requested before and no rationale is
                    // offered, meaning the system dialog would not appear; only the app settings
                    // screen can grant it now.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setTitle(R.string.permission_required);
                    builder.setMessage(R.string.storage_read_permission_denied_message);
                    builder.setPositiveButton(R.string.settings, new ReadSettingsClickListener(context));
                    builder.setNegativeButton(R.string.cancel, new ReadCancelClickListener());
                    // The dialog can only be left through one of its two buttons.
                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
            // False also while a request is in flight; the grant arrives later through the
            // activity's permission result callback with requestId.
            return false;
        }
    }

    /**
     * Requests the <code>Manifest.permission.WRITE_EXTERNAL_STORAGE</code> permission.
     * If the permission was denied before and no rationale should be shown, a dialog
     * offering the app settings is displayed.
     *
     * @param context          The calling Activity
     * @param requestId        The request code associated with the requested permission
     */
    public static boolean requestWriteStoragePermission(
            final Context context, final int requestId) {
        // From Android 11 on, this treats write access as granted without checking, so no request
        // or dialog is ever shown there.
        if (hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        } else {
            // WRITE_EXTERNAL_STORAGE permission has not been granted.
            if (!wasPermissionRequested(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Write External Storage permission has not been asked yet.
                requestPermissionsCompat((Activity) context,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestId);
                // Same ordering rule as the read path: mark only after the first request.
                markPermissionRequested(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                if (shouldShowRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissionsCompat((Activity) context,
                            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestId);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setTitle(R.string.permission_required);
                    builder.setMessage(R.string.storage_write_permission_denied_message);
                    builder.setPositiveButton(R.string.settings, new WriteSettingsClickListener(context));
                    builder.setNegativeButton(R.string.cancel, new WriteCancelClickListener());
                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }

            return false;
        }
    }

    /**
     * Manage App Info.
     */
    public static class ReadSettingsClickListener implements DialogInterface.OnClickListener {
        public final Context context;
        public ReadSettingsClickListener(Context ctx) {
            this.context = ctx;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is not cancelable, so this is one of only two ways out of it.
            openAppSettings(context);
        }
    }

    /**
     * Manage App Info.
     */
    public static class WriteSettingsClickListener implements DialogInterface.OnClickListener {
        public final Context context;
        public WriteSettingsClickListener(Context ctx) {
            this.context = ctx;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            openAppSettings(context);
        }
    }

    /**
     * Cancel.
     */
    public static class ReadCancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Cancel.
     */
    public static class WriteCancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Manage App Info.
     */
    public static void openAppSettings(Context context) {
        // Opens this app's details page in system settings, where the user can grant a permission
        // the system no longer prompts for.
        final Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        i.setData(uri);
        context.startActivity(i);
    }

    /**
     * Requests the permissions where runtime permissions are supported.
     */
    public static void requestPermissionsCompat(Activity activity,
            String[] permissions, int requestCode) {
        // Below API 23 this does nothing and no result callback follows; callers rely on
        // hasPermission being true there.
        if (isRuntimePermissionSupported()) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Indicates if a rationale should be shown; always false where runtime permissions are not supported.
     */
    public static boolean shouldShowRationale(Activity activity,
            String permission) {
        if (isRuntimePermissionSupported()) {
            return activity.shouldShowRequestPermissionRationale(permission);
        } else {
            return false;
        }
    }

    /**
     * Indicates if permission was already requested.
     */
    public static boolean wasPermissionRequested(Context context,
            String permission) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Keyed by the full permission name in the app's default preferences, so it shares that
        // namespace with any other default preference.
        return prefs.getBoolean(permission, false);
    }

    /**
     * Indicates if the permission is granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (isRuntimePermissionSupported()) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            // 권한 체크를 런타임에 확인할수 있는 버전 미만인 경우에는 true를 리턴한다.
            return true;
        }
    }

    /** Marks a permission as requested in the shared preferences. */
    public static void markPermissionRequested(Context context,
            String permission) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(permission, true).apply();
    }

    public static boolean isRuntimePermissionSupported() {
        // Greater than LOLLIPOP_MR1 means API 23 and above, where permissions are granted at run
        // time.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
