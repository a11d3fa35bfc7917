// Stand-in for com.bumptech.glide.request.transition.Transition: shows a loaded resource in a view, e.g. with a cross-fade.
package com.bumptech.glide.request.transition;

import android.widget.ImageView;

public interface Transition<R> {
    /** Returns false when the view should be set the plain way. */
    boolean transition(R current, ImageView view);
}
