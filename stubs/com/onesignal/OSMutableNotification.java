// Stand-in for com.onesignal.OSMutableNotification: a push whose notification id and builder extender the app may change before it is shown.
package com.onesignal;

import androidx.core.app.NotificationCompat;

public class OSMutableNotification extends OSNotification {

    OSMutableNotification(String title, String body, String launchURL) {
        super(title, body, launchURL);
    }

    public void setAndroidNotificationId(int id) {
        mAndroidNotificationId = id;
    }

    public void setExtender(NotificationCompat.Extender extender) {
        mExtender = extender;
    }
}
