/*
 * Hosts the three-page main pager with its bottom bar. On setup it may show a rating dialog, a
 * self-update dialog and an old-app removal dialog. The update dialog's button text, actionCode
 * and updateAction depend on whether the update package is installed, its apk is already
 * downloaded, or a partial ".apk.temp" file exists. The UpdateDialog.Callback methods carry out
 * the open, install, download, close and removal actions. A shelf edit mode is coordinated with
 * the fragments over EventBus: click and setOperateMode post CHECKALL, BKREMOVE and VISCHECK
 * events, and updateManage receives REFRESHNUM counts. turnPosition, taken from the TURNPOSITION
 * extra, chooses the page in onCreate and onNewIntent.
 */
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

import app.prefs.AccountManager;
import app.hearing.DownloadManager;
import app.model.MessageEvent;
import app.model.RefreshEvent;
import app.manager.InstallManager;
import app.manager.OldAppManager;
import app.manager.RatingManager;
import app.manager.UpdateManager;
import presenter.BasePresenter;
import app.pref.PrefManager;
import app.reader.page.FileConstants;
import app.util.TextUtil;
import app.ui.callbacks.DownloadCallback;
import app.ui.dialog.RatingDialog;
import app.ui.dialog.UpdateDialog;

import com.chaychan.library.BottomBarLayout;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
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

public class MainActivity extends BaseActivity<BasePresenter> implements UpdateDialog.Callback, RatingDialog.RatingCallback {

    public VPAdapter pagerAdapter;
    public List<Fragment> fragments = new ArrayList<>();
    public BottomBarLayout tabsIndicator;
    public ViewPager mainPager;
    /**
     * Holds "open", "install", "continue" or "down"; it is sent as the "can" value when the update
     * dialog is closed.
     */
    public String updateAction;
    /**
     * Created only when OldAppManager returns a non-empty path; onUpdateRequested dismisses it.
     */
    public UpdateDialog oldAppDialog;
    /**
     * Stays null unless an update exists; showContinueState and onShareRequested dereference it,
     * so they must only run after it is created.
     */
    public UpdateDialog newAppDialog;
    public TextView tvSelectAll;
    public TextView tvDelete;
    public View operateMenu;
    /**
     * Flipped by the check-all view, and reset to false on cancel and on back.
     */
    public boolean allChecked;
    public String oldAppPath;

    // the protection stub's entry point (the stand-in loads nothing)
    static {
        EntryPoint.stub(16);
    }

    /**
     * 跳转到首页
     */

