/*
 * Hosts a single child view and draws a dragged puzzle piece on top of it, routing the drag to
 * drop targets found among its descendants. beginDrag collects every DropTarget under the child,
 * sends each one ACTION_DRAG_STARTED and keeps only those that accept. While dragging,
 * dispatchTouchEvent consumes all touches: ACTION_MOVE moves the drag point, and any other action
 * except ACTION_DOWN calls finishDrop. finishDrop offers ACTION_DROP to targets under the point,
 * otherwise sends ACTION_DRAG_ENDED to all, then clears the drag state. Targets receive DragInfo
 * objects with coordinates local to the target view, and an optional ActivityWatcher hears about
 * each start and end.
 */
package ru.dravorio.game.ui.components;

import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import ru.dravorio.game.R;
import ru.dravorio.game.puzzleEngine.PuzzlePiece;
import ru.dravorio.game.utils.info.Utility;

/**
 * A simple drag container.
 */
public class DragContainer extends ViewGroup {

    /**
     * Must be implemented by any view that can receive drag & drop events.
     */
    public interface DropTarget
    {
        /**
         * Returns whether the target accepted the event; beginDrag drops targets that return false
         * for ACTION_DRAG_STARTED, and finishDrop stops at the first one that returns true for
         * ACTION_DROP.
         */
        public boolean onDrop(DragInfo event);
    }

    public interface ActivityWatcher
    {
        /**
         * Receives a text label for each drag start or end, whether it went as expected, and the
         * piece's ids parsed as an integer, or 0 when no piece is given.
         */
        public void onEvent(String msg, boolean status, int id);
    }


    // instance properties associated with dragging
    public final List<DropTarget> dropTargets = new ArrayList<>();

    /**
     * Piece drawn as the drag overlay; set by beginDrag and cleared by finishDrop.
     */
    public PuzzlePiece draggedPiece;
    public boolean dragging;

    /**
     * Drag point in this container's own coordinates, updated by touch moves and by platform drag
     * events.
     */
    public float dragX;
    public float dragY;
    /**
     * Scale applied to the drawn piece about its centre, and to its width when deciding whether it
     * is too small to see under a finger.
     */
    public float scaleFactor = 1f;
    /**
     * Vertical lift in pixels that applyOffset subtracts from dragY; setDragXY sets it to -1 when
     * the piece is large enough to need no lift.
     */
    public int dragOffset;
    /**
     * Working value for the small-piece lift: the y that trySnap compares against, moved to limitY
     * near the bottom edge.
     */
    public float anchor;
    /**
     * Space left below the piece in the near-bottom case, capped at dragOffset; trySnap reads
     * whatever value the last such case left.
     */
    public int remaining;

    /**
     * Guards beginDrag against running again while it is still collecting and notifying targets.
     */
    public boolean starting = false;

    /**
     * Set once the piece-count mismatch at completion has been reported, so it is reported once.
     */
    public boolean unusedFlag = false;

