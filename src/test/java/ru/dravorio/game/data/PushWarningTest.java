/*
 * Feeds a push titled "Puzzle!" through the notification service and checks that a notification
 * with id 4563 is posted under the title "Attention!" with the body text kept. It then checks that
 * the home screen shows the same text in an alert dialog. The dialog is dismissed and the recorded
 * dialogs are reset, so a pause and resume of the same home screen that opens no new dialog shows
 * that the warning is not repeated.
 */
package ru.dravorio.game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import ru.dravorio.game.MainActivity;
import ru.dravorio.game.PuzzleOnlineNotificationService;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.model.PuzzleListDatabase;

/** A "Puzzle!" push is rewritten as a warning and shown once in the "Attention!" dialog. */
@RunWith(RobolectricTestRunner.class)
public class PushWarningTest {

    @Before
    public void setUp() {
        // Each test starts with no settings or data singleton, so the service and the home screen
        // build them from this test's own files.
        SettingManager.instance = null;
        PuzzleListDatabase.sharedInstance = null;
    }

    @Test
    public void warningShownOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new PuzzleOnlineNotificationService().remoteNotificationReceived(context, new OSNotificationReceivedEvent(context,
                new OSNotification("Puzzle!", "New puzzles are out", "https://example.com/new")));
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // The lookup is by the id the service is expected to post under; for any other id
        // getNotification returns null and the next line throws.
        Notification posted = shadowOf(nm).getNotification(4563);
        assertEquals("Attention!", shadowOf(posted).getContentTitle().toString());
        assertEquals("New puzzles are out", shadowOf(posted).getContentText().toString());

        MainActivity home = AppHome.start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Attention!", shadowOf(dialog).getTitle().toString());
        assertEquals("New puzzles are out", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        // Resetting clears the latest-dialog record, so the null check below passes only if
        // resuming opens no new dialog.
        ShadowAlertDialog.reset();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
