/*
 * A draggable floating panel that shows a scaled-down copy of the puzzle picture and outlines,
 * with a dashed gold frame, the part of the board now on screen. showImage and resizeImage size
 * the preview as the image size times scaleSample and keep zoomScale as scaleReal / scaleSample.
 * setZoomBoundingBox turns a board rectangle, taken relative to the puzzleBounds given by
 * setBoundsAndListener, into preview pixels by dividing by zoomScale, and dispatchDraw strokes it.
 * The minimize button swaps the picture for maximizePanel, and a tap on that panel calls show to
 * bring the picture back. The close button only forwards to the listener.
 */
package ru.dravorio.game.puzzleEngine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ru.dravorio.game.R;
import ru.dravorio.game.ui.components.CompositeButton;
import ru.dravorio.game.ui.components.DraggablePanel;
import ru.dravorio.game.utils.info.Utility;
import ru.dravorio.game.utils.sounds.SoundManager;

public class PuzzlePreviewWindow extends DraggablePanel {

    public interface PreviewListener{
        public void onCloseRequested();
    }

    /**
     * Dashed stroke, 2 dp wide, used only by dispatchDraw to outline zoomRect.
     */
    public Paint borderPaint;
    /**
     * Visible part of the board in preview pixels; an empty rect means no frame is drawn.
     */
    public Rect zoomRect;

    public ImageView imagePreview;
    public CompositeButton closeButton;
    public CompositeButton minimizeButton;
    public LinearLayout maximizePanel;
    public PreviewListener listener;

    /**
     * Board pixels per preview pixel. It stays 0 until showImage or resizeImage succeeds.
     */
    public float zoomScale;
    /**
     * Board rectangle whose left/top is the origin for boxes passed to setZoomBoundingBox; null
     * until setBoundsAndListener is called, and the frame is never set while it is null.
     */
    public Rect puzzleBounds;

    public boolean imageLoaded;

    /**
     * Raw screen position of the last press on the minimized panel, compared on release to tell a
     * tap from a drag.
     */
    public float touchDownX;
    public float touchDownY;

    /**
     * 0 while the current press may still be a tap, 1 after a release judged a drag; each new
     * press resets it.
     */
    public int touchMoved;

    /**
     * Unscaled image size stored by showImage; resizeImage does nothing while either one is 0.
     */
    public int imageWidth;
    public int imageHeight;

