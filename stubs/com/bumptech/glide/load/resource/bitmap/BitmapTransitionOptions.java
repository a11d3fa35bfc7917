// Stand-in for com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions: how a loaded bitmap appears in its view (cross-fade).
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;

public final class BitmapTransitionOptions {
    private final int mDuration;

    private BitmapTransitionOptions(int duration) {
        mDuration = duration;
    }

    public static BitmapTransitionOptions withCrossFade(int duration) {
        return new BitmapTransitionOptions(duration);
    }

    /** The transition for a resource that did not come from the memory cache. */
    public Transition<Bitmap> build() {
        return (current, view) -> {
            Drawable previous = view.getDrawable();
            if (previous == null) previous = new ColorDrawable(0);
            TransitionDrawable fade = new TransitionDrawable(new Drawable[]{previous, new BitmapDrawable(view.getResources(), current)});
            // Glide's default cross-fade leaves this off, so the old image stays beneath the new
            // one.
            fade.setCrossFadeEnabled(true);
            view.setImageDrawable(fade);
            fade.startTransition(mDuration);
            return true;
        };
    }
}
