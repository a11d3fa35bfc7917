/*
 * Checks that ViewOffsetAdjuster moves a view by offsets measured from its captured layout
 * position. It also checks that a set reports whether it changed anything, and that vertical
 * changes are ignored once disabled.
 */
package app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewOffsetAdjusterTest {
    @Test
    public void offsetsMoveTheViewFromItsLayoutPosition() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(20, 10, 120, 60);
        ViewOffsetAdjuster adjuster = new ViewOffsetAdjuster(view);
        adjuster.captureInitialOffsets();

        assertTrue(adjuster.setTopOffset(8));
        assertTrue(adjuster.setLeftOffset(-5));
        assertFalse(adjuster.setTopOffset(8));
        // Top 10 + 8 = 18 and left 20 - 5 = 15.
        assertEquals(18, view.getTop());
        assertEquals(15, view.getLeft());

        view.layout(20, 10, 120, 60); // re-layout drops the offsets; applying restores them once
        adjuster.applyOffsets();
        // A second apply leaves top at 18 rather than 26, so offsets are applied relative to the
        // layout position, not added each time.
        adjuster.applyOffsets();
        assertEquals(18, view.getTop());
        assertEquals(15, view.getLeft());

        adjuster.setVerticalOffsetEnabled(false);
        assertFalse(adjuster.setTopOffset(30));
        assertEquals(18, view.getTop());
    }
}
