/*
 * Turns a center tap on the reading page into a menu toggle; scroll start and end are ignored.
 */
package app.ui.callbacks;

import android.view.View;

import com.cydetro.bookreader.ui.activity.ReadActivity;
import com.cydetro.bookreader.widget.page.ZPage;

public class ReadPageTouchListener implements ZPage.TouchListener {
    public final ReadActivity activity;
    public ReadPageTouchListener(ReadActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCenterTap() {
        // The menu is shown only if the operate panel is neither visible nor animating. A tap
        // during any animation, show or hide, goes to hideMenu.
        if (activity.operateUI.getVisibility() != View.VISIBLE
                && !activity.operateUI.isAnimating()) activity.showMenu();
        else activity.hideMenu();
    }
    @Override
    public void onPageScrollStart() {}
    @Override
    public void onPageScrollEnd() {}
}