    public DragContainer(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    public DragContainer(Context context, AttributeSet attributeSet, int theme)
    {
        super(context, attributeSet, theme);
        // Fixed here for the life of the view, since the field is final.
        enabled = true;
    }

    /**
     * Lifts the drag point by dragOffset pixels, so a positive offset shows the piece above the
     * finger.
     */
    public void applyOffset()
    {
        dragY -= dragOffset;
    }

    public float getDragX()
    {
        return dragX;
    }

    public float getDragY()
    {
        return dragY;
    }

    public float getScaleFactor()
    {
        return scaleFactor;
    }

    public boolean isDragging()
    {
        return dragging;
    }

    public final boolean enabled;
    /**
     * Cached drawing rectangle of this container, filled lazily by setDragXY and reset by
     * clearTargets so it is measured again on the next drag.
     */
    public Rect bounds = null;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int count    = getChildCount();

        // Exactly one child is required; onLayout and beginDrag both address child 0 directly.
        if (count != 1)
        {
            throw new IllegalStateException("Only Support One Child");
        }

        measureChild(getChildAt(0), widthMeasureSpec, heightMeasureSpec);

        // The container's own size comes from the default View measurement of the specs, not from
        // the child.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean c, int l, int t, int r, int b)
    {
        // The child fills the container; l,t,r,b are relative to the parent, so the child is laid
        // out from the container's own origin.
        getChildAt(0).layout(0,0,r-l,b-t);
    }

    /**
     * Copies a touch point into dragX/dragY only when it lies inside the container, so leaving the
     * view keeps the last inside position. For a piece whose scaled width is below minTouchSize it
     * then computes a lift: with minTouchSize 48, a 20x20 piece at scale 1 gets offset min(10, 28)
     * = 10 and dragOffset min(10, 20) = 10.
     */
    private void setDragXY(MotionEvent event)
    {
        if (bounds==null)
        {
            bounds = new Rect();
            getDrawingRect(bounds);
        }

        if (event != null && bounds!= null)
        {
            int x = (int)event.getX();
            int y = (int)event.getY();

            if (bounds.contains(x,y))
            {
                dragX = x;
                dragY = y;

                if (draggedPiece!=null)
                {
                    dragOffset = -1;
                    if (minTouchSize==-1)
                    {
                        // Read once from resources; -1 marks it as not yet loaded.
                        minTouchSize = (int) getContext().getResources().getDimension(R.dimen.puzzle_piece_smallest_touchable_size);
                    }
                    int size = Math.max(draggedPiece.getWidth(), draggedPiece.getWidth());
                    size = Math.round(size * scaleFactor);
                    if (size < minTouchSize)
                    {
                        int offset = Math.min(size/2, minTouchSize - draggedPiece.getHeight());
                        anchor = dragY;
                        dragOffset = Math.min(offset, draggedPiece.getHeight());

                        // If the space below the point (container height minus limitY and dragY)
                        // is at least twice the lift, the normal lift is tried; height 1000,
                        // limitY 0, dragY 300 leaves 700, at least 20, so trySnap runs and can
                        // move dragY to 290.
                        if (Float.compare(getHeight() - (limitY + dragY), dragOffset * 2)>=0)
                        {
                            trySnap();
                        }
                        else
                        {
                            // Near the bottom edge, remaining is the smaller of the lift and the
                            // space left; it is negative once the point is below height minus
                            // limitY.
                            anchor = limitY;
                            remaining = (int) (getHeight() - (dragY + limitY));
                            remaining = Math.min(dragOffset, remaining);

                            if (remaining >= 0)
                            {
                                snapToEnd();
                            }
                            else
                            {
                                snapToStart();
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Sets the lift to zero, so applyOffset leaves dragY unchanged.
     */
    public void snapToStart()
    {
        dragOffset = 0;
        applyOffset();
    }

    /**
     * Same effect as snapToStart: the lift is zeroed and dragY is kept.
     */
    public void snapToEnd()
    {
        dragOffset = 0;
        applyOffset();
    }

    /**
     * Applies the lift only when dragOffset is at most anchor minus a quarter of remaining
     * (integer division); otherwise the lift is discarded. remaining is zero until a near-bottom
     * case has occurred.
     */
    public void trySnap()
    {
        float value = anchor - (remaining/4);

        if (Float.compare(dragOffset, value)<=0)
        {
            applyOffset();
        }
        else
        {
            dragOffset = 0;
        }
    }

    /**
     * Subtracts this container's on-screen position from the event coordinates and keeps dragging
     * in step with the drag's start, drop and end. It redraws on every event so the overlay
     * follows, then passes the event on to the children as usual.
     */
    @Override
    public boolean dispatchDragEvent(DragEvent event) {

        int[] xy = new int[2];
        this.getLocationOnScreen(xy);
        int action = event.getAction();

        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                dragX = event.getX() - xy[0];
                dragY = event.getY() - xy[1];
                dragging = true;
                break;

            case DragEvent.ACTION_DRAG_LOCATION:
                dragX = event.getX() - xy[0];
                dragY = event.getY() - xy[1];
                break;

            case DragEvent.ACTION_DROP:
                dragX = event.getX() - xy[0];
                dragY = event.getY() - xy[1];
                dragging = false;
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                dragging = false;
                break;

            default:
                break;
        }
        invalidate();
        return super.dispatchDragEvent(event);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the dragged piece appears above them; save and restore undo
        // the translate and scale done by drawDraggedPiece.
        super.dispatchDraw(canvas);

        // drag shadow
        if (dragging && draggedPiece != null) {
            canvas.save();
            drawDraggedPiece(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // While a piece is being dragged, every touch event is consumed and children never see it;
        // otherwise normal view dispatch applies.
        if (!enabled)
            return super.dispatchTouchEvent(event);


        if (dragging && draggedPiece != null)
        {    // dragging a piece
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE:
                    setDragXY(event);
                    // Location updates use partial mode, so only targets whose view contains the
                    // drag point are told.
                    dispatchToAll(dropTargets, draggedPiece, DragEvent.ACTION_DRAG_LOCATION, false, true);
                    invalidate();
                    return true;

                default:
                    // Unlisted actions fall through into the end-of-drag case below, so the drop
                    // completes after the point is updated twice.
                    setDragXY(event);
                    Utility.logInfo("DragContainer","dispatchTouchEvent pass-through action:"+event.getAction());
                    // any other action also ends the drag
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_2_DOWN:
                case MotionEvent.ACTION_POINTER_2_UP:
                    setDragXY(event);
                    finishDrop();
                    invalidate();
                    break;
            }

            Utility.logInfo("DragContainer","dispatchTouchEvent consume & ignore action:"+event.getAction());
            return true;
        }

        // just a normal view
        return super.dispatchTouchEvent(event);
    }

    public int minTouchSize = -1;

    /**
     * Without partial mode every target qualifies, even null. In partial mode the target must be a
     * View containing the drag point; an exception in the check is logged, reported to Crashlytics
     * and treated as no.
     */
    public final boolean canDropOn(DropTarget dt, boolean partialDrag)
    {
        if (partialDrag == false)
            return true;

        if (dt == null)
            return false;

        if (dt instanceof View)
        {
            try
            {
                return isPointInView((View)dt, (int)this.getDragX(), (int)this.getDragY());
            }
            catch(Exception ex)
            {
                Utility.debugExeption(ex);
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }

        return false;
    }

    public final void clearTargets()
    {
        // Dropping the cached bounds makes the next setDragXY measure the container again.
        bounds = null;
        dropTargets.clear();
    }

    public ActivityWatcher activityWatcher = null;

    public void setActivityWatcher(ActivityWatcher watcher)
    {
        activityWatcher = watcher;
    }

    public final void notifyWatcher(String msg, boolean flag, PuzzlePiece piece)
    {
        try
        {
            if (activityWatcher!=null)
            {
                // The piece's ids string must parse as an int; if it does not, the exception is
                // caught and logged and the watcher is not called.
                int id = piece != null ? Integer.parseInt(piece.getIds()) : 0;

                activityWatcher.onEvent(msg, flag, id);
            }
        }
        catch(Exception ex)
        {
            Utility.debugExeption(ex);
        }
    }


    /**
     * Offers ACTION_DROP to targets in collection order, stopping at the first one whose view
     * contains the drag point and which accepts. If none accepts, ACTION_DRAG_ENDED goes to every
     * target regardless of position, and the watcher hears whether all of them returned true. Drag
     * state and targets are cleared in both cases.
     */
    public final void finishDrop()
    {
        boolean someoneGotTheDrop = false;

        for (DropTarget target : dropTargets)
        {
            // Verify that the touch location is inside the target view
            if (dispatchToTarget(target, draggedPiece, DragEvent.ACTION_DROP, false, true))
            {
                someoneGotTheDrop = true;
                notifyWatcher("Drop/DragEnd DROP",true, draggedPiece);
                break;
            }
        }

        if (someoneGotTheDrop == false)
        {
            if (dispatchToAll(dropTargets, draggedPiece, DragEvent.ACTION_DRAG_ENDED, false, false))
            {
                notifyWatcher("Drop/DragEnd ENDED",true, draggedPiece);
            }
            else
            {
                notifyWatcher("Drop/DragEnd ENDED bad",false, draggedPiece);
            }
        }

        dragging = false;
        draggedPiece = null;

        clearTargets();
    }

    /**
     * Gives the view's top-left relative to this container, both read in window coordinates; a
     * child at window (120, 300) inside a container at (20, 100) gives (100, 200).
     */
    public final int[] getOffsetInWindow(View view) {
        int[] containerLoc = new int[2];
        int[] childLoc = new int[2];
        view.getLocationInWindow(childLoc);
        this.getLocationInWindow(containerLoc);
        return new int[] {childLoc[0] - containerLoc[0], childLoc[1] - containerLoc[1]};
    }


    /**
     * Converts a container-local point into the target view's coordinates; returns (-1, -1) when
     * the target is not a View or the lookup throws.
     */
    public final Point getLocalPoint(DropTarget dt, float x, float y)
    {
        Point ret = new Point(-1,-1);

        if (dt!=null && dt instanceof View)
        {
            try
            {
                View v = (View)dt;
                int[] xy = getOffsetInWindow(v);
                ret.set((int)(x-xy[0]), (int)(y-xy[1]) );
            }
            catch(Exception ex)
            {
                Utility.debugExeption(ex);
            }
        }

        return ret;
    }

    /**
     * Tests a container-local point against the view's drawing rectangle shifted by the view's
     * offset inside this container.
     */
    public final boolean isPointInView(View v, int touchX, int touchY)
    {
        if (v==null)
            return false;

        Rect bounds = new Rect();
        int[] xy = getOffsetInWindow(v);
        v.getDrawingRect(bounds);
        bounds.offset(xy[0], xy[1]);

        return bounds.contains(touchX, touchY);
    }

    /**
     * Event passed to DropTarget.onDrop; -1 for x, y or action means the value was never set.
     */
    public class DragInfo
    {
        public PuzzlePiece piece;
        public int x = -1;
        public int y = -1;
        public int action = -1;
        public boolean flagged = false;

        public int getAction()
        {
            return this.action;
        }

        public PuzzlePiece getPiece()
        {
            return this.piece;
        }

        public boolean isFlagged()
        {
            return this.flagged;
        }

        public int getX()
        {
            return this.x;
        }

        public int getY()
        {
            return this.y;
        }

        public void setAction(int action)
        {
            this.action = action;
        }

        public void setPiece(PuzzlePiece p)
        {
            this.piece = p;
        }
        public void setFlagged(boolean flag)
        {
            this.flagged = flag;
        }

        public void setX(int x)
        {
            this.x = x;
        }

        public void setY(int y)
        {
            this.y = y;
        }
    }

    public int leftOffset = -1;

    /**
     * Builds a DragInfo with the drag point in the target's local coordinates and hands it to the
     * target. Returns false for a null target or piece, when canDropOn refuses, or when the target
     * throws.
     */
    public final boolean dispatchToTarget(DropTarget dt, PuzzlePiece piece, int action, boolean flag, boolean partial)
    {
        boolean handled = false;

        if (dt!=null && piece!=null)
        {
            try
            {
                if (canDropOn(dt, partial))
                {
                    DragInfo event = new DragInfo();
                    Point pt = getLocalPoint(dt, this.getDragX(), this.getDragY());
                    event.setX(pt.x);
                    event.setY(pt.y);
                    event.setAction(action);
                    event.setFlagged(flag);
                    event.setPiece(piece);
                    handled = dt.onDrop(event);
                }
            }
            catch(Exception ex)
            {
                handled = false;
                Utility.debugExeption(ex);
            }
        }

        return handled;
    }

    /**
     * Every target receives the event, because the non-short-circuit & keeps calling after a
     * false. The result is true only if all targets returned true, and true for an empty list.
     */
    public final boolean dispatchToAll(List<DropTarget> targets, PuzzlePiece piece, int action, boolean flag, boolean partial)
    {
        boolean result = true;

        for (DropTarget dt : targets)
        {
            result = result & dispatchToTarget(dt, piece, action, flag, partial);
        }

        return result;
    }

    // Finds all views that can accept drops
    public final void collectTargets(View v)
    {
        // Depth-first search; once a view is a DropTarget, its own children are not searched.
        if (v instanceof DropTarget)
        {
            dropTargets.add((DropTarget) v);
        }
        else if (v instanceof ViewGroup)
        {
            ViewGroup vg = (ViewGroup) v;
            int n = vg.getChildCount();
            for (int i = 0; i < n; i++)
            {
                collectTargets(vg.getChildAt(i));
            }
        }
    }

    public int limitX;
    public int limitY;
    /**
     * limitX and limitY feed the bottom-edge test in setDragXY and the left and top that
     * drawDraggedPiece writes back to the piece.
     */
    public void setScaleAndLimits(float scale, int limitX, int limitY)
    {
        this.scaleFactor = scale;
        this.limitX = limitX;
        this.limitY = limitY;
    }

    //Drag Shadow Builder that doesn't actually draw anything.
    public static class NoShadowDragBuilder extends DragShadowBuilder
    {
        public NoShadowDragBuilder( View v )
        {
            super( v );
        }

        @Override
        public void onDrawShadow(Canvas c)
        {
            // no drawing
        }

        @Override
        public void onProvideShadowMetrics( Point outShadowSize, Point outShadowTouchPoint )
        {
            // Shadow size and touch point come from the view as usual; only the drawing is
            // suppressed.
            super.onProvideShadowMetrics( outShadowSize, outShadowTouchPoint );
        }
    }


    /**
     * Starts an in-container drag of piece and returns true only when at least one collected
     * target accepted ACTION_DRAG_STARTED. A call while a drag is active or starting, or with a
     * null piece, returns false and reports "bad 3" with status true.
     */
    public boolean beginDrag(View view,
                             ClipData data,
                             PuzzlePiece piece,
                             int flags,
                             String s)
    {
        if (!enabled)
        {
            draggedPiece = piece;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
            {
                return view.startDragAndDrop(data, new NoShadowDragBuilder(view), piece, flags);
            }
            else
            {
                return view.startDrag(data, new NoShadowDragBuilder(view), piece, flags);
            }
        }


        if ( ! isDragging() && ! starting && piece != null )
        {
            starting = true;

            clearTargets();
            collectTargets(getChildAt(0));
            if (dropTargets.size() > 0)
            {
                // Walks backwards so that removing a refusing target does not skip the next one.
                for (int i=dropTargets.size()-1; i>=0; i--)
                {
                    if (!dispatchToTarget(dropTargets.get(i), piece, DragEvent.ACTION_DRAG_STARTED, false, false))
                    {
                        dropTargets.remove(i);
                    }
                }

                if (dropTargets.size()>0)
                {
                    starting = false;
                    dragging = true;
                    draggedPiece = piece;
                    // The piece's left and top are shifted by its own drag offset when the drag
                    // starts.
                    draggedPiece.setLeft( piece.getLeft() + draggedPiece.getDragOffsetX());
                    draggedPiece.setTop(piece.getTop() + draggedPiece.getDragOffsetY());

                    notifyWatcher("startDrag " + s, true, piece);
                    return true;
                }
                else
                {
                    starting = false;
                    dragging = false;
                    draggedPiece = null;
                    clearTargets();
                    notifyWatcher("startDrag bad 1 " + s,false, piece);
                    return false;
                }
            }
            else
            {
                starting = false;
                dragging = false;
                draggedPiece = null;
                clearTargets();
                notifyWatcher("startDrag bad 2 " + s,false, piece);
                return false;
            }
        }

        notifyWatcher("startDrag bad 3 " + s,true, piece);
        return false;
    }

    public void setLeftHandedUI(boolean val)
    {
        leftHanded = val;
    }

    public boolean leftHanded = false;

    /**
     * Translates the canvas so the piece's drag-offset point sits on the drag point, scales about
     * the piece's centre and draws at the origin. The clip bounds are read after the translate and
     * scale, so the left and top written back to the piece are limitX/limitY minus a clip origin
     * in the piece's own coordinates.
     */
    public void drawDraggedPiece(Canvas patient)
    {
        int offsetX = 0;
        int s = draggedPiece.getHeight();
        int l = draggedPiece.getWidth();

        int x = draggedPiece.getDragOffsetX();
        int y = draggedPiece.getDragOffsetY();

        patient.translate((int)(getDragX()) - x, (int)(getDragY()) - y );
        patient.scale(scaleFactor, scaleFactor, l/2, s/2);
        draggedPiece.draw(patient, 0, 0);

        if (leftHanded)
        {
            // The left-handed shift is read from the theme once, with -1 marking it unread; it is
            // divided by scaleFactor to match the scaled coordinates.
            if (leftOffset==-1)
            {
                Context context = getContext();
                Resources.Theme theme = context.getTheme();
                TypedArray golden = theme.obtainStyledAttributes(R.styleable.PuzzlePlay);
                leftOffset = (int)golden.getDimension(25, 0.0f);
            }
            offsetX = (int)(leftOffset / scaleFactor);
        }
        draggedPiece.setLeft(limitX - patient.getClipBounds().left + x - offsetX);
        draggedPiece.setTop(limitY - patient.getClipBounds().top + y);
    }

    /**
     * Ends an active drag as finishDrop does, then drops the watcher, so setActivityWatcher must
     * be called again before any further notifications.
     */
    public void cancelDrag()
    {
        if (enabled && dragging)
        {
            if (dropTargets!=null)
            {
                finishDrop();
                bounds = null;
                activityWatcher = null;
            }
        }
    }
}
