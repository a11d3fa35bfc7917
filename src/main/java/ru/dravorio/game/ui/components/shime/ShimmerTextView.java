/*
 * Draws its text through a horizontal gradient of primary, reflection and primary colour while a
 * Shimmer has set it shimmering, and draws plainly otherwise. The gradient is built lazily in
 * onDraw and cached. Changing either colour drops it so the next draw rebuilds it, and
 * setGradientX only moves it through a translation matrix.
 */
package ru.dravorio.game.ui.components.shime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that can draw a bright band (the reflection colour) sweeping across its text while a
 * Shimmer runs on it.
 */
public class ShimmerTextView extends TextView {

    private final Matrix gradientMatrix = new Matrix();
    private LinearGradient gradient;
    private int reflectionColor = 0xFFFFFFFF;
    private int primaryColor;
    private float gradientX;
    private boolean shimmering;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The superclass constructor has already applied the layout attributes, so this picks up
        // the text colour they set.
        primaryColor = getCurrentTextColor();
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setReflectionColor(int color) {
        reflectionColor = color;
        gradient = null;
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        primaryColor = color;
        gradient = null;
    }

    void setGradientX(float x) {
        gradientX = x;
        invalidate();
    }

    void setShimmering(boolean shimmering) {
        this.shimmering = shimmering;
        if (!shimmering) {
            // onDraw only ever sets the shader, so without this removal the last gradient would
            // stay on the paint after the sweep ends.
            getPaint().setShader(null);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shimmering && getWidth() > 0) {
            if (gradient == null) {
                // The gradient is one view-width wide and ends at x = 0, so with no translation
                // the bright middle stop sits half a width left of the text.
                gradient = new LinearGradient(-getWidth(), 0, 0, 0,
                        new int[]{primaryColor, reflectionColor, primaryColor},
                        new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
            }
            gradientMatrix.setTranslate(gradientX, 0);
            gradient.setLocalMatrix(gradientMatrix);
            getPaint().setShader(gradient);
        }
        super.onDraw(canvas);
    }
}
