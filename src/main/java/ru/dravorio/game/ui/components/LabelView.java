/*
 * A text view with a shimmer effect, set up from layout attributes. It loads a custom font from
 * the app's assets and, when the repeat count is positive, starts a shimmer as soon as the view is
 * built. startShimmer replaces any running Shimmer with a new one, and both stopShimmer and
 * detaching the view cancel it.
 */
package ru.dravorio.game.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import ru.dravorio.game.R;
import ru.dravorio.game.ui.components.shime.Shimmer;
import ru.dravorio.game.ui.components.shime.ShimmerTextView;
import ru.dravorio.game.utils.info.Utility;

public class LabelView extends ShimmerTextView {

    /**
     * The shimmer started most recently, or null before the first start; each startShimmer call
     * creates a new one.
     */
    public Shimmer shimmer;

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0,0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        try {
            // Skipped in the layout editor; any failure while reading attributes or loading the
            // font is only logged, and the view keeps its default look.
            if(!isInEditMode()){
                final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LabelView, defStyle, defStyleRes);
                String fontName = a.getString(0);
                // Attribute indices are positions within the LabelView styleable; a repeat count
                // of 0, the default, means no automatic shimmer, while duration and delay default
                // to 1000.
                int repeatCount = a.getInt(4,0);
                int animationDuration = a.getInt(3,1000);
                int repeatDelay = a.getInt(2,1000);
                int shimmerColor = a.getColor(1, ContextCompat.getColor(getContext(),R.color.colorShimmer));
                a.recycle();
                if (fontName != null && fontName.length() > 0){
                    Typeface font = Typeface.createFromAsset(getContext().getAssets(), fontName);
                    setTypeface(font);
                }

                if (repeatCount > 0) {
                    startShimmer(repeatCount, animationDuration, repeatDelay, shimmerColor);
                }
            }
        }catch (Exception ex){
            Utility.logInfo("LabelView","init ERR");
        }
    }

    public void startShimmer(int repeatCount, int animDuration, int animDelay, int shimmerColor) {
        setReflectionColor(shimmerColor);
        // Cancelling first stops the previous animation from running alongside the new one on the
        // same view.
        stopShimmer();
        shimmer = new Shimmer();
        shimmer.setRepeatCount(repeatCount);
        shimmer.setDuration(animDuration);
        shimmer.setStartDelay(animDelay);
        shimmer.start(this);
    }

    public void stopShimmer() {
        if (shimmer != null) {
            shimmer.cancel();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopShimmer();
    }


}
