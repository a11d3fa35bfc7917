/*
 * Walks the sync screen opened from the home menu through one ordered flow. With storage
 * permission granted, enabling sync starts Google sign-in under request code 1110, and the
 * signed-in result turns sync on and shows the account. The auto-sync box then turns on periodic
 * syncing, whose worker records a sync date. All state is read from the default shared
 * preferences, and the auto box is only expected to be enabled after sign-in, so the steps must
 * keep this order.
 */
package ru.dravorio.game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ru.dravorio.game.MainActivity;
import ru.dravorio.game.R;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.model.PuzzleListDatabase;

/** Menu "sync": storage permission, Google sign-in (request 1110), auto sync run by the worker. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Before
    public void setUp() {
        SettingManager.instance = null;
        PuzzleListDatabase.sharedInstance = null;
    }

    @Test
    public void signInAndAutoSync() throws Exception {
        MainActivity home = AppHome.start();
        // Both storage permissions are granted before the menu item is clicked, so the sync screen
        // opens with them already held.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        SharedPreferences pms = PreferenceManager.getDefaultSharedPreferences(home);
        // A stored interval of 300 lets the later tap on the interval control be seen replacing it
        // with 3600000, one hour in milliseconds.
        pms.edit().putLong("sync_auto_interval", 300).apply();
        shadowOf(home).clickMenuItem(R.id.sinhronis);
        // Idling the main looper commits the fragment transaction, so the fragment tagged
        // fragmetsync can be found.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View sync = home.getFragmentManager().findFragmentByTag("fragmetsync").getView();
        TextView account = sync.findViewById(R.id.sync_account);
        assertEquals(home.getString(R.string.sync_not_signed_in), account.getText().toString());

        sync.findViewById(R.id.sync_enable).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1110, signIn.requestCode);
        // The key directorio must already be stored by the time sign-in is requested.
        assertTrue(pms.contains("directorio"));
        // The user signs in (the sign-in stand-in answers only a test's own account).
        shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID, "42").putExtra(GoogleSignIn.EXTRA_EMAIL, "ann@example.com"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pms.getBoolean("sync_enable", false));
        assertTrue(account.getText().toString().startsWith("ann@example.com"));

        CheckBox auto = sync.findViewById(R.id.sync_auto);
        assertTrue(auto.isEnabled());
        auto.performClick();
        assertTrue(pms.getBoolean("sync_auto", false));
        // The periodic FeedUpdateWorker runs and records the sync.
        for (int i = 0; i < 50 && !pms.contains("sync_get_date"); i++) Thread.sleep(100);
        // The worker runs off the main thread, so the loop above polls for up to 5 s, 50 tries of
        // 100 ms, before this check.
        assertTrue(pms.contains("sync_get_date"));

        // A second tap turns auto sync off; reading with a default of true means the key must be
        // stored as false, not just absent.
        auto.performClick();
        assertFalse(pms.getBoolean("sync_auto", true));
        sync.findViewById(R.id.sync_interval).performClick();
        assertEquals(3600000L, pms.getLong("sync_auto_interval", 0));
    }
}
