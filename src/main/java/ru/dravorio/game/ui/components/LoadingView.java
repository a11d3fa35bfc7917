/*
 * A loading indicator made of a progress bar and two shimmering labels, inflated from a layout and
 * sized and labelled from XML attributes. startload shows the view and starts a shimmer on
 * whichever labels are visible; stopLoading hides it and stops those shimmers. The loading flag
 * turns repeated calls to either method into no-ops until the other one is called, and detaching
 * from the window calls stopLoading.
 */
package ru.dravorio.game.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import ru.dravorio.game.R;

public class LoadingView extends LinearLayout {

    public boolean loading = false;
    public ProgressBar progressBar;
    public LabelView upperLabel;
    public LabelView lowerLabel;

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    /**
     * Must run after inflation, because the three child fields come from the inflated layout; -1
     * is the default for every attribute and means not set.
     */
    public void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        int width = -1;
        int height = -1;
        int minWidth = -1;
        View.inflate(context, R.layout.loading_view_layout, this);
        progressBar = findViewById(R.id.loadingIndicatorView);
        upperLabel = findViewById(R.id.lblUpperLabelView);
        lowerLabel = findViewById(R.id.lblLowerLabelView);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.loading_view, defStyle, defStyleRes);
        float indicatorWidth = a.getDimension(1, width);
        float indicatorHeight = a.getDimension(0, height);
        int firstLabelRes = a.getResourceId(4, minWidth);
        int secondLabelRes = a.getResourceId(2, minWidth);
        float firstLabelSize = a.getDimension(5, minWidth);
        float secondLabelSize = a.getDimension(3, minWidth);
        a.recycle();

        // The indicator keeps its layout size unless both width and height are given as positive
        // dimensions.
        if (indicatorWidth > 0 && indicatorHeight > 0) {
            ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
            layoutParams.width = (int) indicatorWidth;
            layoutParams.height = (int) indicatorHeight;
            progressBar.setLayoutParams(layoutParams);
        }

        // A label is shown only when a string resource was supplied; with no attribute,
        // getResourceId returns the default -1 and the label is hidden.
        if (firstLabelRes > minWidth) {
            upperLabel.setVisibility(VISIBLE);
            upperLabel.setText(firstLabelRes);
        } else {
            upperLabel.setVisibility(GONE);
        }
        if (secondLabelRes > minWidth) {
            lowerLabel.setVisibility(VISIBLE);
            lowerLabel.setText(secondLabelRes);
        } else {
            lowerLabel.setVisibility(GONE);
        }

        // getDimension already returns pixels, so the sizes are applied with COMPLEX_UNIT_PX to
        // avoid converting them a second time.
        if (firstLabelSize > -1) {
            upperLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstLabelSize);
        }
        if (secondLabelSize > -1) {
            lowerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondLabelSize);
        }
    }


    public void stopLoading() {
        // Acts only while loading, so a second call, or the call from onDetachedFromWindow after a
        // stop, does nothing.
        if (progressBar != null && loading) {
            loading = false;
            LoadingView.this.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            if (upperLabel != null && upperLabel.getVisibility() == VISIBLE) {
                upperLabel.stopShimmer();
            }
            if (lowerLabel != null && lowerLabel.getVisibility() == VISIBLE) {
                lowerLabel.stopShimmer();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stopping before super cancels the label shimmers while the view is still attached.
        stopLoading();
        super.onDetachedFromWindow();
    }

    public void startload() {
        if (progressBar != null && !loading) {
            loading = true;
            LoadingView.this.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            if (upperLabel != null && upperLabel.getVisibility() == VISIBLE) {
                // Each visible label shimmers 30 times with a duration and start delay of 1000, in
                // the shared shimmer colour.
                upperLabel.startShimmer(30, 1000, 1000, ContextCompat.getColor(getContext(), R.color.colorShimmer));
            }
            if (lowerLabel != null && lowerLabel.getVisibility() == VISIBLE) {
                lowerLabel.startShimmer(30, 1000, 1000, ContextCompat.getColor(getContext(), R.color.colorShimmer));
            }
        }
    }
}
