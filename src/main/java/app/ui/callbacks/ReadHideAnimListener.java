/*
 * Hide-animation listener with the same steps as ReadHideAnimEndListener. At the start it detaches
 * the background tap and refreshes the bars. At the end it hides the settings, top bar and operate
 * panels, shows the skip panel and refreshes again.
 */
package app.ui.callbacks;

import android.view.View;
import android.view.animation.Animation;

import com.cydetro.bookreader.ui.activity.ReadActivity;

public class ReadHideAnimListener implements Animation.AnimationListener {
    public final ReadActivity activity;
    public ReadHideAnimListener(ReadActivity activity) {
        this.activity = activity;
    }
    public void onAnimationStart(Animation animation) {
        activity.setuibg.setOnClickListener(null);
        activity.updateBarsVisibility();
    }

    public void onAnimationEnd(Animation animation) {
        activity.setingui.setVisibility(View.INVISIBLE);
        activity.topbar.setVisibility(View.INVISIBLE);
        // ReadPageTouchListener tests this visibility, so once it is invisible the next center tap
        // shows the menu.
        activity.operateUI.setVisibility(View.INVISIBLE);
        activity.operateUI.showSkipPanel();
        activity.updateBarsVisibility();
    }

    public void onAnimationRepeat(Animation animation) {}



}
