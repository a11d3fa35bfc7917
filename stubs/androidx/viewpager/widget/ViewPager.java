// Stand-in for androidx.viewpager.widget.ViewPager: shows its adapter's pages side by side, one at a time, switched by setCurrentItem or a horizontal swipe.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    private PagerAdapter mAdapter;
    private int mCurItem;
    private final ArrayList<Object> mItems = new ArrayList<>();
    private final ArrayList<Integer> mItemPositions = new ArrayList<>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private final List<OnAdapterChangeListener> mAdapterListeners = new ArrayList<>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private boolean mInLayout;
    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = mAdapter;
        if (old != null) {
            old.unregisterObserver(mObserver);
            old.startUpdate(this);
            for (int i = 0; i < mItems.size(); i++) old.destroyItem(this, mItemPositions.get(i), mItems.get(i));
            old.finishUpdate(this);
            mItems.clear();
            mItemPositions.clear();
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        mCurItem = 0;
        if (adapter != null) {
            adapter.registerObserver(mObserver);
            if (isLaidOut()) populate();
            else requestLayout();
        }
        for (OnAdapterChangeListener l : new ArrayList<>(mAdapterListeners)) l.onAdapterChanged(this, old, adapter);
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) return;
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        // Jumps without animation; the real setCurrentItem smooth-scrolls once the pager has been
        // laid out.
        scrollTo(mCurItem * getPageWidth(), 0);
        if (changed) {
            for (OnPageChangeListener l : new ArrayList<>(mListeners)) l.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    public void addOnAdapterChangeListener(OnAdapterChangeListener listener) {
        mAdapterListeners.add(listener);
    }

    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Only repopulates; the real ViewPager also rechecks each page through getItemPosition.
     */
    private void dataSetChanged() {
        populate();
        requestLayout();
    }

    /** Keeps the current page and its neighbours instantiated, and the others destroyed. */
    void populate() {
        if (mAdapter == null) return;
        int count = mAdapter.getCount();
        if (mCurItem >= count) mCurItem = Math.max(0, count - 1);
        mAdapter.startUpdate(this);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            int pos = mItemPositions.get(i);
            // Only pages within one of the current page are kept; the real limit defaults to one,
            // but setOffscreenPageLimit can raise it.
            if (pos >= count || Math.abs(pos - mCurItem) > 1) {
                mAdapter.destroyItem(this, pos, mItems.get(i));
                mItems.remove(i);
                mItemPositions.remove(i);
            }
        }
        for (int pos = Math.max(0, mCurItem - 1); pos <= Math.min(count - 1, mCurItem + 1); pos++) {
            if (!mItemPositions.contains(pos)) {
                mItems.add(mAdapter.instantiateItem(this, pos));
                mItemPositions.add(pos);
            }
        }
        int cur = mItemPositions.indexOf(mCurItem);
        if (cur >= 0) mAdapter.setPrimaryItem(this, mCurItem, mItems.get(cur));
        mAdapter.finishUpdate(this);
    }

    private int positionOf(View child) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mAdapter.isViewFromObject(child, mItems.get(i))) return mItemPositions.get(i);
        }
        return -1;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mInLayout) {
            addViewInLayout(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        mInLayout = true;
        populate();
        mInLayout = false;
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int ws = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) child.measure(ws, hs);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getPageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int pos = positionOf(child);
            if (child.getVisibility() == GONE || pos < 0) continue;
            int left = getPaddingLeft() + pos * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (!mDragging) scrollTo(mCurItem * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX), dy = Math.abs(ev.getY() - mDownY);
                if (dx > mTouchSlop && dx > dy) {
                    mDragging = true;
                    mLastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                mDragging = false;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) return false;
        int width = getPageWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) mDragging = true;
                if (mDragging) {
                    int max = (mAdapter.getCount() - 1) * width;
                    int x = (int) Math.max(0, Math.min(max, getScrollX() + mLastX - ev.getX()));
                    scrollTo(x, 0);
                    mLastX = ev.getX();
                    for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
                        if (width > 0) l.onPageScrolled(x / width, (x % width) / (float) width, x % width);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean dragged = mDragging;
                mDragging = false;
                if (dragged && width > 0) {
                    float moved = mDownX - ev.getX();
                    int target = mCurItem;
                    // Only drag distance decides here; the real ViewPager also switches pages on
                    // fling velocity.
                    if (moved > width / 3f) target++;
                    else if (moved < -width / 3f) target--;
                    setCurrentItem(target);
                    scrollTo(mCurItem * width, 0);
                }
                return true;
            }
        }
        return false;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        /**
         * This stub never calls this; the real ViewPager reports dragging, settling and idle.
         */
        void onPageScrollStateChanged(int state);
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }
}
