/*
 * OneSignal handler that rewrites incoming remote notifications before they are displayed. Title,
 * body and launch URL are copied into fields that the notification extender reads when the
 * notification is built. If any of the three is empty, the builder is left as it came. A title of
 * exactly "Puzzle!" produces an "Attention!" notification whose tap opens the launch URL; it also
 * stores a flag, the body and the URL in the default shared preferences. Any other title opens
 * IntroLoadingActivity on tap. The event is then completed with the modified copy.
 */
package ru.dravorio.game;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

public class PuzzleOnlineNotificationService implements OneSignal.OSRemoteNotificationReceivedHandler {
    /**
     * Per-notification values, written in remoteNotificationReceived and read by the extender
     * lambda.
     */
    private String title, opisanie, url;
    private SharedPreferences mSettings;

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent pushNotification) {
        // The application context is captured for the preferences and for the pending intents
        // built inside the extender.
        final Context fcontext = context.getApplicationContext();
        try {
            mSettings = PreferenceManager.getDefaultSharedPreferences(fcontext);
        } catch (Exception ignore) {
        }
        // Each read is wrapped separately, so a failure in one leaves the others unaffected.
        OSNotification notification = null;
        try {
            notification = pushNotification.getNotification();
        } catch (Exception ignore) {
        }
        try {
            if (notification != null) title = notification.getTitle();
        } catch (Exception ignore) {
        }
        try {
            if (notification != null) opisanie = notification.getBody();
        } catch (Exception ignore) {
        }
        try {
            if (notification != null) url = notification.getLaunchURL();
        } catch (Exception ignore) {
        }
        OSMutableNotification notification1 = null;
        // No notification means no copy, and null is passed to complete below.
        if (notification != null) notification1 = notification.mutableCopy();
        try {
            // A fixed id, so every notification handled here is posted under the same Android
            // notification id.
            if (notification1 != null) notification1.setAndroidNotificationId(4563);
            if (notification1 != null)
                notification1.setExtender(builder -> {
                    try {
                        // These three checks pass only notifications with a URL, a title and a
                        // body; otherwise the builder is returned unchanged.
                        if (TextUtils.isEmpty(url)) {
                            return builder;
                        }
                        if (TextUtils.isEmpty(title)) {
                            return builder;
                        }
                        if (TextUtils.isEmpty(opisanie)) {
                            return builder;
                        }
                        if ("Puzzle!".equals(title)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Android 12 (S) and later require an explicit mutability flag, so
                            // FLAG_IMMUTABLE is used there and no flags are used before it.
                            PendingIntent pIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                                    PendingIntent.getActivity(fcontext, 0, intent, PendingIntent.FLAG_IMMUTABLE) :
                                    PendingIntent.getActivity(fcontext, 0, intent, 0);
                            builder.setContentIntent(pIntent).setSmallIcon(R.drawable.ic_stat_downerr)
                                    .setPriority(Notification.PRIORITY_MAX)
                                    .setContentTitle("Attention!").setContentText(opisanie)
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(opisanie))
                                    .setAutoCancel(true);
                            // Without preferences the notification is still shown, but nothing is
                            // stored.
                            if (mSettings == null) return builder;
                            try {
                                // The flag, body and URL go to the default preferences under
                                // "newWar", "newWarOpis" and "newWarUrl"; each write is separate
                                // and its failure is ignored.
                                mSettings.edit().putBoolean("newWar", true).apply();
                            } catch (Exception ignore) {
                            }
                            if (!TextUtils.isEmpty(opisanie)) {
                                try {
                                    mSettings.edit().putString("newWarOpis", opisanie).apply();
                                } catch (Exception ignore) {
                                }
                            }
                            if (TextUtils.isEmpty(url)) return builder;
                            try {
                                mSettings.edit().putString("newWarUrl", url).apply();
                            } catch (Exception ignore) {
                            }
                        } else {
                            Intent intent = new Intent(fcontext, IntroLoadingActivity.class);
                            // If IntroLoadingActivity is already in the task, the activities above
                            // it are cleared and it receives the intent instead of a new copy
                            // being stacked.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            PendingIntent pIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                                    PendingIntent.getActivity(fcontext, 0, intent, PendingIntent.FLAG_IMMUTABLE) :
                                    PendingIntent.getActivity(fcontext, 0, intent, 0);
                            builder.setContentIntent(pIntent).setSmallIcon(R.drawable.ic_stat_downerr)
                                    .setPriority(Notification.PRIORITY_MAX)
                                    .setContentTitle(title).setVisibility(Notification.VISIBILITY_PUBLIC)
                                    .setContentText(opisanie)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(opisanie))
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setAutoCancel(true);
                        }
                    } catch (Exception e) {
                        // Errors while building are tagged with a custom key and reported; the
                        // builder is still returned, so the notification can show.
                        FirebaseCrashlytics.getInstance().setCustomKey("HGHHGJ", "NOTIFICATIONONESIGNAL");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    return builder;
                });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            // Hands the mutable copy back to OneSignal; exceptions here are ignored.
            if (pushNotification != null) pushNotification.complete(notification1);
        } catch (Exception ignore) {
        }
    }
}
