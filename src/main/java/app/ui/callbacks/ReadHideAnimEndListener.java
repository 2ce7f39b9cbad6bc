/*
 * Runs while the reading menu hides. At the start it removes the background click handler. At the
 * end it makes the settings panel, top bar and operate panel invisible and shows the skip panel.
 * Bar visibility is refreshed at both points.
 */
package app.ui.callbacks;

import android.view.View;
import android.view.animation.Animation;

import com.cydetro.bookreader.ui.activity.ReadActivity;

public class ReadHideAnimEndListener implements android.view.animation.Animation.AnimationListener {
    public final ReadActivity activity;
    public ReadHideAnimEndListener(ReadActivity activity) {
        this.activity = activity;
    }
    public void onAnimationStart(Animation animation) {
        // Dropping the handler first means a background tap during the hide animation cannot call
        // hideMenu again.
        activity.setuibg.setOnClickListener(null);
        activity.updateBarsVisibility();
    }

    public void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE keeps these views' layout space.
        activity.setingui.setVisibility(View.INVISIBLE);
        activity.topbar.setVisibility(View.INVISIBLE);
        activity.operateUI.setVisibility(View.INVISIBLE);
        activity.operateUI.showSkipPanel();
        activity.updateBarsVisibility();
    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
