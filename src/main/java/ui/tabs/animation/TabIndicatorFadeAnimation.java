/*
 * Animates the tab indicator by fading. Below h = 0.5 it sits on the current tab and fades out;
 * from 0.5 it jumps to the new tab and fades in.
 */
package ui.tabs.animation;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.a_2;

public class TabIndicatorFadeAnimation extends a_2 {
    @Override
    public void d(TabLayout tabLayout, View currentTitleView, View newTitleView, float h, @NonNull Drawable indicator) {
        View view = h < 0.5F ? currentTitleView : newTitleView;
        RectF start = a_2.a(tabLayout, view);
        // Example: h = 0.25 and h = 0.75 both give alpha 0.5, set as 127.
        float alpha = h < 0.5F ? AnimationUtils.lerp(1.0F, 0.0F, 0.0F, 0.5F, h) : AnimationUtils.lerp(0.0F, 1.0F, 0.5F, 1.0F, h);
        indicator.setBounds((int) start.left, indicator.getBounds().top, (int) start.right, indicator.getBounds().bottom);
        indicator.setAlpha((int) (alpha * 255.0F));
    }
}
