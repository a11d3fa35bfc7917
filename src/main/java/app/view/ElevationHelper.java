/*
 * API 21+ helpers that drive a view's elevation through state list animators. The animator is
 * either built in code from a target elevation or inflated from the android:stateListAnimator
 * attribute; the view's outline can also be taken from its bounds.
 */
package app.view;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

@RequiresApi(21)
public class ElevationHelper{
  public static final int[] stateListAnimatorAttrs = new int[] {android.R.attr.stateListAnimator};

  public static void applyElevation(@NonNull View view, float elevation) {
    // Every enabled transition uses this one duration from the material resource.
    int duration = view.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
    // A StateListAnimator runs the first entry whose state spec matches, so order matters. A
    // liftable, unlifted, enabled view drops to 0 before the plain enabled entry can match. The
    // empty spec comes last and catches every remaining, disabled case.
    StateListAnimator stateListAnimator = new StateListAnimator();

    // Animate to zero when enabled, liftable and not lifted
    stateListAnimator.addState(
        new int[] {android.R.attr.state_enabled, R.attr.state_liftable, -R.attr.state_lifted},
        ObjectAnimator.ofFloat(view, "elevation", 0f).setDuration(duration));

    // Animate to the elevation when enabled
    stateListAnimator.addState(new int[] {android.R.attr.state_enabled},
        ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(duration));

    // Elevation of zero when disabled, and no animations when setting to zero
    stateListAnimator.addState(
        new int[] {},
        ObjectAnimator.ofFloat(view, "elevation", 0f).setDuration(0));

    view.setStateListAnimator(stateListAnimator);
  }

  public static void loadStateListAnimator(@NonNull View layout,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes) {
    Context context = layout.getContext();
    TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(
        context, attrs, stateListAnimatorAttrs, defStyleAttr, defStyleRes);
    try {
      // Index 0 because stateListAnimatorAttrs holds one attribute; without a value the view keeps
      // its current animator.
      if (attributes.hasValue(0)) {
        StateListAnimator stateListAnimator = AnimatorInflater.loadStateListAnimator(
                context, attributes.getResourceId(0, 0));
        layout.setStateListAnimator(stateListAnimator);
      }
    } finally {
      // Recycled in finally so the TypedArray is returned even if inflating the animator throws.
      attributes.recycle();
    }
  }

  public static void setBoundsOutline(@NonNull View view) {
    // The elevation shadow is cast from this outline, here the view's full rectangular bounds.
    view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
  }
}
