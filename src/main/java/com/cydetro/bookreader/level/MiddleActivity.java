/*
 * A short-lived screen that opens the system page for allowing installs from unknown sources,
 * schedules PermissionTipsActivity to appear over it, and closes itself at once without a
 * transition.
 */
package com.cydetro.bookreader.level;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;

import presenter.BasePresenter;

import com.cydetro.bookreader.base.BaseActivity;

public class MiddleActivity extends BaseActivity<BasePresenter> {
    public final Handler handler = new Handler();

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // Open the "install unknown apps" settings page and show the tips overlay on top of it
        startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES));
        // The 300 ms delay gives the settings page time to come up first. Nothing removes the
        // posted runnable, so it still runs after finish().
        handler.postDelayed(() -> PermissionTipsActivity.start(MiddleActivity.this),300);

        // finish() followed by overridePendingTransition(0,0) removes this screen with no exit
        // animation, matching the NO_ANIMATION flag used in start.
        finish();
        overridePendingTransition(0,0);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MiddleActivity.class);
        // NEW_TASK lets start be called with a Context that is not an activity.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(starter);
    }
}
