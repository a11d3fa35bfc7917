// Stand-in for com.google.android.material.tabs.TabLayout: a row of tabs (icon and text) with a selection indicator, kept in step with a ViewPager.
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {
    private final LinearLayout mStrip;
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private ColorStateList mTabTextColors;
    private Tab mSelected;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = getTabAt(position);
            if (tab != null && tab != mSelected) selectTab(tab, false);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(mStrip, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        TypedValue accent = new TypedValue();
        mIndicatorPaint.setColor(context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? accent.data : 0xFFFFFFFF);
        setWillNotDraw(false);
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        mTabTextColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selectedColor, normalColor});
        for (Tab tab : mTabs) tab.mView.update();
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mStrip.addView(tab.mView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (mSelected == null) selectTab(tab, true);
    }

    public void removeAllTabs() {
        mStrip.removeAllViews();
        mTabs.clear();
        mSelected = null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public int getSelectedTabPosition() {
        return mSelected != null ? mSelected.mPosition : -1;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(mPageListener);
        mViewPager = viewPager;
        mPagerAdapter = viewPager != null ? viewPager.getAdapter() : null;
        if (viewPager != null) viewPager.addOnPageChangeListener(mPageListener);
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        removeAllTabs();
        // No observer is registered on the adapter here, so later adapter changes do not rebuild
        // the tabs, unlike the real TabLayout.
        if (mPagerAdapter == null) return;
        for (int i = 0; i < mPagerAdapter.getCount(); i++) addTab(newTab().setText(mPagerAdapter.getPageTitle(i)));
        Tab current = getTabAt(mViewPager.getCurrentItem());
        if (current != null) selectTab(current, false);
    }

    void selectTab(Tab tab, boolean fromAdd) {
        if (mSelected != null) mSelected.mView.setSelected(false);
        mSelected = tab;
        tab.mView.setSelected(true);
        if (!fromAdd && mViewPager != null && mViewPager.getCurrentItem() != tab.mPosition) {
            mViewPager.setCurrentItem(tab.mPosition);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSelected != null && mSelected.mView.getWidth() > 0) {
            View v = mSelected.mView;
            // Drawn straight under the selected tab with no animation; the real TabLayout slides
            // the indicator between tabs.
            canvas.drawRect(v.getLeft(), getHeight() - mIndicatorHeight, v.getRight(), getHeight(), mIndicatorPaint);
        }
    }

    public static class Tab {
        final TabLayout mParent;
        final TabView mView;
        int mPosition = -1;
        private CharSequence mText;

        Tab(TabLayout parent) {
            mParent = parent;
            mView = new TabView(parent.getContext(), this);
        }

        public Tab setText(CharSequence text) {
            mText = text;
            mView.update();
            return this;
        }

        public CharSequence getText() {
            return mText;
        }

        public Tab setIcon(int resId) {
            mView.mIcon.setImageResource(resId);
            mView.update();
            return this;
        }

        public int getPosition() {
            return mPosition;
        }

        public void select() {
            mParent.selectTab(this, false);
        }

        public boolean isSelected() {
            return mParent.mSelected == this;
        }
    }

    public static class TabView extends LinearLayout {
        private final Tab mTab;
        final ImageView mIcon;
        final TextView mText;

        TabView(Context context, Tab tab) {
            super(context);
            mTab = tab;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            setPadding(pad, 0, pad, 0);
            setClickable(true);
            setOnClickListener(v -> mTab.select());
            mIcon = new ImageView(context);
            mText = new TextView(context);
            mText.setGravity(Gravity.CENTER);
            mText.setAllCaps(true);
            mText.setMaxLines(2);
            addView(mIcon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(mText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void update() {
            mText.setText(mTab.mText);
            mText.setVisibility(mTab.mText == null || mTab.mText.length() == 0 ? GONE : VISIBLE);
            mIcon.setVisibility(mIcon.getDrawable() == null ? GONE : VISIBLE);
            if (mTab.mParent.mTabTextColors != null) mText.setTextColor(mTab.mParent.mTabTextColors);
            setContentDescription(mTab.mText);
        }
    }
}
