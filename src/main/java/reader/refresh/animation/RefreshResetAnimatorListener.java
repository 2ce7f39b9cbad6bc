package reader.refresh.animation;

import android.animation.Animator;

import com.cydetro.bookreader.widget.refresh.NsRefreshLayout;

public class RefreshResetAnimatorListener extends RefreshAnimatorAdapter {

    public final NsRefreshLayout layout;

    public RefreshResetAnimatorListener(NsRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This also runs after a cancel, because Animator calls onAnimationEnd then too.
        NsRefreshLayout.resetLayout(layout);
    }
}
