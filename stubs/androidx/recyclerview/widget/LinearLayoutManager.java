// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: lays the items out in a vertical or horizontal list (rows of spanCount cells) and scrolls them.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    private int mOrientation;
    int mSpanCount = 1;
    private int mFirstRow;
    private int mFirstOffset;
    private int mPendingPosition = RecyclerView.NO_POSITION;
    private int mClamped;
    private int mContentMain, mContentCross;
    private final Rect mDecor = new Rect();

    public LinearLayoutManager(Context context) {
        this(context, RecyclerView.VERTICAL, false);
    }

    /**
     * The reverseLayout argument is ignored, so items always run from the top or left; the library
     * lays them out from the far end when it is true.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        mOrientation = orientation;
        if (mRecyclerView != null) mRecyclerView.requestLayout();
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    boolean isVertical() {
        return mOrientation == RecyclerView.VERTICAL;
    }

    @Override
    void reset() {
        mFirstRow = 0;
        mFirstOffset = 0;
    }

    @Override
    void scrollToPosition(int position) {
        mPendingPosition = position;
    }

    public int findFirstVisibleItemPosition() {
        return find(true, false);
    }

    public int findLastVisibleItemPosition() {
        return find(false, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return find(true, true);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return find(false, true);
    }

    private int find(boolean first, boolean completely) {
        RecyclerView rv = mRecyclerView;
        if (rv == null) return RecyclerView.NO_POSITION;
        int start = isVertical() ? rv.getPaddingTop() : rv.getPaddingLeft();
        int end = isVertical() ? rv.getHeight() - rv.getPaddingBottom() : rv.getWidth() - rv.getPaddingRight();
        int found = RecyclerView.NO_POSITION;
        for (RecyclerView.ViewHolder holder : rv.mAttached) {
            View v = holder.itemView;
            // Visibility is judged from the view's own edges, leaving out its margins and
            // decoration insets, which the library counts as part of the child.
            int s = isVertical() ? v.getTop() : v.getLeft();
            int e = isVertical() ? v.getBottom() : v.getRight();
            boolean visible = completely ? s >= start && e <= end : s < end && e > start;
            if (!visible) continue;
            int pos = holder.getLayoutPosition();
            if (found == RecyclerView.NO_POSITION || (first ? pos < found : pos > found)) found = pos;
        }
        return found;
    }

    @Override
    void measure(int widthSpec, int heightSpec) {
        RecyclerView rv = mRecyclerView;
        int mainSpec = isVertical() ? heightSpec : widthSpec;
        int crossSpec = isVertical() ? widthSpec : heightSpec;
        int mainMode = View.MeasureSpec.getMode(mainSpec), crossMode = View.MeasureSpec.getMode(crossSpec);
        int main = View.MeasureSpec.getSize(mainSpec), cross = View.MeasureSpec.getSize(crossSpec);
        int padMain = isVertical() ? rv.getPaddingTop() + rv.getPaddingBottom() : rv.getPaddingLeft() + rv.getPaddingRight();
        int padCross = isVertical() ? rv.getPaddingLeft() + rv.getPaddingRight() : rv.getPaddingTop() + rv.getPaddingBottom();
        if (mainMode != View.MeasureSpec.EXACTLY || crossMode != View.MeasureSpec.EXACTLY) {
            fill(mainMode == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : main, cross, crossMode, false);
            if (mainMode != View.MeasureSpec.EXACTLY) {
                int content = mContentMain + padMain;
                main = mainMode == View.MeasureSpec.AT_MOST ? Math.min(main, content) : content;
            }
            if (crossMode != View.MeasureSpec.EXACTLY) {
                int content = mContentCross + padCross;
                cross = crossMode == View.MeasureSpec.AT_MOST ? Math.min(cross, content) : content;
            }
        }
        if (isVertical()) rv.setMeasured(cross, main);
        else rv.setMeasured(main, cross);
    }

    @Override
    void layout() {
        RecyclerView rv = mRecyclerView;
        int main = isVertical() ? rv.getHeight() : rv.getWidth();
        int cross = isVertical() ? rv.getWidth() : rv.getHeight();
        if (mPendingPosition != RecyclerView.NO_POSITION) {
            mFirstRow = Math.max(0, mPendingPosition) / mSpanCount;
            mFirstOffset = 0;
            mPendingPosition = RecyclerView.NO_POSITION;
        }
        fill(main, cross, View.MeasureSpec.EXACTLY, true);
    }

    @Override
    int scrollBy(int delta) {
        RecyclerView rv = mRecyclerView;
        if (rv.getChildCount() == 0) return 0;
        mFirstOffset += delta;
        mClamped = 0;
        layout();
        return delta + mClamped;
    }

    /** Measures (and when place is set, positions) the rows from the anchor row on until the size is filled. */
    private void fill(int main, int cross, int crossMode, boolean place) {
        RecyclerView rv = mRecyclerView;
        boolean vertical = isVertical();
        int count = rv.itemCount();
        int rows = (count + mSpanCount - 1) / mSpanCount;
        int mainStart = vertical ? rv.getPaddingTop() : rv.getPaddingLeft();
        int mainEnd = main - (vertical ? rv.getPaddingBottom() : rv.getPaddingRight());
        int crossStart = vertical ? rv.getPaddingLeft() : rv.getPaddingTop();
        int crossAvail = cross - crossStart - (vertical ? rv.getPaddingRight() : rv.getPaddingBottom());
        ArrayList<RecyclerView.ViewHolder> scrap = new ArrayList<>(rv.mAttached);
        rv.mAttached.clear();
        if (!place) {
            mFirstRow = Math.min(mFirstRow, Math.max(0, rows - 1));
        }
        if (mFirstRow >= rows) {
            mFirstRow = Math.max(0, rows - 1);
            mFirstOffset = 0;
        }
        mContentMain = 0;
        mContentCross = 0;
        ArrayList<RecyclerView.ViewHolder> row = new ArrayList<>();
        for (int pass = 0; pass < 2 && rows > 0; pass++) {
            // Rows scrolled back into view before the anchor.
            while (mFirstOffset < 0 && mFirstRow > 0) {
                mFirstRow--;
                mFirstOffset += measureRow(mFirstRow, count, crossAvail, crossMode, main, scrap, row);
                scrap.addAll(row);
            }
            if (mFirstRow == 0 && mFirstOffset < 0) {
                mClamped -= mFirstOffset;
                mFirstOffset = 0;
            }
            int pos = mainStart - mFirstOffset;
            int r = mFirstRow;
            mContentMain = 0;
            while (r < rows && pos < mainEnd) {
                int size = measureRow(r, count, crossAvail, crossMode, main, scrap, row);
                if (place && pos + size <= mainStart && r < rows - 1) {
                    // Scrolled past: the next row becomes the anchor.
                    scrap.addAll(row);
                    mFirstRow = r + 1;
                    mFirstOffset -= size;
                    pos += size;
                    r++;
                    continue;
                }
                int crossPos = crossStart;
                // Every cell gets crossAvail / mSpanCount and the remainder is left unused at the
                // row's end, e.g. 100 pixels over 3 spans gives cells of 33 with 1 spare; the
                // library's grid spreads such remainder pixels over the cells.
                int cell = mSpanCount > 1 ? crossAvail / mSpanCount : crossAvail;
                for (RecyclerView.ViewHolder holder : row) {
                    View v = holder.itemView;
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    rv.decorationOffsets(v, mDecor);
                    int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
                    if (vertical) {
                        int left = crossPos + lp.leftMargin + mDecor.left, top = pos + lp.topMargin + mDecor.top;
                        if (place) v.layout(left, top, left + w, top + h);
                        mContentCross = Math.max(mContentCross, crossPos - crossStart + w + lp.leftMargin + lp.rightMargin + mDecor.left + mDecor.right);
                    } else {
                        int left = pos + lp.leftMargin + mDecor.left, top = crossPos + lp.topMargin + mDecor.top;
                        if (place) v.layout(left, top, left + w, top + h);
                        mContentCross = Math.max(mContentCross, crossPos - crossStart + h + lp.topMargin + lp.bottomMargin + mDecor.top + mDecor.bottom);
                    }
                    crossPos += cell;
                    rv.mAttached.add(holder);
                }
                pos += size;
                mContentMain += size;
                r++;
            }
            if (place && pass == 0 && r >= rows && pos < mainEnd && (mFirstRow > 0 || mFirstOffset > 0)) {
                // Empty space after the last row: scroll back so that the list ends at the edge.
                int gap = mainEnd - pos;
                mClamped -= gap;
                mFirstOffset -= gap;
                scrap.addAll(rv.mAttached);
                rv.mAttached.clear();
                continue;
            }
            break;
        }
        for (RecyclerView.ViewHolder holder : scrap) {
            if (rv.mAttached.contains(holder)) continue;
            if (holder.itemView.getParent() == rv) rv.detachChild(holder.itemView);
            rv.recycle(holder);
        }
        rv.orderChildren();
        rv.invalidate();
    }

    /** Obtains, attaches and measures the holders of one row; returns the row's size along the main axis. */
    private int measureRow(int r, int count, int crossAvail, int crossMode, int main, ArrayList<RecyclerView.ViewHolder> scrap, ArrayList<RecyclerView.ViewHolder> out) {
        RecyclerView rv = mRecyclerView;
        boolean vertical = isVertical();
        out.clear();
        int size = 0;
        int cell = mSpanCount > 1 ? crossAvail / mSpanCount : crossAvail;
        // Each item fills exactly one span in adapter order, with no span size lookup, so an item
        // cannot cover several cells as it can in the library's GridLayoutManager.
        for (int i = r * mSpanCount; i < Math.min(count, (r + 1) * mSpanCount); i++) {
            RecyclerView.ViewHolder holder = rv.obtain(i, scrap);
            View v = holder.itemView;
            if (v.getParent() != rv) rv.attachChild(v);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            rv.decorationOffsets(v, mDecor);
            int mainMargins = vertical ? lp.topMargin + lp.bottomMargin + mDecor.top + mDecor.bottom
                    : lp.leftMargin + lp.rightMargin + mDecor.left + mDecor.right;
            int crossMargins = vertical ? lp.leftMargin + lp.rightMargin + mDecor.left + mDecor.right
                    : lp.topMargin + lp.bottomMargin + mDecor.top + mDecor.bottom;
            int mainLp = vertical ? lp.height : lp.width;
            int crossLp = vertical ? lp.width : lp.height;
            int mainSpec;
            if (mainLp >= 0) mainSpec = View.MeasureSpec.makeMeasureSpec(mainLp, View.MeasureSpec.EXACTLY);
            else if (mainLp == ViewGroup.LayoutParams.MATCH_PARENT && main < Integer.MAX_VALUE / 4)
                mainSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, main - mainMargins), View.MeasureSpec.EXACTLY);
            else mainSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int crossSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(Math.max(0, cell),
                    crossMode == View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY), crossMargins, crossLp);
            if (vertical) v.measure(crossSpec, mainSpec);
            else v.measure(mainSpec, crossSpec);
            size = Math.max(size, (vertical ? v.getMeasuredHeight() : v.getMeasuredWidth()) + mainMargins);
            out.add(holder);
        }
        return size;
    }
}
