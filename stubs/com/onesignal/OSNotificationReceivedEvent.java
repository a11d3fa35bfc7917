// Stand-in for com.onesignal.OSNotificationReceivedEvent: a received push; complete(notification) posts it (through its extender), complete(null) drops it.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public class OSNotificationReceivedEvent {
    static final String CHANNEL_ID = "fcm_fallback_notification_channel";

    private final Context mContext;
    private final OSNotification mNotification;
    private boolean mCompleted;

    public OSNotificationReceivedEvent(Context context, OSNotification notification) {
        mContext = context.getApplicationContext();
        mNotification = notification;
        if (OneSignal.sAppContext == null) OneSignal.sAppContext = mContext;
    }

    public OSNotification getNotification() {
        return mNotification;
    }

    /**
     * Only the first call counts; the notification is posted here as a plain title-and-body
     * notification on a fallback channel rather than through OneSignal's own display handling.
     */
    public synchronized void complete(OSNotification notification) {
        if (mCompleted) return;
        mCompleted = true;
        if (notification == null) return;
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(mContext.getApplicationInfo().icon != 0 ? mContext.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true);
        if (notification.mExtender != null) builder = builder.extend(notification.mExtender);
        nm.notify(notification.getAndroidNotificationId(), builder.build());
    }
}
