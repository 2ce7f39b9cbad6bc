/*
 * Show-animation listener like ReadShowAnimEndListener, except the bars are refreshed only at the
 * start.
 */
package app.ui.callbacks;

import android.view.animation.Animation;

import com.cydetro.bookreader.ui.activity.ReadActivity;

public class ReadShowAnimListener implements Animation.AnimationListener {
    public final ReadActivity activity;
    public ReadShowAnimListener(ReadActivity activity) {
        this.activity = activity;
    }
    public void onAnimationStart(Animation animation) {
        activity.updateBarsVisibility();
    }

    public void onAnimationEnd(Animation animation) {
        // From here on a tap on the settings background calls hideMenu.
        activity.setuibg.setOnClickListener(
                v -> activity.hideMenu());
    }
    public void onAnimationRepeat(Animation animation) {}
}