    public PuzzlePreviewWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.imageWidth = 0;
        this.imageHeight = 0;
        this.initViews();
    }

    public final void initViews() {

        // Inflation must come first, because the lookups below search the views it adds to this
        // panel.
        inflate(getContext(), R.layout.puzzle_preview_window, this);

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(Utility.dpToPx(this.getContext(),2));
        borderPaint.setColor(Color.argb(255,255,215,0));
        borderPaint.setPathEffect(new DashPathEffect(new float[]{1,2},0));
        borderPaint.setAntiAlias(false);
        borderPaint.setStyle(Paint.Style.STROKE);

        this.imageLoaded = false;

        zoomRect = new Rect();

        imagePreview = (ImageView)findViewById(R.id.imgPreviewHolder);
        closeButton = (CompositeButton)findViewById(R.id.btnPreviewClose);
        minimizeButton = (CompositeButton)findViewById(R.id.btnPreviewMinimize);
        maximizePanel = (LinearLayout)findViewById(R.id.pnlPreviewMaximize);

        closeButton.setOnClickListener(new CloseClickListener());
        minimizeButton.setOnClickListener(new MinimizeClickListener());

    }

    /**
     * Drops only the picture; imageLoaded and visibility stay as they are, unlike in hide.
     */
    public void clearPreview(){
        if (imagePreview != null) {
            imagePreview.setImageDrawable(null);
        }
    }

    /**
     * After this call hasImage returns false until showImage succeeds again.
     */
    public void hide(){
        this.imageLoaded = false;
        this.setVisibility(GONE);
        if (imagePreview != null) {
            imagePreview.setImageBitmap(null);
        }
    }

    public void setBoundsAndListener(Rect bounds, PreviewListener listener){
        this.puzzleBounds = bounds;
        this.listener = listener;
    }

    /**
     * A null bitmap or a scale that is not positive is ignored, and the earlier image stays.
     * Example: an 800x600 image with scaleSample 0.25 gives a 200x150 preview, and scaleReal 1
     * gives zoomScale 4.
     */
    public void showImage(Bitmap image, float scaleReal, float scaleSample, int imgWidth, int imgHeight){

        if (scaleSample > 0 && image != null && scaleReal > 0)
            try {

                imageWidth = imgWidth;
                imageHeight = imgHeight;

                imagePreview.setLayoutParams(
                        new FrameLayout.LayoutParams(Math.round(imgWidth*scaleSample), Math.round(imageHeight*scaleSample)));
                imagePreview.setImageBitmap(image);

                this.imageLoaded = true;

                zoomScale = scaleReal / scaleSample;
            } catch (Exception e) {
                Utility.debugExeption(e);
            }
    }

    /**
     * Recomputes the preview size from the stored image size. zoomRect is emptied, so no frame
     * shows until the next setZoomBoundingBox call.
     */
    public void resizeImage(float scaleReal, float scaleSample){

        if (scaleSample > 0) try {

            if (imageWidth > 0 && imageHeight > 0 && scaleReal > 0) {

                imagePreview.setLayoutParams(
                        new FrameLayout.LayoutParams(Math.round(imageWidth * scaleSample), Math.round(imageHeight * scaleSample)));

                zoomScale = scaleReal / scaleSample;

                zoomRect = new Rect();
                invalidate();
            }
        } catch (Exception e) {
            Utility.debugExeption(e);
        }

    }

    /**
     * Leaves the minimized state and fades the whole panel in from fully transparent over 500 ms.
     */
    public void show(){

        imagePreview.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);
        minimizeButton.setVisibility(VISIBLE);

        maximizePanel.setVisibility(GONE);

        this.setVisibility(VISIBLE);
        this.setAlpha(0.0f);
        this.animate().alpha(1.0f).setDuration(500);

    }

    // A tap (not a drag) on the minimized panel restores the full preview.
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {

        // Only the minimized panel checks for taps; in every other state events go straight to the
        // base class that handles dragging.
        if (maximizePanel.getVisibility() == VISIBLE) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN){
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                touchMoved = 0;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // A tap needs no recorded drag and under 10 raw pixels of travel on both axes. A 6
                // px by 3 px wobble restores the preview, while a 12 px move does not.
                if (touchMoved == 0 && Math.max(Math.abs(event.getRawX()-touchDownX), Math.abs(event.getRawY() - touchDownY)) < 10) {
                    playSound(50, "button_click");
                    show();
                    // Returning here skips super, so the base class never sees this release.
                    return false;
                }
                else {
                    // A release that is not a tap stores its position and marks the gesture as
                    // moved; the next ACTION_DOWN clears the mark.
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    touchMoved = 1;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the frame on top of the preview image.
        super.dispatchDraw(canvas);
        try {
            if (maximizePanel.getVisibility() == GONE) {
                // No frame is drawn while minimized, or when zoomRect is exactly the preview size,
                // meaning the whole picture is in view.
                if (zoomRect.width() != imagePreview.getWidth() ||
                        zoomRect.height() != imagePreview.getHeight()) {

                    if (zoomRect.width() > 0 && zoomRect.height() > 0) {
                        Rect canvasRect = canvas.getClipBounds();

                        // Clamps zoomRect itself to the canvas clip bounds, so the stored rect
                        // changes too.
                        if (zoomRect.left < 0) zoomRect.left = 0;
                        if (zoomRect.top < 0) zoomRect.top = 0;
                        if (zoomRect.right > canvasRect.right) zoomRect.right = canvasRect.right;
                        if (zoomRect.bottom > canvasRect.bottom) zoomRect.bottom = canvasRect.bottom;

                        canvas.drawRect(zoomRect, borderPaint);
                    }
                }
            }
        } catch (Exception e) {
            // Drawing errors go to Crashlytics and are not rethrown.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Does nothing until the preview has been laid out and puzzleBounds is set. Example: bounds
     * left/top (100, 50), box (300, 250)-(700, 550), zoomScale 4. The relative box is (200,
     * 200)-(600, 500), which gives a frame of (50, 50)-(150, 125).
     */
    public void setZoomBoundingBox(Rect boundingBoxReal){
        if (boundingBoxReal != null){
            if (imagePreview != null && puzzleBounds != null && imagePreview.getWidth() > 0 && imagePreview.getHeight() > 0) {
                if (boundingBoxReal.width() > 0 && boundingBoxReal.height() > 0) {

                    int puzzleLeft = puzzleBounds.left;
                    int puzzleTop = puzzleBounds.top;

                    float relLeft = boundingBoxReal.left - puzzleLeft;
                    float relTop = boundingBoxReal.top - puzzleTop;

                    // Right and bottom come from the left/top before clamping, so a box that
                    // starts left of or above the board keeps its far edges where they are.
                    float relRight = relLeft + boundingBoxReal.width();
                    float relBottom = relTop + boundingBoxReal.height();

                    if (relLeft < 0) {relLeft = 0;}
                    if (relTop < 0) {relTop = 0;}

                    this.zoomRect.set(Math.round(relLeft/zoomScale), Math.round(relTop/zoomScale),
                            Math.round(relRight/zoomScale), Math.round(relBottom/zoomScale));

                    invalidate();
                }
            }
        }
    }

    /**
     * Gets the SoundManager for this context and plays the named sound after delay ms.
     */
    public void playSound(long delay, String soundName){
        SoundManager soundManager = SoundManager.init(getContext());
        soundManager.playSound(soundName, delay);
    }

    public boolean hasImage(){return this.imageLoaded;}

    /**
     * With no listener the click does nothing, not even a sound.
     */
    public class CloseClickListener implements OnClickListener{
        @Override
        public void onClick(View view) {
            if (listener != null){
                playSound(50, "button_click");
                listener.onCloseRequested();
            }
        }
    }

    /**
     * Hides the picture and both buttons so only maximizePanel is left; onTouchEvent undoes this
     * on a tap.
     */
    public class MinimizeClickListener implements OnClickListener{
        @Override
        public void onClick(View view) {
            playSound(50, "button_click");

            imagePreview.setVisibility(GONE);
            closeButton.setVisibility(GONE);
            minimizeButton.setVisibility(GONE);

            maximizePanel.setVisibility(VISIBLE);
        }
    }
}
