/*
 * Touch listener that picks an item holder on ACTION_DOWN and, on each move, decides from the
 * configured SwipeDirection whether the finger has moved far enough in the right way. onTouch
 * stores the event and calls handleEvent, which runs a chain of settle, clamp and apply methods
 * that share the fields dx, dy, axisValue and limit. The chain ends in releaseHolder, which hands
 * the holder to the callbacks and consumes the event, or in disableTouch, which leaves it
 * unconsumed. When a move does not count and the finger is outside the bounds, the item is nudged
 * by at most half the touch slop. Up, cancel and other actions reset the item and the state.
 */
package ru.dravorio.game.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.dravorio.game.utils.info.Utility;

/**
 * Allows to start dragging of the views in {@link RecyclerView} by
 * attaching DragStartViaTouchListener to RecyclerView and providing
 * implementation of {@link DragCallbacks} to it.
 * <p>
 * findHolder callback will return the {@link InventoryViewHolder}
 * corresponding to this motion event. Usually it is done by calling
 * {@code findChildViewUnder} and {@code getChildViewHolder} on
 * {@link RecyclerView}
 * <p>
 * The getBounds callback must be implemented as well.
 */
public class DragStartViaTouchListener implements View.OnTouchListener {

    public enum SwipeDirection
    {
        TOP, BOTTOM, RIGHT, LEFT, ALL
    }

    public interface DragCallbacks
    {
        InventoryViewHolder findHolder(MotionEvent event);

        void releaseHolder(InventoryViewHolder holder);

        RectF getBounds();
    }

    /**
     * Area from the callbacks, fetched on the first touch after a reset and compared with raw
     * screen coordinates in finishTouch.
     */
    public RectF bounds = null;
    public final DragCallbacks callbacks;
    /**
     * Minimum movement in pixels (5 dp) before a move counts along an axis.
     */
    public final int touchSlop;
    public InventoryViewHolder holder = null;
    public final SwipeDirection direction;
    public float startX, startY;
    public float dx, dy;
    public float clamped;
    public boolean consumed;
    public MotionEvent event;
    public View view;
    public float axisValue;
    public float limit;

    /**
     * Swipe code per SwipeDirection ordinal: TOP 3, BOTTOM 4, RIGHT 2, LEFT 1, ALL 5; the entries
     * must follow the enum's declaration order.
     */
    public int[] swipeDirections = new int[]{3,4,2,1,5};

    public DragStartViaTouchListener(final Context context, SwipeDirection direction, final DragCallbacks callbacks) {
        super();
        this.direction = direction;
        this.callbacks = callbacks;
        touchSlop = Utility.dpToPx(context, 5);
        startX = startY = 0;
    }

    public final void handleEvent()
    {
        int action = event.getAction();
        // Consumed unless a later step calls disableTouch; up, cancel and other actions end in
        // reset, so they are never consumed.
        consumed = true;

        if (action==MotionEvent.ACTION_DOWN)
        {
            onDown();
        }
        else if (action==MotionEvent.ACTION_MOVE)
        {
            onMove();
        }
        else
        {
            if (holder == null)
            {
                reset();
            }
            else
            {
                holder.itemView.setTranslationX(0);
                holder.itemView.setTranslationY(0);
                reset();
            }
        }
    }

    public final void reset()
    {
        holder = null;
        bounds = null;
        startX = 0;
        startY = 0;
        disableTouch();
    }

    /**
     * Tracking starts only when a holder lies under the touch; otherwise onMove finds no holder
     * and the down event is left unconsumed.
     */
    public final void onDown()
    {
        holder = callbacks.findHolder(event);
        if (callbacks.findHolder(event)!=null)
        {
            startX = event.getX();
            startY = event.getY();
        }
        else
        {
            onMove();
        }
    }

