/*
 * Draws a spotlight around one child view over the rest of the layout. Two attribute ids name the
 * highlighted child and an optional info child. Each layout pass clears and recomputes the cached
 * circle bounds (highlightBounds), the full-layout rectangle (viewBounds) and glowPaint. Each draw
 * first paints a faint tint inside the circle, heavy shade outside it and a glow ring around it,
 * then draws the children on top. Touches are consumed only inside the circle's square bounds.
 */
package ru.dravorio.game.ui.components.torchLayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import ru.dravorio.game.R;
import ru.dravorio.game.utils.info.Utility;

public class TorchLayout extends RelativeLayout {

    /**
     * Style attribute ids; -1 means no attribute was given.
     */
    public int highlightViewId = -1;
    public int infoViewId = -1;
    public int glowColor = -1;
    public RectF highlightBounds = null;
    public RectF viewBounds = null;
    public Paint glowPaint;
    public Paint dimPaint;
    public Paint shadowPaint;

    public TorchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Index 0 of the TorchLayout styleable holds the highlight child's id and index 1 holds the
     * info child's id. The paints are built here so they exist before the first draw.
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Load attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TorchLayout, defStyle, defStyleRes);
        highlightViewId = a.getResourceId(0, -1);
        infoViewId = a.getResourceId(1, -1);

        dimPaint = new Paint();
        dimPaint.setColor(Color.argb(40, 0, 0, 0));
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.argb(180, 0, 0, 0));

        // Alpha 50 tint used as the outer colour of the glow gradient.
        glowColor = Color.argb(50,249,244,193);
    }

    /**
     * Update the highlighting info.
     */

    public final void updateHighlight() {
        try {
            // Bounds are cached: they are recomputed only after onLayout or a failed attempt has
            // reset them to null.
            if (highlightBounds != null)
                return;
            if (highlightViewId == -1)
                return;

            final View v = findViewById(highlightViewId);
            if (v == null)
                return;

            // A layout that has not been measured yet has zero size, so nothing is drawn until a
            // later pass.
            viewBounds = new RectF(0, 0, getWidth(), getHeight());
            if ((viewBounds.width() <= 0) || (viewBounds.height() <= 0)) {
                viewBounds = null;
                return;
            }

            // Integer division: a 91-pixel-wide child at left 100 gives centerX 100 + 45 = 145.
            final float centerX = v.getLeft() + (v.getWidth() / 2);
            final float centerY = v.getTop() + (v.getHeight() / 2);
            // The radius is two thirds of the child's larger side, in integer math: for a 90x60
            // child, (90 * 2) / 3 = 60, so the bounds are a 120-pixel square.
            final float radius = ((Math.max(v.getWidth(), v.getHeight())) * 2) / 3;

            highlightBounds = new RectF(
                    centerX - radius,
                    centerY - radius,
                    centerX + radius,
                    centerY + radius
            );
            // A 1x1 child gives (1 * 2) / 3 = 0, so the highlight is dropped.
            if ((highlightBounds.width() == 0) || (highlightBounds.height() == 0)
                    || (radius == 0)) {
                highlightBounds = null;
                return;
            }

            // Create a radial gradient
            glowPaint = new Paint();
            // The gradient runs out to 2.5 times the radius, e.g. 150 for radius 60. The ring
            // drawn between 60 and 90 therefore shows only the inner 40% to 60% of it, rising from
            // transparent toward glowColor.
            final Shader shader =
                    new RadialGradient(centerX, centerY, radius * 2.5f, Color.TRANSPARENT, glowColor, Shader.TileMode.CLAMP);
            glowPaint.setShader(shader);
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
    }

    /**
     * Dispatch draw.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            // Recovers from an earlier attempt made before layout had a size.
            if (highlightBounds == null)
                updateHighlight();

            final float radius;
            if ((viewBounds != null) && (highlightBounds != null)) {
                // Draw a circle with a radial gradient over the portion of the backgroup view that
                // should be highlighted.
                radius = (highlightBounds.width() / 2);

                canvas.drawCircle(highlightBounds.centerX(), highlightBounds.centerY(),
                        radius, dimPaint);

                final Path path = new Path();
                path.addRect(viewBounds, Path.Direction.CW);
                path.addCircle(highlightBounds.centerX(), highlightBounds.centerY(),
                        radius, Path.Direction.CW);
                path.setFillType(Path.FillType.EVEN_ODD);
                // With EVEN_ODD fill, the circle cuts a hole in the rectangle, so the heavy shade
                // covers everything outside the circle.
                canvas.drawPath(path, shadowPaint);

                final Path path2 = new Path();
                path2.addCircle(highlightBounds.centerX(), highlightBounds.centerY(),
                        radius, Path.Direction.CW);
                path2.addCircle(highlightBounds.centerX(), highlightBounds.centerY(),
                        radius * 1.5f, Path.Direction.CW);
                // The area between the two circles forms a ring reaching 1.5 times the radius.
                path2.setFillType(Path.FillType.EVEN_ODD);
                canvas.drawPath(path2, glowPaint);

            }
            // Called after the overlay, so the children stay drawn above the shade.
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
    }

    /**
     * Returns null when no info id was set or when no child has that id.
     */
    public View getInfoView() {
        if (infoViewId != -1) {
            return findViewById(infoViewId);
        } else {
            return null;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Clearing the cache forces updateHighlight to recompute for the new child positions.
        highlightBounds = null;
        updateHighlight();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getVisibility() != VISIBLE)
            return false;
        if (highlightBounds == null)
            return false;

        // The test uses the square bounds, so taps in the corners outside the circle are consumed
        // too.
        return highlightBounds.contains(event.getX(), event.getY());
    }

    /**
     * The two-argument constructor passes defStyle 0 here, and defStyleRes is always 0.
     */
    public TorchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, 0);
    }

}
