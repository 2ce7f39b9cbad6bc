/*
 * Show-animation listener for the reading menu. It refreshes bar visibility at the start and end,
 * and once the menu is fully shown it lets a background tap hide it.
 */
package app.ui.callbacks;

import android.view.animation.Animation;

import com.cydetro.bookreader.ui.activity.ReadActivity;

public class ReadShowAnimEndListener implements android.view.animation.Animation.AnimationListener {
    public final ReadActivity activity;
    public ReadShowAnimEndListener(ReadActivity activity) {
        this.activity = activity;
    }
    public void onAnimationStart(Animation animation) {
        activity.updateBarsVisibility();
    }

    public void onAnimationEnd(Animation animation) {
        // The handler is attached only at the end, and the hide listeners clear it when they
        // start.
        activity.setuibg.setOnClickListener(
                v -> activity.hideMenu());
        activity.updateBarsVisibility();
    }

    public void onAnimationRepeat(Animation animation) {

    }
}
