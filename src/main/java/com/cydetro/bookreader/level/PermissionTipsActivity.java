/*
 * Shows the activity_permissiontips layout as a tips screen that any touch dismisses;
 * MiddleActivity opens it shortly after sending the user to the unknown-sources settings page.
 */
package com.cydetro.bookreader.level;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import presenter.BasePresenter;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.base.BaseActivity;

public class PermissionTipsActivity extends BaseActivity<BasePresenter> {
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_permissiontips;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    public static void start(Context context) {
        Intent starter = new Intent(context, PermissionTipsActivity.class);
        // NEW_TASK is needed because MiddleActivity calls this from a delayed runnable after it
        // has already finished.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(starter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes it, not only a tap on a particular view;
        // returning true consumes the event.
        finish();
        return true;
    }
}
