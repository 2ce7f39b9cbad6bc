/*
 * Keeps the reading screen's drawer locked closed except while it is open. Opening unlocks it so
 * it can be swiped shut, and closing locks it again so an edge swipe cannot reopen it. Slide and
 * state changes are ignored.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cydetro.bookreader.ui.activity.ReadActivity;

public class ReadDrawerListener implements DrawerLayout.DrawerListener {
    public final ReadActivity activity;
    public ReadDrawerListener(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.drawer.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.drawer.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