    /**
     * dx and dy are measured from the down position; code 1 triggers on leftward motion, 2 on
     * rightward, 3 on upward, 4 on downward and 5 in any direction.
     */
    public final void onMove()
    {
        if (holder==null)
        {
            disableTouch();
        }
        else
        {
            dx = event.getX() - startX;
            dy = event.getY() - startY;

            axisValue = swipeDirections[direction.ordinal()];
            limit = 1.0f;

            if (axisValue == 1.0f)
            {
                settleRightward();
            }
            else if (axisValue == 2.0f)
            {
                settleLeftward();
            }
            else if (axisValue == 3.0f)
            {
                limit = 3.0f;
                settleUpward();
            }
            else if (axisValue == 4.0f)
            {
                limit = 4.0f;
                settleDownward();
            }
            else if (axisValue == 5.0f)
            {
                limit = 5.0f;
                settleHorizontal();
            }
            else
            {
                limit = 5.0f;
                settleStill();
            }
        }
    }

    public final void settleStill()
    {
        axisValue = 0;
        finishTouch();
    }

    /**
     * For ALL, axisValue becomes 1 when |dx| exceeds touchSlop, and settleVertical ORs in 1 when
     * |dy| does; with slop 10, dx 4 and dy 12 give 0 | 1 = 1.
     */
    public final void settleHorizontal()
    {
        axisValue = Math.abs(dx);
        limit = touchSlop;

        if (Float.compare(axisValue, limit)<=0)
        {
            settleNoSwipe();
        }
        else
        {
            axisValue = 1;
            settleVertical();
        }
    }

    public final void settleNoSwipe()
    {
        axisValue = 0;
        settleVertical();
    }

    /**
     * limit becomes 1, 0 or -1 as |dy| is above, equal to or below touchSlop; only 1 sets the
     * vertical bit.
     */
    public final void settleVertical()
    {
        int it = (int)axisValue|0;
        axisValue = it;
        int result = 0;

        limit = Math.abs(dy);

        if (Float.compare(limit, touchSlop) > 0)
        {
            result = 1;
        }
        else if (limit == touchSlop)
        {
            result = 0;
        }
        else
        {
            result = -1;
        }

        limit = result;

        if (Float.compare(limit,0)<=0)
        {
            settleCentered();
        }
        else
        {
            limit = 1;
            finishSettle();
        }
    }

    public final void settleCentered()
    {
        limit = 0;
        finishSettle();
    }

    public final void finishSettle()
    {
        int it = (int)axisValue|(int)limit;
        axisValue = it;
        finishTouch();
    }

    /**
     * Counts as a swipe only when dy is positive, beyond touchSlop and larger than |dx|; every
     * other case settles still.
     */
    public final void settleDownward()
    {
        axisValue = Math.abs(dy);
        limit = touchSlop;

        if (Float.compare(axisValue,limit)<=0)
        {
            settleStill();
        }
        else
        {
            axisValue = Math.abs(dy);
            limit = Math.abs(dx);
            if (Float.compare(axisValue, limit)<=0)
            {
                settleStill();
            }
            else if (Float.compare(dy,0)<=0)
            {
                settleStill();
            }
            else
            {
                settleEnd();
            }
        }
    }

    public final void settleEnd()
    {
        axisValue = 1;
        finishTouch();
    }

    /**
     * Counts only when dy is negative, beyond touchSlop and larger in size than |dx|.
     */
    public final void settleUpward()
    {
        axisValue = Math.abs(dy);
        limit = touchSlop;

        if (Float.compare(axisValue, limit)<=0)
        {
            settleStill();
        }
        else
        {
            axisValue = Math.abs(dy);
            limit = Math.abs(dx);
            if (Float.compare(axisValue, limit)<=0)
            {
                settleStill();
            }
            else if (Float.compare(dy,0)>=0)
            {
                settleStill();
            }
            else
            {
                settleEnd();
            }
        }
    }

    /**
     * Counts only when dx is positive, beyond touchSlop and larger than |dy|.
     */
    public final void settleLeftward()
    {
        axisValue = Math.abs(dx);
        limit = touchSlop;

        if (Float.compare(axisValue, limit)<=0)
        {
            settleStill();
        }
        else
        {
            axisValue = Math.abs(dx);
            limit = Math.abs(dy);
            if (Float.compare(axisValue, limit)<=0)
            {
                settleStill();
            }
            else if (Float.compare(dx,0)<=0)
            {
                settleStill();
            }
            else
            {
                settleEnd();
            }
        }
    }

