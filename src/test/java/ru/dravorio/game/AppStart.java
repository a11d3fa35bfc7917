/*
 * Drives the app from its launcher entry through every activity it starts, then checks the home
 * screen it ends on. start resolves the launcher activity and then alternates two calls: open
 * builds and records an activity, and waitForNextActivity runs the main looper in 100 ms steps
 * until that activity starts another. The screen counter and the seen list are shared across these
 * calls. record uses the counter to number each picture, and the waiting loop adds every visible
 * text to seen so the final checks can look for a progress label shown on the way. visibleTexts
 * and collect walk a view tree depth first.
 */
package ru.dravorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game the way the launcher does (Robolectric is its host): the manifest's launcher
 * activity with the launcher intent, then each activity the app starts. Each screen's visible
 * texts are printed and its picture written to target/screens/.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Numbers the recorded screens in order, so the first picture is named "1-" followed by the
     * activity's simple class name. It only grows during a run.
     */
    private int screen;
    /** Every text the screens showed while the start ran. */
    private final List<String> seen = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // Limiting the query to this app's package means only its own launcher entries match, and
        // exactly one must match. Its package and class names are then set on the intent so open
        // can load the class by name.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

        Activity home = open(launch);
        Intent next;
        // Follows each activity the app starts until no new one comes. The splash gets up to a
        // minute, as its loading runs on a worker thread.
        int waitSteps = 600;
        // The loop ends when an activity uses its whole step budget without starting another. home
        // then holds the last activity opened.
        while ((next = waitForNextActivity(home, waitSteps)) != null) {
            home = open(next);
            // Later activities get 100 steps, which is 10 seconds of app time.
            waitSteps = 100;
        }
        // Requires some screen on the way to have shown non-digits, a space, digits and a percent
        // sign, such as "Loading 45%". On failure the message lists every text seen.
        assertTrue(seen.toString(), seen.stream().anyMatch(t -> t.matches("\\D+ \\d+%")));

        assertEquals(MainActivity.class, home.getClass());
        // Texts come back in tree order, so the themelist label must come before the userlogin
        // label.
        List<String> tabs = visibleTexts(home.findViewById(R.id.tabs));
        assertEquals(List.of(home.getString(R.string.themelist), home.getString(R.string.userlogin)), tabs);
        // A height above zero means layout gave the banner view space on the 640dp screen.
        assertTrue("banner slot", home.findViewById(R.id.adView).getHeight() > 0);
        RecyclerView list = home.findViewById(R.id.theme_list);
        assertNotNull(list);
        assertEquals(18, list.getAdapter().getItemCount());
        // Only rows the RecyclerView has laid out are children, so the two titles checked below
        // must be among the rows visible at first, out of the 18 items.
        List<String> texts = visibleTexts(home.findViewById(R.id.theme_list));
        assertTrue(texts.toString(), texts.contains(home.getString(R.string.offline1)));
        assertTrue(texts.toString(), texts.contains(home.getString(R.string.animals)));
    }

    /**
     * Creates and shows the activity of the intent, lets its posts run, and records the screen.
     */
    private Activity open(Intent intent) throws Exception {
        // The intent must name a component. asSubclass throws ClassCastException if the named
        // class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup drives the activity through create, start and resume until it is visible. The 300
        // ms that follow let its posted work run before the screen is recorded.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        run(Duration.ofMillis(300));
        record(activity);
        return activity;
    }

    /**
     * Runs the main looper (and gives worker threads time) until the activity starts another one,
     * for at most the given number of 100 ms steps of app time.
     */
    private Intent waitForNextActivity(Activity activity, int steps) throws Exception {
        // Each step checks for a started activity before running the looper, so an activity
        // started during creation is found with no wait. getNextStartedActivity also removes the
        // intent it returns; an intent without a component is dropped and waiting goes on.
        for (int i = 0; i < steps; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                record(activity);
                return next;
            }
            run(Duration.ofMillis(100));
            // Texts are appended after every step, duplicates included, so seen can grow large
            // during a long splash.
            seen.addAll(visibleTexts(activity.getWindow().getDecorView()));
            // After step index 10, that is 11 steps or about 1.1 s of app time, one extra picture
            // is taken so a lingering screen has a mid-wait shot.
            if (i == 10) {
                record(activity);
            }
        }
        return null;
    }

    /**
     * Each 50 ms of looper time comes after 10 ms of real sleep, which gives worker threads wall
     * time. For example, 300 ms makes 6 rounds and 60 ms of real sleep. A duration that is not a
     * multiple of 50 rounds up, so 120 ms makes 3 rounds.
     */
    private static void run(Duration time) throws InterruptedException {
        for (long t = 0; t < time.toMillis(); t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void record(Activity activity) throws Exception {
        // The pre-increment makes numbering start at 1.
        String name = (++screen) + "-" + activity.getClass().getSimpleName();
        System.out.println("== " + name + ": " + visibleTexts(activity.getWindow().getDecorView()));
        shot(activity.getWindow().getDecorView(), name);
        // Only the most recent dialog is looked at, and only while it shows and its owner is this
        // activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            View root = dialog.getWindow().getDecorView();
            System.out.println("== " + name + " dialog: " + visibleTexts(root));
            shot(root, name + "-dialog");
        }
    }

    private static void shot(View root, String name) throws Exception {
        // A view that has not been laid out has zero size, and createBitmap rejects zero
        // dimensions. Such a view is skipped and no file is written.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The relative path resolves against the working directory. A picture with the same name
        // overwrites the earlier one.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree. The null check covers lookups like
        // findViewById that found nothing.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels count too. Empty texts are left out.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, which gives the drawing order the tab check
            // relies on.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
