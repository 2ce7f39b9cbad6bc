package reader.refresh.animation;

import android.animation.Animator;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.refresh.NsRefreshLayout;

public class RefreshEndAnimatorListener extends RefreshAnimatorAdapter {

    public final NsRefreshLayout layout;

    public RefreshEndAnimatorListener(NsRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Loading stops and the text resets before the callback runs.
        layout.headerView.stopLoading();
        layout.headerView.setLoadText(layout.getContext().getString(R.string.refresh_text));
        // Without a listener the refresh ends silently.
        if (layout.refreshListener != null) {
            layout.refreshListener.onRefresh();
        }
    }
}
