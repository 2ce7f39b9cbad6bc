package reader.refresh.animation;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import com.cydetro.bookreader.widget.refresh.NsRefreshLayout;

public class RefreshHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final NsRefreshLayout layout;

    public RefreshHeightUpdateListener(NsRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.headerView.getLayoutParams();
        // The animator must produce Float values or this cast fails. Fractions are truncated to
        // whole pixels.
        lp.height = (int) ((float) animation.getAnimatedValue());
        layout.headerView.setLayoutParams(lp);
        // Content shifts by the header height so it stays just below the header.
        layout.contentView.setTranslationY(lp.height);
    }
}
