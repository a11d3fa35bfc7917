/*
 * Moves a panel to follow a finger dragged across it. ACTION_DOWN stores the gap between the
 * panel's position and the raw touch point, and each ACTION_MOVE places the panel at the raw point
 * plus that gap. The position is clamped so that at most half of the panel leaves the display on
 * any side. Other actions return false.
 */
package ru.dravorio.game.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import ru.dravorio.game.utils.info.Utility;

public class DraggablePanel extends LinearLayout {

    public float startOffsetY;
    public float startOffsetX;
    public int displayWidth;
    public int displayHeight;
    public float newY;
    public float newX;



    public DraggablePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggablePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Display size is fetched on the first touch and cached.
        if (displayWidth == 0 || displayHeight == 0) {
            int[] dims = Utility.getDisplaySize(getContext(), true);
            displayWidth = dims[0];
            displayHeight = dims[1];
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startOffsetX = getX() - event.getRawX();
                startOffsetY = getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                newY = event.getRawY() + startOffsetY;
                newX = event.getRawX() + startOffsetX;
                // The clamps keep the panel's centre on screen: with height 200 and display height
                // 1000, newY stays between -100 and 900.
                if ((newY < -getHeight() * 0.5F)){
                    newY = -getHeight() * 0.5F;
                }
                if ((newX < -getWidth() * 0.5F)){
                    newX = -getWidth() * 0.5F;
                }
                if ((newY + getHeight()/2) > displayHeight){
                    newY = displayHeight - getHeight()/2;
                }
                if ((newX + getWidth()/2) > displayWidth){
                    newX = displayWidth - getWidth()/2;
                }
                setY(newY);
                setX(newX);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onLayout(boolean b, int i, int i1, int i2, int i3) {
        super.onLayout(b, i, i1, i2, i3);
    }


}
