/*
 * Builds one TextView tab per adapter page and registers itself as the pager's page-change
 * listener. onPageScrolled feeds scrollPosition and scrollOffset, from which onDraw places an
 * underline between a tab and the next one. When a page settles, onPageSelected restyles the tabs
 * through select and snaps the underline.
 */
package com.cydetro.bookreader.widget.slid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mtzxs.ydcjdbdnsl.R;

/**
 * A strip of tabs, one per page title of a ViewPager. Tapping a tab shows its page; the tab of the
 * page shown is bold in the selected colour, with a line under it that slides along with the
 * pager.
 */
public class SlidingTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {
    public ViewPager pager;
    public int selected;
    /** The page the pager is scrolled from, and how far towards the next one (0 to 1). */
    public int scrollPosition;
    public float scrollOffset;
    public Paint indicatorPaint = new Paint();
    public int indicatorHeight;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A ViewGroup skips onDraw by default; clearing that flag lets the underline draw.
        setWillNotDraw(false);
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.tab_selected));
        indicatorHeight = dp(2);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        // On a repeat setup the old tabs are dropped first, so tab index i always matches page i.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter gives no tabs; select then styles nothing and onDraw finds no
        // tab.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(dp(12), 0, dp(12), 0);
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Removing before adding keeps a repeat setup from registering this listener twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        select(viewPager.getCurrentItem());
    }

    public final void select(int position) {
        // The underline snaps to the selected tab, with no partial offset, until the next
        // onPageScrolled.
        selected = scrollPosition = position;
        scrollOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean on = i == position;
            tab.setSelected(on);
            tab.setTextColor(ContextCompat.getColor(getContext(), on ? R.color.tab_selected : R.color.tab_normal));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, on ? 17 : 15);
            tab.setTypeface(on ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(scrollPosition);
        if (tab == null) return;
        // Inset by the tab's 12dp padding on each side, so the line spans roughly the text.
        float left = tab.getLeft() + dp(12), right = tab.getRight() - dp(12);
        View next = getChildAt(scrollPosition + 1);
        if (next != null && scrollOffset > 0) {
            // Linear interpolation at density 1: a tab spanning 0..100, a next tab spanning
            // 100..260 and an offset of 0.5 give left 12 + 50 = 62 and right 88 + 80 = 168.
            left += (next.getLeft() - tab.getLeft()) * scrollOffset;
            right += (next.getRight() - tab.getRight()) * scrollOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the visible area, so during a swipe back it is the
        // lower page and the offset runs from 1 towards 0.
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public final int dp(int dp) {
        // Truncates: 12dp at density 1.5 gives 18 px, while 1dp at 0.75 gives 0.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