    /**
     * Counts only when dx is negative, beyond touchSlop and larger in size than |dy|; with slop
     * 10, dx -15 and dy 6 end in settleEnd.
     */
    public final void settleRightward()
    {
        axisValue = Math.abs(dx);
        limit = touchSlop;

        if (Float.compare(axisValue, limit)<=0)
        {
            settleStill();
        }
        else
        {
            axisValue = Math.abs(dx);
            limit = Math.abs(dy);

            if (Float.compare(axisValue, limit)<=0)
            {
                settleStill();
            }
            else if (Float.compare(dx,0)>=0)
            {
                settleStill();
            }
            else
            {
                settleEnd();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View view, final MotionEvent event)
    {
        this.view = view;
        this.event = event;
        if (bounds==null)
        {
            bounds = callbacks.getBounds();
        }

        handleEvent();

        return consumed;
    }

    /**
     * A counted swipe releases the holder. Otherwise the raw touch point decides: inside the
     * bounds also releases the holder, while outside them the offsets are clamped and the item
     * moved without consuming the event.
     */
    public final void finishTouch()
    {
        if (axisValue!=0)
        {
            releaseHolder();
        }
        else
        {
            limit = event.getRawX();
            float y = event.getRawY();
            if (!bounds.contains(limit, y))
            {
                clampDx();
            }
            else
            {
                releaseHolder();
            }
        }
    }

    /**
     * Limits dx to half the slop, keeping its sign; the test uses integer touchSlop/2, so slop 11
     * compares against 5 but clamps to 5.5, and dx -30 with slop 10 becomes -5.
     */
    public final void clampDx()
    {
        clamped = Math.abs(dx);
        if (Float.compare(clamped, touchSlop/2)<=0)
        {
        }
        else
        {
            clamped = Math.abs(dx);
            dx = ((dx/clamped)*touchSlop)/2.0f;
        }
        clampDy();
    }

    public final void clampDy()
    {
        clamped = Math.abs(dy);
        if (Float.compare(clamped, touchSlop/2)<=0)
        {
        }
        else
        {
            clamped = Math.abs(dy);
            dy = ((dy/clamped)*touchSlop)/2.0f;
        }
        applyHorizontal();
    }

    /**
     * For LEFT only a negative dx moves the item; RIGHT, checked next, only a positive dx. TOP and
     * BOTTOM move it vertically by dy whatever its sign, and ALL moves it on both axes.
     */
    public final void applyHorizontal()
    {
        if (direction != SwipeDirection.LEFT)
        {
            applyVertical();
        }
        else
        {
            if (Float.compare(dx,0)>=0)
            {

            }
            else
            {
                holder.itemView.setTranslationX(dx);
            }
            disableTouch();
        }
    }

    public final void applyVertical()
    {
        if (direction != SwipeDirection.RIGHT)
        {
            applyVerticalOnly();
        }
        else
        {
            if (Float.compare(dx,0)<=0)
            {

            }
            else
            {
                holder.itemView.setTranslationX(dx);
            }
            disableTouch();
        }
    }

    public final void applyVerticalOnly()
    {
        if (direction != SwipeDirection.ALL)
        {
            holder.itemView.setTranslationY(dy);
            disableTouch();
        }
        else
        {
            applyBoth();
        }
    }

    public final void applyBoth()
    {
        if (direction == SwipeDirection.ALL)
        {
            holder.itemView.setTranslationX(dx);
            holder.itemView.setTranslationY(dy);
        }
        disableTouch();
    }

    /**
     * The callback receives the holder before its translation is zeroed and the tracking state
     * cleared; the event is consumed.
     */
    public final void releaseHolder()
    {
        callbacks.releaseHolder(holder);
        holder.itemView.setTranslationX(0);
        holder.itemView.setTranslationY(0);
        holder = null;
        bounds = null;
        startX = 0;
        startY = 0;
        consumed = true;
    }

    public final void disableTouch()
    {
        consumed = false;
    }
}
