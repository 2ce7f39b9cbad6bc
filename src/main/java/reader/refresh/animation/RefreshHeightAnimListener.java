package reader.refresh.animation;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import com.cydetro.bookreader.widget.refresh.NsRefreshLayout;

public class RefreshHeightAnimListener implements ValueAnimator.AnimatorUpdateListener {

    public final NsRefreshLayout layout;

    public RefreshHeightAnimListener(NsRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.headerView.getLayoutParams();
        // The animator must supply Float values. The header height is truncated to whole pixels.
        lp.height = (int) ((float) animation.getAnimatedValue());
        layout.headerView.setLayoutParams(lp);
        // Content moves with the header height so the two stay together.
        layout.contentView.setTranslationY(lp.height);
    }
}
