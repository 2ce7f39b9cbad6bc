package com.cydetro.bookreader.ui.activity;

import app.utils.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import core.reader.app.account.AccountManager;
import app.hearing.DownloadManager;
import core.reader.app.download.DownloadPaths;
import core.reader.app.event.MessageEvent;
import core.reader.app.event.RefreshEvent;
import core.reader.app.manager.InstallManager;
import core.reader.app.manager.OldAppManager;
import core.reader.app.manager.RatingManager;
import core.reader.app.manager.UpdateManager;
import core.reader.app.mvp.BasePresenter;
import core.reader.app.prefs.PrefManager;
import core.reader.app.storage.file.Path;
import core.reader.app.util.TextUtil;
import core.reader.app.view.callback.DownloadCallback;
import core.reader.app.view.dialog.RatingDialog;
import core.reader.app.view.dialog.UpdateDialog;

import com.baidu.tts.tools.FileTools;
import com.chaychan.library.BottomBarLayout;
import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.adapter.VPAdapter;
import com.cydetro.bookreader.base.BaseActivity;
import com.cydetro.bookreader.hearing.DownloadData;
import com.cydetro.bookreader.ui.fragment.CenterFragment;
import com.cydetro.bookreader.ui.fragment.ConfigFragment;
import com.cydetro.bookreader.ui.fragment.MainFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import np.dcc.protect.EntryPoint;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity<BasePresenter> implements UpdateDialog.OnUpdateListener, RatingDialog.OnRatingListener {

    public VPAdapter pagerAdapter;
    public List<Fragment> fragments = new ArrayList<>();
    public BottomBarLayout tabsIndicator;
    public ViewPager mainPager;
    public String updateAction;
    public UpdateDialog oldAppDialog;
    public UpdateDialog newAppDialog;
    public TextView tvSelectAll;
    public TextView tvDelete;
    public View operateMenu;
    public boolean allChecked;
    public String oldAppPath;

    // sets up the natively implemented methods of this class
    static {
        EntryPoint.stub(16);
    }

    /**
     * 跳转到首页
     */

    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void applyContinueState(MainActivity activity) {
        activity.showContinueState();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public void initViews() {
        AppUtils.logEvent("zy_shujia_show");

        fragments.add(new CenterFragment());
        fragments.add(new MainFragment());

        fragments.add(new ConfigFragment());

        pagerAdapter = new VPAdapter(getSupportFragmentManager(), fragments);
        mainPager.setAdapter(pagerAdapter);
        mainPager.setOffscreenPageLimit(4);


        tabsIndicator.setViewPager(mainPager);
        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) AppUtils.logEvent("zy_shujia_show");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (RatingManager.getInstance().shouldShowRating(this)) {
            AppUtils.logEvent("tp_hp_show");
            RatingDialog ratingDialog = new RatingDialog(this);
            ratingDialog.submitView.setOnClickListener(v -> ratingDialog.onSubmitClick(this, v));
            ratingDialog.ratingBar.setRatingBarListener(ratingDialog::onRatingChanged);
            ratingDialog.closeView.setOnClickListener(ratingDialog::onCloseClick);
            ratingDialog.show();
        }


        if (UpdateManager.getInstance().hasUpdate()) {
            int type = AccountManager.getType();

            newAppDialog = UpdateDialog.create(this);
            newAppDialog.setOnUpdateListener(this);
            newAppDialog.setOnUpdateListener(this);
            newAppDialog.setCancelable(false);
            newAppDialog.setDescription(PrefManager.getInstance().prefs.getString("NEWAPPDESC", ""));

            if (UpdateManager.getInstance().isNewAppInstalled(this)) { //新包已安装
                updateAction = "open";
                AppUtils.logEventPair("tp_selfup_show", "can", "open");
                newAppDialog.setButtonText(getString(R.string.open_now));
                newAppDialog.setDescription(getString(R.string.newappdesc));
                newAppDialog.dialogType = 10010;
                newAppDialog.applyAction();
            } else {
                boolean force = UpdateManager.getInstance().isForceUpdate();
                UpdateManager updateManager = UpdateManager.getInstance();
                boolean apkExisted = !updateManager.isLocalApkDisabled()
                        && new File(updateManager.getApkPath()).exists();
                if (apkExisted) { //新包已下载未安装
                    updateAction = "install";
                    AppUtils.logEventWithParams("tp_selfup_show", "type", String.valueOf(type), "can", "install");
                    newAppDialog.setButtonText(getString(R.string.newappanzhuang));
                    newAppDialog.dialogType = 10040;
                } else {
                    AppUtils.logEventWithParams("tp_selfup_show", "type", String.valueOf(type), "can", "down");
                    boolean isNewAppContinued = !UpdateManager.getInstance().isLocalApkDisabled()
                            && new File(DownloadManager.downloadDir + AccountManager.getTargetPackage() + ".apk.temp").exists();
                    updateAction = isNewAppContinued ? "continue" : "down";
                    newAppDialog.setButtonText(getString(isNewAppContinued ? R.string.newappcontinue : R.string.newappnow));
                    newAppDialog.dialogType = force ? 10020 : 10030;
                }

                if (force) {
                    newAppDialog.applyAction();
                }
            }

            newAppDialog.show();
        }
        oldAppPath = OldAppManager.getInstance().getOldAppPath();
        if (!TextUtils.isEmpty(oldAppPath)) {
            oldAppDialog = UpdateDialog.create(this);
            oldAppDialog.setOnUpdateListener(this);
            oldAppDialog.iconView.setImageResource(R.mipmap.ic_cleanold);
            oldAppDialog.setButtonText(getString(R.string.oldremove));
            oldAppDialog.titleView.setText(TextUtil.formatText(getString(R.string.olderemovetitle)));
            oldAppDialog.setDescription(getString(R.string.oldremovedesc));
            oldAppDialog.dialogType = 10050;
            oldAppDialog.setCancelable(false);
            oldAppDialog.show();
            AppUtils.logEvent("tp_rmold_show");
        }
    }

    public final void showContinueState() {
        newAppDialog.dialogType = 10020;
        newAppDialog.setButtonText(getString(R.string.newappcontinue));
    }

    public void showMainTab() {
        if (mainPager != null) {
            mainPager.setCurrentItem(1);
        }
    }

    @Override
    public void onDialogDismissed(boolean isOldApp) {
        if (isOldApp) AppUtils.logEventPair("tp_rmold_click", "can", "close");
        else AppUtils.logEventWithParams("tp_selfup_close", "type", String.valueOf(AccountManager.getType()), "can", updateAction);
        DownloadManager.getInstance().cancelAll();
    }

    public void click(View view) {
        int id = view.getId();
        if (id == R.id.cancel) {
            allChecked = false;
            setOperateMode(false);
        } else if (id == R.id.checkall) {
            allChecked = !allChecked;
            tvSelectAll.setText(allChecked ? R.string.unhole : R.string.selecthole);
            EventBus.getDefault().post(new MessageEvent("CHECKALL", allChecked));
        } else if (id == R.id.delete) {
            EventBus.getDefault().post(new MessageEvent("BKREMOVE", true));
        }
    }

    /**
     * 设置工作模式
     *
     * @param showing true 显示操作栏 false 退出
     */
    public void setOperateMode(boolean showing) {
        if (operateMenu.getVisibility() == View.VISIBLE && showing) return;
        if (!showing) EventBus.getDefault().post(new MessageEvent("CHECKALL", false));
        else tvSelectAll.setText(R.string.selecthole);
        updateDeleteCount(0);
        EventBus.getDefault().post(new MessageEvent("VISCHECK", showing));
        operateMenu.setVisibility(showing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (operateMenu.getVisibility() == View.VISIBLE) {
            allChecked = false;
            operateMenu.setVisibility(View.GONE);
            EventBus.getDefault().post(new MessageEvent("CHECKALL", false));
            EventBus.getDefault().post(new MessageEvent("VISCHECK", false));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null || mainPager == null) return;
        turnPosition = intent.getIntExtra("TURNPOSITION", 0);
        mainPager.setCurrentItem(turnPosition);
    }

    public int turnPosition;

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new RefreshEvent());
        if (newAppDialog != null && newAppDialog.isShowing()) {
            if (UpdateManager.getInstance().isNewAppInstalled(this)) {
                updateAction = "open";
                newAppDialog.setButtonText(getString(R.string.open_now));
                newAppDialog.setDescription(getString(R.string.newappdesc));
                newAppDialog.dialogType = 10010;
            }
        }
    }

    @Override
    public void onUpdateRequested() {
        UpdateManager.getInstance().checkUpdate(this);
    }

    @Override
    public void onOpenApp() {
        try {
            int type = AccountManager.getType();
            AppUtils.logEventWithParams("tp_selfup_click", "type", String.valueOf(type), "can", "open");

            String packageName = AccountManager.getTargetPackage();
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (null != intent) {
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onInstallUpdate() {
        int type = AccountManager.getType();
        AppUtils.logEventWithParams("tp_selfup_click", "type", String.valueOf(type), "can", "install");
        String selfPath = UpdateManager.getInstance().getApkPath();

        String cmd1 = "chmod 755 " + Path.binPath;
        String cmd2 = "chmod 755 " + DownloadManager.downloadDir;
        String cmd3 = "chmod 755 " + new File(selfPath).getParent();
        String cmd4 = "chmod 644 " + selfPath;
        try {
            Runtime.getRuntime().exec(cmd1);
            Runtime.getRuntime().exec(cmd2);
            Runtime.getRuntime().exec(cmd3);
            Runtime.getRuntime().exec(cmd4);
        } catch (IOException e) {
            e.printStackTrace();
        }
        InstallManager.getInstance().install(this, selfPath);
    }

    @Override
    public void onRemoveOldApp() {
        AppUtils.logEventPair("tp_rmold_click", "can", "xz");
        OldAppManager.getInstance().removeOldApp(this, oldAppPath);
        oldAppDialog.dismiss();
    }

    @Override
    public void onFeedbackClick() {
        FeedbackActivity.launch(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateManage(MessageEvent event) {
        String type = event.type;
        if ("REFRESHNUM".equals(type)) {
            setOperateMode(event.value);
        }
    }

    @Override
    public void onDownloadClick() {
        int type = AccountManager.getType();
        if (type == 2 || type == 3) {
            AppUtils.logEventWithParams("tp_selfup_click", "type", String.valueOf(type), "can", "down");
            UpdateManager.getInstance().checkUpdate(this);
            return;
        }

        AppUtils.logEventWithParams("tp_selfup_click", "type", String.valueOf(AccountManager.getType()), "can", "down");
        newAppDialog.setProgress(0);

        DownloadManager manager = DownloadManager.getInstance();
        manager.callback = new DownloadCallback(this);
        manager.downloadData.url = AccountManager.getDownloadUrl();
        manager.downloadData.packageName = AccountManager.getTargetPackage();
        FileTools.createDir(DownloadPaths.baseDir);
        manager.downloadData.path = DownloadManager.downloadDir + File.separator + manager.downloadData.packageName + ".apk";
        DownloadData data = manager.downloadData;
        data.id = c.g.a.k0.i.c(data.url, data.path);

        // falls back to the browser unless a new download task was started
        boolean downloadStarted = false;
        if (!AppUtils.isNetworkAvailable()) {
            DownloadManager.Callback callback = manager.callback;
            if (callback != null) {
                callback.onError("");
            }
            AppUtils.showToastRes(R.string.nonet);
        } else {
            DownloadManager.TaskListener listener = manager.new TaskListener();
            try {
                if (manager.getStatus() == -1) {
                    c.g.a.c_2 task = (c.g.a.c_2) c.g.a.p.d().a(manager.downloadData.url);
                    task.a(manager.downloadData.path);
                    task.a(100);
                    task.j = listener;
                    task.j();
                    downloadStarted = true;
                } else if (manager.getStatus() == 0) {
                    c.g.a.p.d().a(manager.downloadData.id, listener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!downloadStarted) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AccountManager.getDownloadUrl())));
                showContinueState();
            } catch (Exception e) {
                showContinueState();
            }
        }
    }

    public static void launchAtPosition(Context context, int position) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TURNPOSITION", position);
        context.startActivity(intent);
    }

    /**
     * 刷新选择书籍数量
     */
    public void updateDeleteCount(int num) {
        tvDelete.setText(String.format(getString(R.string.deletenum), num));
    }
}
