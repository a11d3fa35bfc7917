package ru.dravorio.game.utils;

import android.app.Activity;
import android.content.Intent;

import ru.dravorio.game.R;

/**
 * Sharing of the app with friends.
 */
public class SNSUtil {

    private SNSUtil() {
    }

    /**
     * Opens a chooser to send the app's store link as text.
     */
    public static void shareApp(Activity activity) {
        // Built from the package name at run time, so the link matches the installed app id.
        String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.sharecontent) + " " + link);
        // The chooser asks every time instead of using a default app.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_to_friend)));
    }
}
