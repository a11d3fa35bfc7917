/*
 * Checks in Robolectric that ElevationHelper.applyElevation makes a view's elevation follow its
 * enabled state: 8 while enabled, 0 once disabled, and 8 again when re-enabled.
 */
package app.view;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ElevationHelperTest {
    @Test
    public void enabledViewAnimatesToElevationAndDisabledDropsToZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);

        ElevationHelper.applyElevation(view, 8f);
        // Advances the main looper's clock by 200 ms so the elevation change can run to its end
        // before the check.
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertEquals(8f, view.getElevation(), 0.01f);

        view.setEnabled(false);
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertEquals(0f, view.getElevation(), 0.01f);

        view.setEnabled(true);
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertEquals(8f, view.getElevation(), 0.01f);
    }
}
