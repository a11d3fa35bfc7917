/*
 * Starts the activity from the package manager's launch intent and steps the main looper in 50 ms
 * slices, each after 5 ms of real sleep, until that activity starts MainActivity. MainActivity is
 * then built and set up with the intent it was started with, and returned. After 1200 steps, 60
 * seconds of looper time, it fails with an AssertionError.
 */
package ru.dravorio.game.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.dravorio.game.MainActivity;

/** Starts the app as the launcher does and follows the splash to the home screen. */
final class AppHome {

    private AppHome() {
    }

    static MainActivity start() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(forIntent(intent), intent).setup().get();
        for (int i = 0; i < 1200; i++) {
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Any other started activity is taken off the queue and skipped.
            if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                return Robolectric.buildActivity(MainActivity.class, next).setup().get();
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("the splash did not open the home screen");
    }

    /**
     * Turns a failed class lookup into an AssertionError, so callers have no checked exception to
     * handle.
     */
    private static Class<? extends Activity> forIntent(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
