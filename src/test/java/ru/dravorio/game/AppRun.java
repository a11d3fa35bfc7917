package ru.dravorio.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ru.dravorio.game.utils.model.PuzzleListDatabase;

/** Starts the game through its splash with a launch intent and runs its main looper. */
final class AppRun {
    /**
     * Holds only static helpers.
     */
    private AppRun() {
    }

    /** Forgets the app's singletons, which outlive a test in Robolectric's shared class loader. */
    static void freshProcess() {
        // Cleared so the next access builds new singletons for this test.
        PuzzleListDatabase.sharedInstance = null;
        UserFragmentModel.ourInstance = null;
        Apps.update = false;
    }

    /** The splash with this intent, then the home screen it starts (controller kept for pause/resume). */
    static ActivityController<MainActivity> start(Intent launch) throws Exception {
        Activity intro = Robolectric.buildActivity(IntroLoadingActivity.class, launch).setup().get();
        // If the splash starts nothing within 15 s, next is null and MainActivity is built with a
        // null intent.
        Intent next = waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null)
                ? shadowOf(intro).getNextStartedActivity() : null;
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next).setup();
        run(300);
        return home;
    }

    /** Runs the main looper (worker threads get real time too) until the condition holds, at most 15 s. */
    static boolean waitFor(BooleanSupplier condition) throws Exception {
        // 300 checks with 50 ms of looper time between them give at most 15 s.
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) return true;
            run(50);
        }
        return condition.getAsBoolean();
    }

    static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            // The real sleep gives worker threads time while the looper clock moves on 50 ms.
            // run(120) takes three steps, as ms rounds up to whole 50 ms steps.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
