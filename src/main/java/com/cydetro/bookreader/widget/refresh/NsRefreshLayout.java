package com.cydetro.bookreader.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mtzxs.ydcjdbdnsl.R;

import reader.refresh.animation.CircleProgressDrawable;
import reader.refresh.animation.RefreshEndAnimatorListener;
import reader.refresh.animation.RefreshHeightAnimListener;
import reader.refresh.animation.RefreshHeightUpdateListener;
import reader.refresh.animation.RefreshResetAnimatorListener;
import reader.refresh.animation.RefreshScrollListener;

/**
 * Pull-to-refresh and load-more around one child (the first given in XML), the content. Pulling
 * the content down from its top opens a header above it; let go past the header's full height,
 * the header spins, closes and then calls onRefresh; let go earlier, it just closes. Scrolling
 * the content to its end (after it has left its top) calls loadMore once and shows a spinning
 * footer until finishLoading().
 */
public class NsRefreshLayout extends FrameLayout {

    /**
     * onRefresh comes once per refresh pull; loadMore comes once per load until finishLoading().
     */
    public interface RefreshListener {
        void onRefresh();

        void loadMore();
    }

    public View contentView;
    public LoadView headerView;
    public LoadView footerView;
    public RefreshListener refreshListener;
    public boolean loadingMore;
    /** A finger drags the header open. */
    public boolean pulling;
    /** The header is closing; no new pull starts. */
    public boolean closing;
    public float downY;
    public int touchSlop;
    public int refreshHeight;
    public final RefreshScrollListener scrollListener = new RefreshScrollListener(this);
    /** Run shortly after the content scrolls: starts a load-more at the content's end. */
    public final Runnable scrollRunnable = () -> {
        // The content must have left its top and be unable to scroll further down. A list at its
        // top, or one too short to scroll, never loads more.
        if (!loadingMore && refreshListener != null && contentView.canScrollVertically(-1)
                && !contentView.canScrollVertically(1)) {
            // Set before loadMore so further scroll callbacks don't start a second load while this
            // one runs.
            loadingMore = true;
            footerView.setVisibility(VISIBLE);
            footerView.startLoading();
            refreshListener.loadMore();
        }
    };

    public NsRefreshLayout(Context context) {
        this(context, null);
    }

    public NsRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 56 dp in pixels; at density 3 that is 168 px, the pull a refresh needs.
        refreshHeight = (int) (56 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the header and footer are added; both go after it, so child 0 stays the
        // content.
        contentView = getChildAt(0);
        headerView = new LoadView(getContext(), R.string.refresh_text);
        // The header starts at height 0, which means closed; onTouchEvent sets its height as the
        // finger moves.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        footerView = new LoadView(getContext(), R.string.refresh_more);
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight, Gravity.BOTTOM));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Also drops scrollRunnable if it is still queued on the content, so no load-more starts
        // after detach.
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        contentView.removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }

    public void setRefreshLayoutListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /** Ends a load-more: the footer stops and hides. */
    public void finishLoading() {
        // Clearing the flag lets the next scroll to the end load more again.
        loadingMore = false;
        footerView.stopLoading();
        footerView.setVisibility(GONE);
    }

    /** After the header has closed: no pull, header and content back in place. */
    public static void resetLayout(NsRefreshLayout layout) {
        // Clearing closing lets track() accept a new pull.
        layout.closing = false;
        layout.headerView.getLayoutParams().height = 0;
        layout.headerView.requestLayout();
        layout.contentView.setTranslationY(0);
        layout.headerView.stopLoading();
        layout.headerView.setLoadText(layout.getContext().getString(R.string.refresh_text));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true when not pulling keeps this view getting the rest of the gesture, so a
        // later move can still start a pull. While closing, the touch is refused.
        if (!track(ev)) return contentView != null && !closing;
        // The header opens by half the finger's travel, never below 0; for example, a 200 px drag
        // gives 100 px.
        float height = Math.max(0, (ev.getY() - downY) / 2);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            headerView.getLayoutParams().height = (int) height;
            headerView.requestLayout();
            // The content moves down by the header's height so it stays just below the header.
            contentView.setTranslationY((int) height);
            headerView.setLoadText(getContext().getString(height >= refreshHeight
                    ? R.string.refresh_release : R.string.refresh_text));
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            // From here until resetLayout, track() refuses every touch.
            closing = true;
            ValueAnimator animator = ValueAnimator.ofFloat(height, 0);
            // Only a release past the full height refreshes; a cancel always just closes.
            if (height >= refreshHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                headerView.startLoading();
                headerView.setLoadText(getContext().getString(R.string.refresh_loading));
                // The header stays open, spinning, for 600 ms before it starts closing.
                animator.setStartDelay(600);
                animator.addUpdateListener(new RefreshHeightAnimListener(this));
                animator.addListener(new RefreshEndAnimatorListener(this));
            } else {
                animator.addUpdateListener(new RefreshHeightUpdateListener(this));
            }
            // Added on both paths, so the layout is reset however the header closed.
            animator.addListener(new RefreshResetAnimatorListener(this));
            animator.setDuration(250);
            animator.start();
        }
        return true;
    }

    /** Tells whether this touch drags the header: a downward move while the content is at its top. */
    public final boolean track(MotionEvent ev) {
        // While the header is closing, no touch can start a pull.
        if (contentView == null || closing) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (!pulling && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // A pull needs a downward move beyond the touch slop while the content can't scroll
            // up. Once set, it holds until the next ACTION_DOWN or the release. Returning true
            // from onInterceptTouchEvent takes the gesture from the content.
            pulling = ev.getY() - downY > touchSlop && !contentView.canScrollVertically(-1);
        }
        return pulling;
    }

    /** A spinning ring beside a line of text, for the header and the footer. */
    public static class LoadView extends LinearLayout {
        public final CircleProgressDrawable progress;
        public final TextView textView;

        public LoadView(Context context, int text) {
            super(context);
            setGravity(Gravity.CENTER);
            float density = getResources().getDisplayMetrics().density;
            ImageView ring = new ImageView(context);
            progress = new CircleProgressDrawable(ring, new int[]{
                    ContextCompat.getColor(context, R.color.colorPrimary),
                    ContextCompat.getColor(context, R.color.colorAccent)}, 8 * density, 2.5F * density);
            ring.setImageDrawable(progress);
            // Ring size and text padding are in dp, scaled by density.
            addView(ring, new LayoutParams((int) (24 * density), (int) (24 * density)));
            textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(ContextCompat.getColor(context, R.color.widget_hint));
            textView.setPadding((int) (8 * density), 0, 0, 0);
            addView(textView);
        }

        public void startLoading() {
            progress.start();
        }

        public void stopLoading() {
            progress.stop();
        }

        public void setLoadText(String text) {
            textView.setText(text);
        }
    }
}
