// Stand-in for com.onesignal.OSNotification: a received push's title, body and launch URL.
package com.onesignal;

import androidx.core.app.NotificationCompat;

public class OSNotification {
    final String mTitle, mBody, mLaunchURL;
    int mAndroidNotificationId;
    NotificationCompat.Extender mExtender;

    public OSNotification(String title, String body, String launchURL) {
        mTitle = title;
        mBody = body;
        mLaunchURL = launchURL;
        mAndroidNotificationId = (int) (System.nanoTime() & 0x7fffffff);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBody() {
        return mBody;
    }

    public String getLaunchURL() {
        return mLaunchURL;
    }

    public int getAndroidNotificationId() {
        return mAndroidNotificationId;
    }

    public OSMutableNotification mutableCopy() {
        OSMutableNotification copy = new OSMutableNotification(mTitle, mBody, mLaunchURL);
        copy.mAndroidNotificationId = mAndroidNotificationId;
        copy.mExtender = mExtender;
        return copy;
    }
}
