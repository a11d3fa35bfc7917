/*
 * Slides the tab indicator from the current tab's bounds to the new tab's, easing its two edges
 * differently so it stretches mid-move. The edge leading in the direction of travel follows
 * easeOut and the trailing edge follows easeIn. Both curves map 0 to 0 and 1 to 1, so the move
 * starts and ends exactly on the tab bounds.
 */
package ui.tabs.animation;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.a_2;

public class TabIndicatorSlideAnimation extends a_2 {
    @Override
    public void d(TabLayout tabLayout, View currentTitleView, View newTitleView, float h, @NonNull Drawable indicator) {
        RectF currentIndicator = a_2.a(tabLayout, currentTitleView);
        RectF newIndicator = a_2.a(tabLayout, newTitleView);
        float left;
        float right;
        // Example moving right from [0,100] to [200,300] at h = 0.5: the left edge gets easeIn
        // 0.293, giving 59, and the right edge gets easeOut 0.707, giving 241.
        if (currentIndicator.left < newIndicator.left) {
            left = this.easeIn(h);
            right = this.easeOut(h);
        } else {
            left = this.easeOut(h);
            right = this.easeIn(h);
        }

        indicator.setBounds(
                AnimationUtils.lerp((int) currentIndicator.left, (int) newIndicator.left, left),
                indicator.getBounds().top,
                AnimationUtils.lerp((int) currentIndicator.right, (int) newIndicator.right, right),
                indicator.getBounds().bottom
        );
    }

    public static float easeIn(@FloatRange(from = 0.0D, to = 1.0D) float input) {
        return (float) (1.0D - Math.cos(input * 3.141592653589793D / 2.0D));
    }

    public static float easeOut(@FloatRange(from = 0.0D, to = 1.0D) float input) {
        return (float) Math.sin(input * 3.141592653589793D / 2.0D);
    }
}
