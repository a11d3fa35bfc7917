/*
 * Robolectric tests for the slide and fade tab indicators, whose d method sets the indicator's
 * bounds, and for fade its alpha, from two tabs and a fraction. The tabs are laid out by hand at
 * 0–100 and 100–300, and the indicator starts under the first tab.
 */
package ui.tabs.animation;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabIndicatorAnimationTest {
    private TabLayout tabLayout;
    private View firstTab;
    private View secondTab;
    private GradientDrawable indicator;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        tabLayout = new TabLayout(context);
        firstTab = new View(context);
        firstTab.layout(0, 0, 100, 48);
        secondTab = new View(context);
        secondTab.layout(100, 0, 300, 48);
        indicator = new GradientDrawable();
        indicator.setBounds(0, 44, 100, 48);
    }

    @Test
    public void slideStretchesWithTheLeadingEdgeAhead() {
        TabIndicatorSlideAnimation slide = new TabIndicatorSlideAnimation();
        slide.d(tabLayout, firstTab, secondTab, 0.5f, indicator);
        // A linear blend at 0.5 would give 50..200. The expected 29..241 keeps the trailing left
        // edge behind and the leading right edge ahead, giving a bar 212 wide instead of 150.
        assertEquals(new Rect(29, 44, 241, 48), indicator.getBounds());

        slide.d(tabLayout, secondTab, firstTab, 0.5f, indicator);
        assertEquals(new Rect(29, 44, 241, 48), indicator.getBounds());

        slide.d(tabLayout, firstTab, secondTab, 1f, indicator);
        // At fraction 1 the bounds land exactly on the second tab.
        assertEquals(new Rect(100, 44, 300, 48), indicator.getBounds());
    }

    @Test
    public void fadeJumpsTabsAtHalfwayWithAlphaThroughZero() {
        TabIndicatorFadeAnimation fade = new TabIndicatorFadeAnimation();
        // At 0.25 the bounds still match the first tab and alpha is 127, half of 255 truncated.
        // That fits alpha falling to 0 at the halfway jump and climbing back to 255 by the end.
        fade.d(tabLayout, firstTab, secondTab, 0.25f, indicator);
        assertEquals(new Rect(0, 44, 100, 48), indicator.getBounds());
        assertEquals(127, indicator.getAlpha());

        fade.d(tabLayout, firstTab, secondTab, 0.5f, indicator);
        assertEquals(new Rect(100, 44, 300, 48), indicator.getBounds());
        assertEquals(0, indicator.getAlpha());

        fade.d(tabLayout, firstTab, secondTab, 1f, indicator);
        assertEquals(255, indicator.getAlpha());
    }
}
