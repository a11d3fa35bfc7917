// Stand-in for com.onesignal.OneSignal: no push service here; keeps the app context and clears the notifications it posted.
package com.onesignal;

import android.app.NotificationManager;
import android.content.Context;

public class OneSignal {
    static Context sAppContext;

    public static void initWithContext(Context context) {
        sAppContext = context.getApplicationContext();
    }

    static String sAppId;

    public static void setAppId(String appId) {
        sAppId = appId;
    }

    /**
     * Cancels every notification of the app, unlike OneSignal, which clears only its own.
     */
    public static void clearOneSignalNotifications() {
        if (sAppContext == null) return;
        NotificationManager nm = (NotificationManager) sAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }
}
