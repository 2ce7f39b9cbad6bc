package reader.refresh.animation;

import android.view.ViewTreeObserver;

import com.cydetro.bookreader.widget.refresh.NsRefreshLayout;

public class RefreshScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    public final NsRefreshLayout layout;

    public RefreshScrollListener(NsRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onScrollChanged() {
        // Removing the pending run first means a burst of scroll events triggers scrollRunnable
        // once, 6 ms after the last.
        layout.contentView.removeCallbacks(layout.scrollRunnable);
        // 每隔6毫秒去查看
        layout.contentView.postDelayed(layout.scrollRunnable, 6L);
    }
}
