/*
 * Checks that the transient play screen runs full screen and forwards its puzzle id to the play
 * screen within 300 ms of looper time. It then checks that the play screen, started with no
 * settings or data singleton set up, opens the intro loading screen instead of a puzzle.
 */
package ru.dravorio.game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.dravorio.game.IntroLoadingActivity;
import ru.dravorio.game.ui.activities.PuzzlePlayActivity;
import ru.dravorio.game.ui.activities.TransientPuzzlePlayActivity;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.model.PuzzleListDatabase;

/** The play screens' base: full screen, and without the puzzle data loaded the splash opens instead. */
@RunWith(RobolectricTestRunner.class)
public class PlayScreenBaseTest {

    @Test
    public void fullScreenAndSplashWithoutData() {
        // Clearing both singletons leaves the screens with no loaded data, which is the case the
        // final assertion expects.
        SettingManager.instance = null;
        PuzzleListDatabase.sharedInstance = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransientPuzzlePlayActivity.class)
                .putExtra("puzzleUUID", "animals-1");
        TransientPuzzlePlayActivity step = Robolectric.buildActivity(TransientPuzzlePlayActivity.class, intent).setup().get();
        assertTrue((step.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The forward is checked only after 300 ms of fake looper time, so any post delayed up to
        // that long has already run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent play = shadowOf(step).getNextStartedActivity();
        assertEquals(PuzzlePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("animals-1", play.getStringExtra("puzzleUUID"));

        // The play screen is built from the forwarded intent itself, so it receives exactly the
        // extras checked above.
        PuzzlePlayActivity game = Robolectric.buildActivity(PuzzlePlayActivity.class, play).setup().get();
        assertEquals(IntroLoadingActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