    public static void launch(Context context) {
        // CLEAR_TOP drops activities stacked above an existing MainActivity, and NEW_TASK lets a
        // non-activity Context start it.
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Forwards to showContinueState, so newAppDialog must already exist.
     */
    public static void applyContinueState(MainActivity activity) {
        activity.showContinueState();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public BasePresenter createPresenter() {
        // This activity has no presenter, so presenter stays null here.
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // updateManage hears the shelf's selected count; onDestroy unregisters
        EventBus.getDefault().register(this);
        // launchAtPosition's page, when this launch recreated the screen
        turnPosition = getIntent().getIntExtra("TURNPOSITION", 0);
        // With no extra the default 0 selects the first page, CenterFragment.
        mainPager.setCurrentItem(turnPosition);
    }

    @Override
    public void initViews() {
        AppUtils.logEvent("zy_shujia_show");

        // Page order is fixed: 0 CenterFragment, 1 MainFragment, 2 ConfigFragment; showMainTab and
        // onPageSelected rely on these indices.
        fragments.add(new CenterFragment());
        fragments.add(new MainFragment());

        fragments.add(new ConfigFragment());

        pagerAdapter = new VPAdapter(getSupportFragmentManager(), fragments);
        mainPager.setAdapter(pagerAdapter);
        // The limit of 4 is above the three pages, so every fragment stays alive while switching.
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
            // The dialog's click and rating listeners are wired here on its public views before it
            // is shown.
            ratingDialog.percentText.setOnClickListener(v -> ratingDialog.onRateClick(this, v));
            ratingDialog.ratingBar.setRatingBarListener(ratingDialog::showRatingResult);
            ratingDialog.closeButton.setOnClickListener(ratingDialog::onCloseClick);
            ratingDialog.show();
        }


        if (UpdateManager.getInstance().hasUpdate()) {
            // The status is used only as a logging parameter in this block.
            int type = AccountManager.getUpdateStatus();

            newAppDialog = UpdateDialog.create(this);
            newAppDialog.setCallback(this);
            newAppDialog.setCancelable(false);
            // This default description is replaced in the installed branch below.
            newAppDialog.setContentText(PrefManager.getInstance().prefs.getString("NEWAPPDESC", ""));

            if (UpdateManager.getInstance().isNewAppInstalled(this)) { //新包已安装
                updateAction = "open";
                AppUtils.logEventPair("tp_selfup_show", "can", "open");
                newAppDialog.setDownloadText(getString(R.string.open_now));
                newAppDialog.setContentText(getString(R.string.newappdesc));
                newAppDialog.actionCode = 10010;
                newAppDialog.hideCloseButton();
            } else {
                boolean force = UpdateManager.getInstance().isForceUpdate();
                UpdateManager updateManager = UpdateManager.getInstance();
                // A downloaded apk counts only when local apks are not disabled and the file at
                // getApkPath exists.
                boolean apkExisted = !updateManager.isLocalApkDisabled()
                        && new File(updateManager.getApkPath()).exists();
                if (apkExisted) { //新包已下载未安装
                    updateAction = "install";
                    AppUtils.logEventWithParams("tp_selfup_show", "type", String.valueOf(type), "can", "install");
                    newAppDialog.setDownloadText(getString(R.string.newappanzhuang));
                    newAppDialog.actionCode = 10040;
                } else {
                    AppUtils.logEventWithParams("tp_selfup_show", "type", String.valueOf(type), "can", "down");
                    boolean isNewAppContinued = !UpdateManager.getInstance().isLocalApkDisabled()
                            && new File(DownloadManager.DOWNLOAD_DIR + AccountManager.getUpdatePackage() + ".apk.temp").exists();
                    updateAction = isNewAppContinued ? "continue" : "down";
                    newAppDialog.setDownloadText(getString(isNewAppContinued ? R.string.newappcontinue : R.string.newappnow));
                    // A forced update gets 10020 and an optional one 10030; showContinueState
                    // later also sets 10020.
                    newAppDialog.actionCode = force ? 10020 : 10030;
                }

                // A forced update hides the close button on top of being non-cancelable, so the
                // dialog can only be left through its action.
                if (force) {
                    newAppDialog.hideCloseButton();
                }
            }

            newAppDialog.show();
        }
        // The removal dialog is independent of the update dialog, so both can be shown at once.
        oldAppPath = OldAppManager.getInstance().getOldAppPath();
        if (!TextUtils.isEmpty(oldAppPath)) {
            oldAppDialog = UpdateDialog.create(this);
            oldAppDialog.setCallback(this);
            oldAppDialog.topImage.setImageResource(R.mipmap.ic_cleanold);
            oldAppDialog.setDownloadText(getString(R.string.oldremove));
            oldAppDialog.titleText.setText(TextUtil.toLocalizedText(getString(R.string.olderemovetitle)));
            oldAppDialog.setContentText(getString(R.string.oldremovedesc));
            oldAppDialog.actionCode = 10050;
            oldAppDialog.setCancelable(false);
            oldAppDialog.show();
            AppUtils.logEvent("tp_rmold_show");
        }
    }

    public final void showContinueState() {
        // Called after the browser fallback in onShareRequested, and through applyContinueState.
        newAppDialog.actionCode = 10020;
        newAppDialog.setDownloadText(getString(R.string.newappcontinue));
    }

    public void showMainTab() {
        if (mainPager != null) {
            // Index 1 is MainFragment, per the order built in initViews.
            mainPager.setCurrentItem(1);
        }
    }

    @Override
    public void onRetryRequested(boolean isOldApp) {
        // Both dialogs log their close, and any running download is cancelled either way.
        if (isOldApp) AppUtils.logEventPair("tp_rmold_click", "can", "close");
        else AppUtils.logEventWithParams("tp_selfup_close", "type", String.valueOf(AccountManager.getUpdateStatus()), "can", updateAction);
        DownloadManager.getInstance().cancelAll();
    }

    public void click(View view) {
        int id = view.getId();
        if (id == R.id.cancel) {
            allChecked = false;
            setOperateMode(false);
        } else if (id == R.id.checkall) {
            // Each tap inverts the state; the label and the CHECKALL event follow the new value.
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
        // Asking to show an already visible bar returns early, so the selection and count are not
        // reset.
        if (operateMenu.getVisibility() == View.VISIBLE && showing) return;
        // Leaving clears every check in the fragments; entering only resets the label. Both paths
        // then zero the count.
        if (!showing) EventBus.getDefault().post(new MessageEvent("CHECKALL", false));
        else tvSelectAll.setText(R.string.selecthole);
        updateDeleteCount(0);
        EventBus.getDefault().post(new MessageEvent("VISCHECK", showing));
        operateMenu.setVisibility(showing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode instead of closing. Unlike setOperateMode, it leaves the
        // delete count text unchanged.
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
        // A missing extra gives 0, so a plain relaunch returns to the first page.
        turnPosition = intent.getIntExtra("TURNPOSITION", 0);
        mainPager.setCurrentItem(turnPosition);
    }

    public int turnPosition;

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground asks subscribers to refresh.
        EventBus.getDefault().post(new RefreshEvent());
        if (newAppDialog != null && newAppDialog.isShowing()) {
            // Rechecks because the package may have been installed while the app was away; the
            // dialog then switches to the open action, though its close button is left as it was.
            if (UpdateManager.getInstance().isNewAppInstalled(this)) {
                updateAction = "open";
                newAppDialog.setDownloadText(getString(R.string.open_now));
                newAppDialog.setContentText(getString(R.string.newappdesc));
                newAppDialog.actionCode = 10010;
            }
        }
    }

    @Override
    public void onGoodRating() {
        // A good rating triggers an update check through UpdateManager.
        UpdateManager.getInstance().checkUpdate(this);
    }

    @Override
    public void onLaunchRequested() {
        try {
            int type = AccountManager.getUpdateStatus();
            AppUtils.logEventWithParams("tp_selfup_click", "type", String.valueOf(type), "can", "open");

            String packageName = AccountManager.getUpdatePackage();
            // getLaunchIntentForPackage returns null when the package has no launch activity, so
            // nothing starts; exceptions are ignored.
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (null != intent) {
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onInstallRequested() {
        int type = AccountManager.getUpdateStatus();
        AppUtils.logEventWithParams("tp_selfup_click", "type", String.valueOf(type), "can", "install");
        String selfPath = UpdateManager.getInstance().getApkPath();

        try {
            // Makes each directory on the path traversable and the apk readable before install; an
            // IOException is only printed, and install still runs.
            Runtime.getRuntime().exec("chmod 755 " + FileConstants.DOWNLOAD_ROOT);
            Runtime.getRuntime().exec("chmod 755 " + DownloadManager.DOWNLOAD_DIR);
            Runtime.getRuntime().exec("chmod 755 " + new File(selfPath).getParent());
            Runtime.getRuntime().exec("chmod 644 " + selfPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        InstallManager.getInstance().install(this, selfPath);
    }

    @Override
    public void onUpdateRequested() {
        AppUtils.logEventPair("tp_rmold_click", "can", "xz");
        // The removal is requested first, then the dialog is closed.
        OldAppManager.getInstance().removeOldApp(this, oldAppPath);
        oldAppDialog.dismiss();
    }

    @Override
    public void onFeedbackRequested() {
        FeedbackActivity.launch(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateManage(MessageEvent event) {
        String type = event.name;
        if ("REFRESHNUM".equals(type)) {
            updateDeleteCount(event.index);
        }
    }

    @Override
    public void onShareRequested() {
        int type = AccountManager.getUpdateStatus();
        // For status 2 or 3 no download starts here; an update check is run instead.
        if (type == 2 || type == 3) {
            AppUtils.logEventWithParams("tp_selfup_click", "type", String.valueOf(type), "can", "down");
            UpdateManager.getInstance().checkUpdate(this);
            return;
        }

        AppUtils.logEventWithParams("tp_selfup_click", "type", String.valueOf(AccountManager.getUpdateStatus()), "can", "down");
        // The progress display is reset to 0 before a new attempt.
        newAppDialog.updateProgress(0);

        DownloadManager manager = DownloadManager.getInstance();
        manager.callback = new DownloadCallback(this);
        manager.data.url = AccountManager.getUpLink();
        manager.data.packageName = AccountManager.getUpdatePackage();
        FileConstants.createDir(DownloadManager.DOWNLOAD_DIR);
        manager.data.path = DownloadManager.DOWNLOAD_DIR + File.separator + manager.data.packageName + ".apk";
        DownloadData data = manager.data;
        // The id comes from the url and path pair, so the same pair gives the same id, which
        // replaceListener relies on to find a running task.
        data.id = FileDownloadUtils.generateId(data.url, data.path);

        // falls back to the browser unless a new download task was started
        boolean downloadStarted = false;
        // Offline, the error callback and toast run, downloadStarted stays false, and the browser
        // route below is taken.
        if (!AppUtils.isNetworkConnected()) {
            DownloadManager.DownloadListener callback = manager.callback;
            if (callback != null) {
                callback.onError("");
            }
            AppUtils.showToastRes(R.string.nonet);
        } else {
            DownloadManager.DownloadTaskListener listener = manager.new DownloadTaskListener();
            try {
                // Status -1 starts a fresh task; status 0 reattaches a listener to the existing
                // task; any other status does nothing.
                if (manager.getStatus() == -1) {
                    BaseDownloadTask task = FileDownloader.getImpl().create(manager.data.url);
                    task.setPath(manager.data.path);
                    // Limits the task to about 100 progress callbacks over the whole download.
                    task.setCallbackProgressTimes(100);
                    task.setListener(listener);
                    task.start();
                    downloadStarted = true;
                } else if (manager.getStatus() == 0) {
                    FileDownloader.getImpl().replaceListener(manager.data.id, listener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!downloadStarted) {
            try {
                // Success or failure of the browser launch both end in the continue state.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AccountManager.getUpLink())));
                showContinueState();
            } catch (Exception e) {
                showContinueState();
            }
        }
    }

    /**
     * Unlike launch, no NEW_TASK flag is added; the page index travels as TURNPOSITION.
     */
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
        // The count fills the format string, for example 0 each time edit mode changes.
        tvDelete.setText(String.format(getString(R.string.deletenum), num));
    }
}
