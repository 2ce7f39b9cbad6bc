/*
 * A nested scroll view that reports its vertical scroll position to an optional listener each time
 * the scroll changes.
 */
package com.cydetro.bookreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.core.widget.NestedScrollView;

import app.book.callback.ScrollListener;

/**
 * 自定義ScrollView
 */

public class CustomScrollview extends NestedScrollView {
    public ScrollListener scrollListener;

    public CustomScrollview(Context context) {
        super(context);
    }

    public CustomScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The super call runs first, so the framework's own scroll handling is done before the
        // listener gets the new vertical offset; with no listener set, scrolling works as usual.
        if (scrollListener!=null){
            scrollListener.onPosition(t);
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
