/*
 * A container that pans and pinch-zooms its children by transforming the canvas in dispatchDraw
 * and mapping touch points through matching matrices. Pan and zoom are held twice: as translateX,
 * translateY, scale and pivot values for drawing, and as scaleMatrix and translateMatrix with
 * their inverses for touch and invalidation mapping. Each draw clamps the transformed clip so no
 * area outside the view shows, then draws the children and reports the scale and top-left corner
 * to listeners. onTouchEvent feeds the ScaleGestureDetector and pans with one tracked pointer,
 * limited by the content size found in onMeasure.
 */
package ru.dravorio.game.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import ru.dravorio.game.utils.info.Utility;

public class ZoomableLayout
        extends ViewGroup {
    public boolean enabled = true;

    /**
     * scaling is true between onScaleBegin and onScaleEnd; dragging becomes true once the tracked
     * pointer moves past the touch slop.
     */
    public boolean scaling, dragging;

    /**
     * The canvas of the draw in progress; the clamp methods and applyTranslation draw into it, so
     * they only work during dispatchDraw.
     */
    public Canvas canvas;

    /**
     * viewLeft and viewTop are the content coordinates of the visible top-left corner at the last
     * draw; contentWidth and contentHeight come from onMeasure and bound panning.
     */
    public int offsetX,
            viewLeft,
            viewTop,
            contentWidth,
            contentHeight;

    /**
     * translateX and translateY are the pan in screen pixels, pivotX and pivotY the zoom centre in
     * content coordinates, and lastTouchX and lastTouchY the previous position of the tracked
     * pointer.
     */
    public float offsetY,
            translateX,
            translateY,
            pivotX,
            pivotY,
            lastTouchX,
            lastTouchY;

    public float scale = 1.0f;

    /**
     * The forward matrices map content to screen; each inverse is recomputed right after its
     * matrix changes so that mapToView stays consistent with them.
     */
    public Matrix scaleMatrix = new Matrix(),
            inverseScaleMatrix = new Matrix(),
            translateMatrix = new Matrix(),
            inverseTranslateMatrix = new Matrix();

    /**
     * pointerId is -1 while no pointer is tracked; touchSlop stays 0 until the first move computes
     * it as 8 dp.
     */
    public int pointerId = -1,
            touchSlop = 0;

    public float[] rectPoints = new float[6],
            touchPoints = new float[2],
            pointBuffer = new float[2];

    public Rect clipRect;

    public final ScaleGestureDetector scaleDetector;

    public final List<ScaleChangeListener> listeners = new ArrayList<ScaleChangeListener>();

    public boolean panEnabled = true;

    public ZoomableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        translateMatrix.setTranslate(0, 0);
        scaleMatrix.setScale(1.0f, 1.0f);
    }

    /**
     * Starts the clamp chain: each branch below ends in exactly one drawContent call, which
     * restores the canvas saved in dispatchDraw.
     */
    public final void clampHorizontal() {
        offsetX = clipRect.left;
        offsetY = 0;

        if (offsetX > 0) {
            alignRight();
        } else {
            clampVertical();
        }
    }

    public final void clampVertical() {
        clampTop();
    }

    /**
     * If the clip already ends within the width, no horizontal shift is applied; otherwise the
     * shift brings its right edge back to the view's width.
     */
    public final void alignRight() {
        if (clipRect.right <= getWidth()) {
            alignLeft();
        } else {
            offsetX = clipRect.right;
            offsetX -= getWidth();
            clampVertical();
        }
    }

    public final void alignLeft() {
        offsetX = 0;
        clampTop();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The save here is restored in drawContent. The clip bounds read after translating and
        // scaling are the visible area in content coordinates; when they lie inside the view's
        // width and height the children are drawn as they are, otherwise clamping shifts the
        // canvas first.
        try {
            this.canvas = canvas;
            canvas.save();
            canvas.translate(translateX, translateY);
            canvas.scale(scale, scale, pivotX, pivotY);
            clipRect = canvas.getClipBounds();

            if (clipRect.left >= 0 && clipRect.top >= 0 && clipRect.bottom <= getHeight()) {
                if (clipRect.right <= getWidth()) {
                    offsetX = clipRect.right;
                    drawContent();
                } else {
                    clampHorizontal();
                }
            } else {
                clampHorizontal();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // Touch points are converted from screen to content coordinates so children receive
            // positions that match where they are drawn.
            touchPoints[0] = event.getX();
            touchPoints[1] = event.getY();
            mapToView(touchPoints);
            event.setLocation(touchPoints[0], touchPoints[1]);
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return false;
    }

    public final void clampTop() {
        // A negative top is shifted to 0; a non-negative top is corrected only when the bottom
        // passes the height.
        if (clipRect.top >= 0) {
            alignBottom();
        } else {
            offsetY = clipRect.top;
            applyTranslation();
        }
    }

    public final void alignBottom() {
        if (clipRect.bottom > getHeight()) {
            offsetY = clipRect.bottom;
            offsetY -= getHeight();
        }
        applyTranslation();
    }

    /**
     * Example in a 100 by 100 view at scale 2: a clip of (-10, 0, 40, 50) gives offsetX -10 and
     * offsetY 0. Translating the canvas by -10 moves the clip to (0, 0, 50, 50), and translateX
     * falls by 20 screen pixels because the offset is in scaled units.
     */
    public final void applyTranslation() {
        canvas.translate(offsetX, offsetY);
        // The shift is kept in the translation, so touch mapping matches the drawn position.
        translateX += offsetX * scale;
        translateY += offsetY * scale;
        translateMatrix.preTranslate(offsetX * scale, offsetY * scale);
        translateMatrix.invert(inverseTranslateMatrix);
        clipRect = canvas.getClipBounds();
        drawContent();
    }

    /**
     * The visible content rectangle from the last draw: the view size divided by scale, so a 1080
     * by 1920 view at scale 2 covers 540 by 960 content pixels starting at viewLeft, viewTop.
     */
    public Rect getArea() {
        Rect area = new Rect();
        area.set(viewLeft, viewTop, (int) (viewLeft + getWidth() / scale), (int) (viewTop + getHeight() / scale));
        return area;
    }

    /**
     * Listeners are told of each draw with temporary false, before the children are drawn.
     */
    public final void drawContent() {
        viewLeft = clipRect.left;
        viewTop = clipRect.top;
        notifyScaleChanged(false);
        super.dispatchDraw(canvas);
        canvas.restore();
    }


    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect target) {
        // A child's dirty rectangle is in content coordinates; mapping it through the forward
        // matrices turns it into screen coordinates so the right zoomed area is redrawn.
        rectPoints[0] = target.left;
        rectPoints[1] = target.top;
        rectPoints[2] = target.right;
        rectPoints[3] = target.bottom;
        mapToContent(rectPoints);
        target.set(
                Math.round(rectPoints[0]), Math.round(rectPoints[1]),
                Math.round(rectPoints[2]), Math.round(rectPoints[3])
        );
        location[0] *= scale;
        location[1] *= scale;
        return super.invalidateChildInParent(location, target);
    }


    public final void notifyScaleChanged(boolean temporary) {
        for (int i = 0; i < listeners.size(); i++) {
            ZoomableLayout.ScaleChangeListener listener = listeners.get(i);
            if (listener != null) {
                listener.onScaleChanged(scale, viewLeft, viewTop, temporary);
            }
        }
    }

    public final void notifyScaleFinished() {
        for (int i = 0; i < listeners.size(); i++) {
            ZoomableLayout.ScaleChangeListener listener = listeners.get(i);
            if (listener != null) {
                listener.onScaleFinished();
            }
        }
    }

    /**
     * Scale then translate is the exact reverse of mapToView, which applies the inverse translate
     * and then the inverse scale.
     */
    public final float[] mapToContent(float[] points) {
        scaleMatrix.mapPoints(points);
        translateMatrix.mapPoints(points);
        return points;
    }

    public float[] mapToView(float[] points) {
        inverseTranslateMatrix.mapPoints(points);
        inverseScaleMatrix.mapPoints(points);
        return points;
    }

    /**
     * Returns to identity, with no zoom, no pan and the pivot at the origin; fresh matrices
     * replace the old ones, and the redraw applies the new state.
     */
    public void reset() {
        scaleMatrix = new Matrix();
        translateMatrix = new Matrix();
        inverseScaleMatrix = new Matrix();
        inverseTranslateMatrix = new Matrix();
        pivotX = pivotY = 0;
        lastTouchX = lastTouchY = 0;
        translateX = translateY = 0.0f;
        scale = 1.0f;
        invalidate();
    }

    @Override
    public void onLayout(boolean b, int i, int i1, int i2, int i3) {
        // Each visible child is placed at the origin with its measured size; pan and zoom come
        // from the canvas transform, not from layout.
        int count = getChildCount();
        for (int j = 0; j < count; j++) {
            View view = getChildAt(j);
            if (view.getVisibility() == GONE) {
                continue;
            }
            view.layout(0, 0,
                    view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0, height = 0;
        int count = getChildCount();
        for (int j = 0; j < count; j++) {
            View view = getChildAt(j);
            if (view.getVisibility() == GONE) {
                continue;
            }
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            // Content height is the sum of the visible children's heights and content width is the
            // widest one; both bound panning in onTouchEvent.
            height += view.getMeasuredHeight();
            width = Math.max(width, view.getMeasuredWidth());
        }
        contentWidth = width;
        contentHeight = height;
    }

    public void setOnScaleChangedListener(ZoomableLayout.ScaleChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return true;
        }
        // The event arrives with the content coordinates set by dispatchTouchEvent; mapping it
        // forward puts it back in screen pixels, so the slop, panning and the scale detector all
        // work in screen units.
        pointBuffer[0] = event.getX();
        pointBuffer[1] = event.getY();
        mapToContent(pointBuffer);
        event.setLocation(pointBuffer[0], pointBuffer[1]);

        scaleDetector.onTouchEvent(event);
        final int action = event.getAction();

        // At identity, with scale 1 and no translation, there is no panning, but a touch down is
        // still tracked so that a pinch started here goes on panning once zoomed. Only lifting the
        // tracked pointer, or lifting while dragging, sends a temporary notification.
        if (scale == 1.0f && translateX == 0 && translateY == 0
                && (action & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN) {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == this.pointerId || dragging) {
                        notifyScaleChanged(true);
                    }
                    break;
            }
            return true;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                final float downX = event.getX();
                final float downY = event.getY();
                dragging = false;
                lastTouchX = downX;
                lastTouchY = downY;
                // The first pointer is tracked for panning; dragging waits until the slop is
                // crossed.
                pointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_UP: {
                pointerId = -1;
                if (dragging) {
                    notifyScaleChanged(true);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                pointerId = -1;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == this.pointerId) {
                    // Tracking passes to the other of the first two pointers, and lastTouch is
                    // reset to its position so the pan does not jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    dragging = false;
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                    this.pointerId = event.getPointerId(newPointerIndex);
                    notifyScaleChanged(true);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // a pointer id of -1 marks that no pointer is tracked
                if (this.pointerId == -1) {
                    break;
                }
                int pointerId = this.pointerId;

                final int pointerIndex = event.findPointerIndex(pointerId);
                if (pointerIndex == -1) {
                    break;
                }

                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);

                // With pan locked, a single finger never pans; only moves with two or more
                // pointers go on.
                if (!panEnabled && event.getPointerCount() <= 1) {
                    notifyScaleFinished();
                    dragging = false;
                    break;
                }

                if (!dragging) {
                    if (touchSlop == 0) {
                        touchSlop = Utility.dpToPx(getContext(), 8);
                    }
                    if (Math.abs(x - lastTouchX) > touchSlop || Math.abs(y - lastTouchY) > touchSlop) {
                        dragging = true;
                    }
                }

                // Pans unless a pinch is under way with only one pointer left; in that case only
                // lastTouch follows, so the next pan starts without a jump.
                if (!scaling || event.getPointerCount() != 1) {
                    final float[] topLeft = new float[]{0, 0};
                    final float[] bottomRight = new float[]{getWidth(), getHeight()};
                    // The view's corners, mapped into content coordinates, bound the move. Example
                    // at scale 2 with pivot 0 and no pan, in a 100 pixel wide view over 100 pixels
                    // of content: bottomRight x is 50 and topLeft x is 0, so moveX is clamped
                    // between -50 and 0; a drag of -80 moves -50 and a drag of +20 moves 0.
                    mapToView(topLeft);
                    mapToView(bottomRight);
                    final float moveX = Math.min(Math.max(x - lastTouchX, bottomRight[0] - contentWidth), topLeft[0]);
                    final float moveY = Math.min(Math.max(y - lastTouchY, bottomRight[1] - contentHeight), topLeft[1]);

                    translateX += moveX;
                    translateY += moveY;
                    translateMatrix.preTranslate(moveX, moveY);
                    translateMatrix.invert(inverseTranslateMatrix);

                    lastTouchX = x;
                    lastTouchY = y;
                    invalidate();
                } else {
                    lastTouchX = x;
                    lastTouchY = y;
                }
                break;
            }
        }
        return true;
    }

    public float getMinScale() {
        return 1.0f;
    }

    public float getMaxScale() {
        return 2.0f;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getPanLockState() {
        return !panEnabled;
    }

    public void setPanLockState(boolean newState) {
        panEnabled = !newState;
    }

    public interface ScaleChangeListener {

        void onScaleChanged(float scale, int viewLeft, int viewTop, boolean temporary);

        void onScaleFinished();
    }

    public class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor multiplies the running scale, which is then clamped between getMinScale
            // and getMaxScale: 1.8 times 1.5 gives 2.7, held at 2.0.
            scale *= detector.getScaleFactor();
            scale = Math.max(getMinScale(), Math.min(scale, getMaxScale()));
            scaleMatrix.setScale(scale, scale, pivotX, pivotY);
            scaleMatrix.invert(inverseScaleMatrix);
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The detector's focus is in screen pixels; mapping it through the inverse matrices
            // makes the pivot a content coordinate, which both canvas.scale and scaleMatrix use.
            scaling = true;
            pivotX = detector.getFocusX();
            pivotY = detector.getFocusY();
            float[] pivot = new float[2];
            pivot[0] = pivotX;
            pivot[1] = pivotY;
            mapToView(pivot);
            pivotX = pivot[0];
            pivotY = pivot[1];
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
        }
    }
}
