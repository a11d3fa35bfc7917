// Stand-in for com.google.android.material.appbar.AppBarLayout: a vertical LinearLayout that can be collapsed (moved up out of view) or expanded.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    private boolean mExpanded = true;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        // Jumps at once, unlike Material, which animates the change once the bar is laid out.
        setTranslationY(expanded ? 0 : -getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        setTranslationY(mExpanded ? 0 : -getHeight());
    }
}
