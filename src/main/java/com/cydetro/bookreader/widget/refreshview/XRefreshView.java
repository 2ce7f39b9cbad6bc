/*
 * Pulls open a header that sits above the child as the first view of this vertical layout. track
 * decides whether a gesture is a pull, and onTouchEvent then sizes the header to half the finger's
 * travel. On release, onTouchEvent either passes that height to startRefresh(int) or animates the
 * header shut. The refreshing flag, which these methods share, blocks new pulls until stopRefresh
 * clears it.
 */
package com.cydetro.bookreader.widget.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mtzxs.ydcjdbdnsl.R;

/**
 * Pull-down refresh around one child (the first given in XML). Pulling the child down from its
 * top opens a header; released past the header's height it refreshes: the header stays open and
 * the listener's onRefresh runs until stopRefresh() closes it. startRefresh() starts a refresh from
 * code.
 */
public class XRefreshView extends LinearLayout {

    /** The listener; onHeaderMove follows the pull, onRefresh(true) comes with each refresh. */
    public interface XRefreshViewListener {
        void onRefresh();

        void onHeaderMove(double percent, int offset);

        void onRefresh(boolean pullDown);

        void onLoadMore(boolean pullUp);
    }

    public View header;
    public TextView hintText;
    public ProgressBar progressBar;
    public View content;
    public XRefreshViewListener listener;
    public boolean pullLoadEnable = true;
    public boolean refreshing;
    public int refreshHeight;
    public int touchSlop;
    public float downY;
    public boolean pulling;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 56dp in pixels; at a density of 2.0 that is 112 px, the offset a release must reach to
        // refresh.
        refreshHeight = (int) (56 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the header is added, so index 0 is still the XML child.
        content = getChildAt(0);
        header = LayoutInflater.from(getContext()).inflate(R.layout.xrefreshview_header, this, false);
        hintText = header.findViewById(R.id.xrefreshview_header_hint_textview);
        progressBar = header.findViewById(R.id.xrefreshview_header_progressbar);
        // Inserted at index 0 with height 0, so it stays hidden until a pull or refresh gives it a
        // height.
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** Load-more by pulling up is not offered; the flag is only kept. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void startRefresh() {
        // Ignored while a refresh runs, so the listener is not told twice.
        if (refreshing) return;
        startRefresh(0);
    }

    public void stopRefresh() {
        refreshing = false;
        animateHeader(0);
        progressBar.setVisibility(GONE);
        hintText.setText(R.string.refresh_text);
    }

    /**
     * Sets the header to fromHeight at once and animates it to refreshHeight. A 150 px release
     * shrinks back to 112 px, and a call from code (0) opens to 112 px. Both onRefresh callbacks
     * run right after the animation starts, not when it ends.
     */
    public final void startRefresh(int fromHeight) {
        refreshing = true;
        setHeaderHeight(fromHeight);
        animateHeader(refreshHeight);
        progressBar.setVisibility(VISIBLE);
        hintText.setText(R.string.refresh_loading);
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pull tracked yet, the ACTION_DOWN is still claimed so that later moves of the
        // gesture reach this method. Without a child, or during a refresh, the touch is declined.
        if (!track(ev)) return content != null && !refreshing;
        // Half the finger's travel, floored at 0: a 300 px drag gives a 150 px header, and
        // dragging back above the start point gives 0.
        int offset = Math.max(0, (int) ((ev.getY() - downY) / 2));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(offset);
                hintText.setText(offset >= refreshHeight ? R.string.refresh_release : R.string.refresh_text);
                // percent goes past 1.0 once the header exceeds refreshHeight, e.g. 150 / 112 ≈
                // 1.34.
                if (listener != null) listener.onHeaderMove((double) offset / refreshHeight, offset);
                break;
            case MotionEvent.ACTION_UP:
                pulling = false;
                if (offset >= refreshHeight) startRefresh(offset);
                else animateHeader(0);
                break;
            // A cancelled gesture never refreshes, however far it was pulled.
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                animateHeader(0);
                break;
        }
        return true;
    }

    /** Tells whether this touch pulls the header: a downward move while the child is at its top. */
    public final boolean track(MotionEvent ev) {
        if (content == null || refreshing) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (!pulling && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // pulling turns true only on a move more than touchSlop downward while the child
            // cannot scroll further up. It then stays true until the next ACTION_DOWN.
            pulling = ev.getY() - downY > touchSlop && !content.canScrollVertically(-1);
        }
        return pulling;
    }

    public final void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    public final void animateHeader(int to) {
        // Starts from the header's current layout height, so a close that begins during a pull or
        // an open continues from where the header is.
        ValueAnimator animator = ValueAnimator.ofInt(header.getLayoutParams().height, to);
        animator.setDuration(200);
        animator.addUpdateListener(a -> setHeaderHeight((int) a.getAnimatedValue()));
        animator.start();
    }
}
