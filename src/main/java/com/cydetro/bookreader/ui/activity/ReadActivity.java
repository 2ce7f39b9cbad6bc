package com.cydetro.bookreader.ui.activity;

import app.utils.AppUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.book.reader.account.AccountManager;
import app.book.reader.ad.AdManager;
import app.book.reader.api.BookApi;
import app.book.reader.api.BookApiBuilder;
import app.book.reader.common.NotchHelper;
import app.book.reader.common.StatusBarHelper;
import app.book.reader.event.BookshelfChangeEvent;
import app.hearing.DownloadManager;
import app.hearing.HearingTts;
import app.hearing.SpeechModels;
import app.book.reader.mvp.contract.ReadContract;
import app.book.reader.mvp.contract.ReadView;
import app.book.reader.mvp.presenter.ReadPresenter;
import app.reader.page.BasePageLoader;
import app.book.reader.page.loader.BookCache;
import app.reader.page.ChapterListObserver;
import app.reader.page.ReaderSettings;
import app.book.reader.page.loader.ThemeItem;
import app.book.reader.prefs.PrefManager;
import app.book.reader.ui.dialog.ConfirmDialog;
import app.book.reader.ui.dialog.FeedbackDialog;
import app.book.reader.ui.dialog.FeedbackSubscriber;
import app.book.reader.ui.dialog.ListenDownDialog;
import app.book.reader.ui.listener.BannerAdListener;
import app.book.reader.ui.listener.DownloadConfirmCallback;
import app.book.reader.ui.listener.DrawerListener;
import app.book.reader.ui.listener.ListenCallback;
import app.book.reader.ui.listener.PageTouchListener;
import app.book.reader.ui.listener.ReadInAnimListener;
import app.book.reader.ui.listener.ReadInSimpleAnimListener;
import app.book.reader.ui.listener.ReadOutAnimListener;
import app.book.reader.ui.listener.ReadOutSimpleAnimListener;

import com.google.android.material.appbar.AppBarLayout;
import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;
import com.cydetro.bookreader.adapter.ChapterAdapter;
import com.cydetro.bookreader.bar.ZStatus;
import com.cydetro.bookreader.base.ZActivity;
import com.cydetro.bookreader.bean.FeedbackPost;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.hearing.DownloadData;
import com.cydetro.bookreader.hearing.HearingService;
import com.cydetro.bookreader.widget.fastscroll.FastScrollRecyclerView;
import com.cydetro.bookreader.widget.page.NetPageLoader;
import com.cydetro.bookreader.widget.page.TxtChapter;
import com.cydetro.bookreader.widget.page.ZPage;
import com.cydetro.bookreader.widget.page.anima.BaseAnimation;
import com.cydetro.bookreader.widget.page.data.Chapter;
import com.cydetro.bookreader.widget.page.layout.HearingUI;
import com.cydetro.bookreader.widget.page.layout.OperateUI;
import com.cydetro.bookreader.widget.page.layout.OrientationUI;
import com.cydetro.bookreader.widget.page.layout.ReadCenterPage;
import com.cydetro.bookreader.widget.page.layout.ReadGuideUI;
import com.cydetro.bookreader.widget.page.layout.SkipUI;
import com.cydetro.bookreader.widget.page.layout.ThemeUI;
import com.cydetro.bookreader.widget.state.StatefulLayout;
import com.tradplus.ads.open.banner.TPBanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReadActivity extends ZActivity<ReadContract> implements View.OnClickListener, ReadView, ThemeUI.Callback, SkipUI.Callback, BasePageLoader.PageLoaderListener, ChapterAdapter.Callback, OperateUI.Callback, OrientationUI.Callback, HearingUI.Callback{

    public int nativeCenterCount;
    public ZPage zPage;
    public TPBanner bannerAd;

    public StatefulLayout stateful;
    public BasePageLoader pageLoader;

    public View naviDrawer;
    public DrawerLayout drawer;
    public ImageView back, ivDown;
    public TextView tvTitle;
    public Toolbar toolbar;
    public AppBarLayout toolbars;
    public View setuibg, bookbg, hearingLoading;
    public FrameLayout setingui, banner;
    public FastScrollRecyclerView chapterList;
    public LinearLayoutManager layoutManager;
    public ChapterAdapter chapterAdapter;
    public SystemReceiver systemReceiver;
    public TextView errortitle;
    public View errorPos;
    public View errorBack, topbar;
    public ImageView refresh;
    public boolean autoTurn = true;
    public Animation readInAnim, readOutAnim, readInAnimSimple, readOutAnimSimple;
    public int currentChapter = -1;
    public boolean loading = false;
    public ReaderSettings settings = ReaderSettings.getInstance();
    public OperateUI operateUI;
    public ReadCenterPage readcenter;
    public ReadGuideUI readReadGuideUI;
    public int pageIndex;
    public int chapterIndex;
    public boolean midPageFlag;
    public ListenDownDialog listenDialog;
    public long startTime;
    public boolean hasReadPage = false;
    public long createTime = 0;
    public int readCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        createTime = System.currentTimeMillis();
        nativeCenterCount = PrefManager.getInstance().prefs.getInt("NATIVECENTER", 25);
        settings.setTouchTurn(true);
        settings.loadBackground();
        HearingTts.running = false;
        IntentFilter filter;
        HearingReceiver receiver = new HearingReceiver();
        filter = new IntentFilter();
        filter.addAction("ACTION_HEAR_FAIL");
        filter.addAction("ACTION_HEAR_END");
        filter.addAction("ACTION_GRAPHA_HEAR");
        filter.addAction("ACTION_LOAD_FINISH");
        filter.addAction("ACTION_REFRESH_NOTIFICATION");
        filter.addAction("ACTION_TIMER_UP");
        filter.addAction("ACTION_OUT_BOTTOM");
        filter.addAction("ACTION_REFRESH_PAUSE");
        registerReceiver(receiver, filter);
        super.onCreate(savedInstanceState);

        String adUnitId = getString(R.string.googlebanner);

        bannerAd = new TPBanner(this);
        banner.addView(bannerAd);
        bannerAd.setAdListener(new BannerAdListener(this, adUnitId));
        bannerAd.loadAd(adUnitId);

        handleNotifyIntent(getIntent());
        String log = "create time " + (System.currentTimeMillis() - createTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        if (systemReceiver != null) {
            unregisterSystemReceiver();
        }

        if (HearingTts.running) {
            HearingService.stopHearing(this);
        }

        // The loader is closed and dropped so broadcasts arriving after destroy skip the
        // null-checked branches.
        if (pageLoader != null){
            pageLoader.closeBook();
            pageLoader = null;
        }

        // The shelf is saved on destroy only for a book that is on the shelf. The change event is
        // posted in every case.
        ZBook book = ((ReadPresenter) presenter).book;
        if(book != null && AppUtils.hasBook(book._id)){
            //保存阅读信息到书架表
            ((ReadPresenter) presenter).saveBookList(AppUtils.getSortedBooks(), false);
        }
        g.a.a.c_2.b().a(new BookshelfChangeEvent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification tap keeps the current reading position. Any other new intent resets
        // counters and position and reloads from that intent.
        boolean needResetPager = intent == null || !intent.getBooleanExtra("ISFROMENOTIFI", false);
        if (needResetPager && stateful != null && presenter != null) {
            pageIndex = 0;
            chapterIndex = 0;
            readCount = 0;
            hasReadPage = false;
            // autoTurn is cleared by this jump, so the reset to 0,0 does not count as a read page.
            jumpToPage(0, 0);
            stateful.showLoading();
            ((ReadPresenter) presenter).handleIntent(intent);
        }

        handleNotifyIntent(intent);
    }

    public final void handleNotifyIntent(Intent intent) {
        // Only intents flagged ISFROMENOTIFI are logged as notification opens.
        if (intent != null && intent.getBooleanExtra("ISFROMENOTIFI", false)) {
            AppUtils.logEventPair("devno_listen_click", "can", "open");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null book is saved. On restore the book is set on the presenter and loaded
        // again.
        if(((ReadPresenter) presenter).book != null){
            outState.putParcelable("HEARING_BOOK", ((ReadPresenter) presenter).book);
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ZBook book = savedInstanceState.getParcelable("HEARING_BOOK");
        if (book != null && presenter != null) {
            ((ReadPresenter) presenter).book = book;
            ((ReadPresenter) presenter).loadBook();
        }
    }

    @Override
    public void recreateReader() {
        recreate();
    }

    public class SystemReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(settings.showStatusBar){
                // Time, battery and volume updates are handled only while the in-page status bar
                // is shown.
                if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    if (pageLoader != null){
                        pageLoader.updateTime();
                    }
                } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // If the broadcast carries no level, 0 is used.
                    int level = intent.getIntExtra("level", 0);
                    if (pageLoader != null) {
                        pageLoader.setBattery(level);
                    }
                } else if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                    operateUI.setVolumeLevel();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        saveReadingTime();
        //注销广播
        if (systemReceiver != null) {
            unregisterSystemReceiver();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        //注册广播
        if(systemReceiver == null){
            systemReceiver = new SystemReceiver();
            registerSystemReceiver();
        }
        // updateTime is called only when setBattery returns false.
        if (pageLoader != null &&
                !pageLoader.setBattery(AppUtils.getBatteryLevel(this))) {
            pageLoader.updateTime();
        }
        String log = "onResume time " + (System.currentTimeMillis() - createTime);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus){
            updateBarsVisibility();
        }
    }

    @Override
    public ReadPresenter createPresenter() {
        return new ReadPresenter();
    }

    /**
     * 初始化动画
     */
    @Override
    public void initAnimations() {
        stateful.showLoading();

        ((ReadPresenter) presenter).updateReadProgress();

        readInAnim = AnimationUtils.loadAnimation(this, R.anim.readin_t);
        readInAnim.setAnimationListener(new ReadInAnimListener(this));
        readOutAnim = AnimationUtils.loadAnimation(this, R.anim.readout_t);
        readOutAnim.setAnimationListener(new ReadOutAnimListener(this));

        readInAnimSimple = AnimationUtils.loadAnimation(this, R.anim.readin);
        readInAnimSimple.setAnimationListener(new ReadInSimpleAnimListener(this));
        readOutAnimSimple = AnimationUtils.loadAnimation(this, R.anim.readout);
        readOutAnimSimple.setAnimationListener(new ReadOutSimpleAnimListener(this));
    }

    /**
     * 初始化视图
     */
    @Override
    public void initViews() {
        // The cutout mode is applied only on API 28 and above, in portrait, and when notch support
        // is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//如果 API level 是大于等于 28
            if (settings.isNotchSupported() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // 适配刘海屏: WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
        setSupportActionBar(toolbar);
        drawer.addDrawerListener(new DrawerListener(this));
        //menu initialize
        naviDrawer = drawer.findViewById(R.id.naviDrawer);
        TextView name = drawer.findViewById(R.id.name);
        ImageView throwDrawer = drawer.findViewById(R.id.ivClose);
        throwDrawer.setOnClickListener(v->closeDrawer());
        refresh = drawer.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                refreshChapter();
            }
        });
        chapterList = drawer.findViewById(R.id.recyclerChapters);
        layoutManager = new LinearLayoutManager(this);
        chapterList.setLayoutManager(layoutManager);
        chapterAdapter = new ChapterAdapter(this, this);
        chapterList.setAdapter(chapterAdapter);

        // initialization
        ((ReadPresenter) presenter).handleIntent(getIntent());
        Resources resources = App.instance.getResources();
        // The toolbar is padded by the system status bar height, read from the platform dimen
        // resource.
        toolbars.setPadding(0, resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android")), 0, 0);
        toolbars.setBackgroundColor(getResColor(R.color.c242831));
        operateUI.setCallback(this, this, this, this, this, this);
        operateUI.init();
        // The same theme drives both the page background and bookbg, either as an image resource
        // or a colour.
        ThemeItem theme = settings.buildStyle(settings.styleIndex, this);
        zPage.setBackground(settings.buildBackground(this, theme.isImage, theme.value));
        if(theme.isImage){
            bookbg.setBackgroundResource(theme.value);
        } else {
            bookbg.setBackgroundColor(theme.value);
        }

        if(((ReadPresenter) presenter).book != null){
            errortitle.setText(((ReadPresenter) presenter).book.xsTitle);
        }
        readcenter.setTVContinueListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logEvent("du_midpage_click");
                // While midPageFlag is false, a tap hides the mid page with probability one half.
                // Otherwise it sets the flag, and the next tap always hides the page and clears
                // the flag.
                if(!midPageFlag){
                    double randomNumber = Math.random();
                    if(randomNumber > 0.5){
                        readcenter.setVisibility(View.GONE);
                    } else {
                        midPageFlag = true;
                    }

                } else {
                    readcenter.setVisibility(View.GONE);
                    midPageFlag = false;
                }
            }
        });
    }

    /**
     * 更新信息栏显示状态
     */
    @Override
    public void updateBarsVisibility() {
        super.updateBarsVisibility();
        if(settings.showNavi){
            statusBar.config.navi = true;
            if(new NotchHelper(this).hasNotch){
                operateUI.setNotchPadding(new NotchHelper(this).notchHeight);
            }
        } else {
            statusBar.config.navi = false;
        }

        // An open menu always shows both bars transparently. Otherwise the two settings flags pick
        // one of four bar states.
        if(operateUI.getVisibility() == View.VISIBLE){
            statusBar.setBarAlpha(Boolean.TRUE,0.0F);
            statusBar.setBarStatus(ZStatus.VISIBLETOTAL);
            applyStatusBarStyle(false);
        } else {
            statusBar.setBarAlpha(Boolean.TRUE,0.0F);
            if(!settings.showStatusBar && !settings.showNavi){
                statusBar.setBarStatus(ZStatus.VISIBLETOTAL);
                applyStatusBarStyle(true);
            } else if(settings.showStatusBar && settings.showNavi) {
                statusBar.setBarStatus(ZStatus.GONALL);
            } else if(settings.showStatusBar) {
                statusBar.setBarStatus(ZStatus.GONESTATUS);
                applyStatusBarStyle(true);
            } else {
                statusBar.setBarStatus(ZStatus.GONENAVI);
            }
        }
        statusBar.apply();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.stButton) {
            stateful.showLoading();
            ((ReadPresenter) presenter).loadBook();
        }
    }

    public class HearingReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action){
                case "ACTION_HEAR_END":
                    if(pageLoader != null) {
                        BasePageLoader loader = pageLoader;
                        // pagePos is zero-based, so the last page is getPageCount() - 1. Only when
                        // speech ends on that page does reading move on to the next chapter.
                        if (loader.pagePos < loader.getCurrChapter().content.getPageCount() - 1) {
                            int nextPage = loader.pagePos + 1;
                            // The page skip only happens once the chapter list is ready. Otherwise
                            // the end of speech is ignored for this page.
                            if (loader.chapterListReady) {
                                loader.skipToPage(nextPage);
                            }
                        } else {
                            loader.jumpToNext();
                        }
                    }
                    break;
                case "ACTION_GRAPHA_HEAR":
                    if(pageLoader != null) {
                        int graph = intent.getIntExtra("HEARING_GRAPH", 0);
                        BasePageLoader loader = pageLoader;
                        // HEARING_GRAPH is a paragraph offset relative to paragraphStart, not an
                        // absolute paragraph number.
                        int paragraph = loader.paragraphStart + graph;
                        if (loader.getCurrChapter() != null && loader.getCurrChapter().content != null) {
                            int line = loader.getCurrChapter().content.findLine(paragraph);
                            // 朗读段落变化时重绘当前页及前后页
                            if (loader.highlightLine != line) {
                                loader.highlightLine = line;
                                loader.pageView.drawPage(0);
                                loader.pageView.invalidate();
                                loader.pageView.drawPage(-1);
                                loader.pageView.drawPage(1);
                                loader.pageView.invalidate();
                            }
                        }
                    }
                    break;
                case "ACTION_LOAD_FINISH":
                    hearingLoading.setVisibility(View.GONE);
                    break;
                case "ACTION_OUT_BOTTOM":
                    hideMenu();
                    break;
                case "ACTION_TIMER_UP":
                    if(operateUI != null){
                        String percent = intent.getStringExtra("HEARING_TOTALTIME");
                        long totalTime = intent.getLongExtra("HEARING_NOWTIME", 0);
                        operateUI.setTimer(percent, totalTime);
                    }
                    break;
                case "ACTION_REFRESH_NOTIFICATION":
                    boolean status = intent.getBooleanExtra("HEARING_PAUSE", false);
                    if(operateUI != null){
                        operateUI.setPlayingState(status);
                    }
                    break;
                case "ACTION_HEAR_FAIL":
                    if(presenter != null){
                        ZBook book = ((ReadPresenter) presenter).book;
                        String errorInfo = intent.getStringExtra("HEARING_ERROR");
                        AppUtils.logEventWithParams("du_listen_fail",
                                "err", errorInfo,
                                "bid", book._id + "_" + pageLoader.pagePos);
                    }
                    break;
                case "ACTION_REFRESH_PAUSE":
                    if(operateUI != null){
                        operateUI.setPlayingState(!HearingTts.running);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key priority runs in this order: close the drawer, then direct exit, then hide the
        // menu, then exit from the settings panel. While speech runs or its loading view is up,
        // the key is swallowed. Otherwise the reader exits.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(drawer != null && drawer.isDrawerOpen(Gravity.LEFT)){
                closeDrawer();
                return true;
            }

            if(operateUI.isDirectExit()){
                exitReader();
                return true;
            }

            if(operateUI.isMenuVisible()){
                hideMenu();
                return true;
            }

            if(setingui.getVisibility() == View.VISIBLE){
                exitReader();
                return true;
            }
            if (HearingTts.running) {
                return true;

            } else {
                if (hearingLoading.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
            exitReader();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if(setingui.getVisibility() == View.VISIBLE){
                hideMenu();
            } else {
                showMenu();
            }
            return true;
        } else {
            if(setingui.getVisibility() != View.VISIBLE){
                // Volume keys turn pages only with volumeSkip on, the menu hidden and speech
                // stopped. The press is consumed even if no loader exists yet.
                if(settings.volumeSkip && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && !HearingTts.running){
                    if (pageLoader != null) {
                        pageLoader.turnNextPage();
                    }
                    return true;
                }
                if(settings.volumeSkip && keyCode == KeyEvent.KEYCODE_VOLUME_UP  && !HearingTts.running){
                    if (pageLoader != null) {
                        pageLoader.turnPrevPage();
                    }
                    return true;
                }
                if(keyCode == KeyEvent.KEYCODE_SPACE){
                    this.runOnUiThread(() -> {
                        if (pageLoader != null) {
                            pageLoader.turnNextPage();
                        }
                    });
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(setingui.getVisibility() != View.VISIBLE) {
            // Matching key-up events are also consumed, so the system volume does not change while
            // volume paging is on.
            if (settings.volumeSkip && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 菜单、返回键响应
     */
    public final void exitReader(){
        // While loading, or before any page was turned, the reader closes without asking to save.
        if(loading || !hasReadPage){
            finish();
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.messageView.setText(R.string.savedesc);
            confirmDialog.confirmButton.setText(R.string.confrom);
            confirmDialog.setTitleRes(R.string.savebook);
            confirmDialog.setCallback(new ConfirmDialog.Callback() {
                @Override
                public void onConfirm() {
                    // The book is saved to the shelf list first. The per-book save then runs off
                    // the main thread, and finish() runs from its callback, so the activity stays
                    // open until that save reports back.
                    List<ZBook> saveBook = new ArrayList<>();
                    saveBook.add(((ReadPresenter) presenter).book);
                    ((ReadPresenter) presenter).saveBookList(saveBook, false);
                    ReadPresenter.SaveCallback callback = ReadActivity.this::finish;
                    ReadPresenter readPresenter = (ReadPresenter) presenter;
                    // If there is no book, the confirm button saves the list but never finishes
                    // the activity.
                    if (readPresenter.book != null) {
                        AsyncTask.execute(() -> readPresenter.saveBook(callback));
                    }
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * 显示隐藏菜单
     */
    public final void showMenu(){
        AppUtils.logEvent("du_menu_show");
        ivDown.setEnabled(true);
        operateUI.setVisibility(View.VISIBLE);
        // With no book, the seek bar starts at chapter 0.
        int chapterPos = ((ReadPresenter) presenter).book != null ? ((ReadPresenter) presenter).book.getCurrChar(): 0;
        operateUI.getSkipP().setProgress(chapterPos);
        // During speech, only the hearing bar appears. The settings panel and top bar stay hidden.
        if(HearingTts.running){
            operateUI.setVisibility(View.VISIBLE);
            operateUI.showHearingBar();
            operateUI.startAnimation(readInAnimSimple);
        } else {
            setingui.setVisibility(View.VISIBLE);
            topbar.setVisibility(View.VISIBLE);
            operateUI.showReadBar();
            operateUI.startAnimation(readInAnimSimple);
        }
    }

    public final void hideMenu(){
        // The animations run only if a menu part is actually visible, so hiding twice does
        // nothing.
        if(setingui.getVisibility() == View.VISIBLE || operateUI.isSubMenuVisible()){
            if(topbar.getVisibility() == View.VISIBLE){
                topbar.startAnimation(readOutAnim);
            }
            if(operateUI.getVisibility() == View.VISIBLE){
                operateUI.startAnimation(readOutAnimSimple);
            }
        }
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                exitReader();
                break;
            case R.id.errorBack:
                finish();
                break;
            case R.id.ivDown:
                AppUtils.logEventPair("du_menu_click", "can", "cache");
                hideMenu();
                AdManager.getInstance().showInterstitial(this, "ggad_insert_down_show");
                AppUtils.logEvent("du_cache_show");
                // remain is the chapter count minus one. A missing or empty list gives -1.
                int remain = ((ReadPresenter) presenter).chapters == null ? 0: ((ReadPresenter) presenter).chapters.size();
                remain = remain - 1;
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitleRes(R.string.downchapters);
                dialog.messageView.setText(R.string.downchaptersdesc);
                dialog.setCallback(new DownloadConfirmCallback(this, remain));
                dialog.show();
                break;
            case R.id.errorPos:
                reportError();
                break;
        }
    }

    @Override
    public void reportError() {
        ZBook book = ((ReadPresenter) presenter).book;
        if(book != null){
            FeedbackDialog dialog = new FeedbackDialog(this);
            String bookId = book._id;
            String chapterPos = String.valueOf(book.getCurrChar());
            dialog.host = this;
            FeedbackPost post = dialog.post;
            post.xs_id = bookId;
            post.cp_id = chapterPos;
            post.dev_id = AppUtils.getDeviceId();
            dialog.post.app_vn = "com.example.reader";
            new BookApiBuilder().retrofit("https://api.reader-service.example").create(BookApi.class).getFeedbackTypes()
                    .subscribeOn(d.a.c0.a_2.b())
                    .observeOn(d.a.w.a.a_2.a())
                    .subscribe(new FeedbackSubscriber(dialog));
            dialog.show();
        }
    }

    @Override
    public void startListening(){
        AppUtils.logEventPair("du_menu_click", "can", "listen");
        SpeechModels data = new SpeechModels();
        File file = new File(data.path);
        // Speech starts only if the model file exists. Otherwise the download dialog is offered,
        // and a successful download calls this method again.
        if(file.exists()){
            hearingLoading.setVisibility(View.VISIBLE);
            operateUI.prepareHearingUi();
            hideMenu();
            operateUI.setTimer();
            // The hearing position is reset and the current page text captured before the service
            // starts, so reading begins at the visible page.
            pageLoader.resetHearingPosition();
            HearingTts.currentPage = pageLoader.getCurrentPageText();
            HearingService.startHearing(this, ((ReadPresenter) presenter).book);
            AdManager.getInstance().showInterstitial(this, "ggad_insert_listen_show");
        } else {
            AppUtils.logEvent("du_listen_down_show");
            ListenDownDialog dialog = new ListenDownDialog(this);
            ListenDownDialog.Callback callback = new ListenCallback(this);
            dialog.actionButton.setOnClickListener(v -> ListenDownDialog.onActionClick(callback, v));
            dialog.closeView.setOnClickListener(v -> dialog.onCloseClick(callback, v));
            listenDialog = dialog;
            listenDialog.show();
        }
    }

    public final void startHearingDownload(){
        DownloadManager manager = DownloadManager.getInstance();
        DownloadManager.DownloadListener callback = new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                listenDialog.setProgress(progress);
            }

            @Override
            public void onSuccess() {
                AppUtils.logEventWithParams("du_listen_down_click", "can", "down", "result", "suc");
                listenDialog.dismiss();
                startListening();
            }

            @Override
            public void onError(String message) {
                AppUtils.logEventWithParams("du_listen_down_click", "can", "down", "result", "err_" + message);
                String action = getString(R.string.newappcontinue);
                listenDialog.progressBar.setVisibility(View.GONE);
                listenDialog.progressText.setVisibility(View.GONE);
                listenDialog.actionButton.setVisibility(View.VISIBLE);
                listenDialog.actionButton.setText(action);
            }
        };
        manager.listener = callback;
        manager.downloadData.url = PrefManager.getInstance().prefs.getString("BAIDULINK", "https://api.reader-service.example/res/assets.zip");
        DownloadData data = manager.downloadData;
        data.path = SpeechModels.downloadDir;
        data.downloadId = c.g.a.k0.i.c(data.url, data.path);
        // Offline, the error path runs at once, so the dialog shows its retry button and no task
        // starts.
        if (!AppUtils.isNetConnected()) {
            callback.onError("");
            AppUtils.showToastRes(R.string.nonet);
        } else {
            DownloadManager.TaskListener taskListener = manager.new TaskListener();
            try {
                // A state of -1 means no task exists. State 0 only rebinds the listener to the
                // existing task, and any other state leaves it untouched. In both cases no new
                // task is created.
                if (manager.getDownloadState() != -1) {
                    // 已有任务时只替换回调
                    if (manager.getDownloadState() == 0) {
                        c.g.a.p.d().a(manager.downloadData.downloadId, taskListener);
                    }
                    return;
                }
                c.g.a.c_2 task = (c.g.a.c_2) c.g.a.p.d().a(manager.downloadData.url);
                task.a(manager.downloadData.path);
                task.a(100);
                task.j = taskListener;
                task.j();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHearingPlay() {
        AdManager.getInstance().showInterstitial(this, "ggad_insert_listen_show");
        operateUI.hideHearingUi();
        operateUI.startAnimation(readOutAnimSimple);
        pageLoader.refreshTheme();
        // The service is restarted only if speech is still running. Touch turning is enabled again
        // at the same time.
        if (HearingTts.running) {
            settings.setTouchTurn(true);
            HearingService.restartHearing(ReadActivity.this);
        }
    }

    public static void launch(Activity context, ZBook book) {
        Intent intent = new Intent(context, ReadActivity.class);
        // The cache key is made unique per millisecond. The book object goes through BookCache and
        // only the key travels in the intent.
        final String bookKey = "BOOK_KEY" + System.currentTimeMillis();
        intent.putExtra("BOOKKEY", bookKey);
        BookCache.getInstance().put(bookKey, book);
        context.startActivity(intent);
    }

    @Override
    public List<Chapter> getChapters() {
        return ((ReadPresenter) presenter).chapters;
    }

    public void closeDrawer(){
        drawer.closeDrawer(Gravity.LEFT);
    }

    // 显示目录界面
    public void showDirectory() {
        ZBook book = ((ReadPresenter) presenter).book;
        if(book != null){
            AppUtils.logEventPair("du_menu_click", "can", "direct");
            AppUtils.logEventPair("du_direct_show", "bid", book._id);
        }
        scrollToCurrentChapter();

        if(StatusBarHelper.isNotchScreen(this)){
            // The drawer's top spacer takes the notch height on notched screens and 0 elsewhere.
            naviDrawer.getLayoutParams().height = new NotchHelper(this).notchHeight;
        } else {
            naviDrawer.getLayoutParams().height = 0;
        }

        drawer.openDrawer(Gravity.LEFT);
    }

    // 应用阅读背景
    public final void applyTheme(ThemeItem theme) {
        settings.loadBackground();

        if(theme.isImage){
            bookbg.setBackgroundResource(theme.value);
        } else {
            bookbg.setBackgroundColor(theme.value);
        }
        zPage.setBackground(settings.buildBackground(this, theme.isImage, theme.value));
    }

    @Override
    public void onThemeSelected(int position, ThemeItem theme) {
        AppUtils.logEventPair("du_sets_click", "bg", String.valueOf(position));
        applyTheme(theme);
        updateBarsVisibility();
        if(pageLoader != null){
            pageLoader.refreshTheme();//更改背景颜色
        }

        // Theme index 6 is the night theme, the same index onNightModeToggled uses. Selecting it
        // turns night mode on. Any other selection made in night mode turns it off.
        if(position == 6 && !AccountManager.isNightMode()){
            AccountManager.setNightMode(true);
            applyNightMode();
        } else if(AccountManager.isNightMode()) {
            AccountManager.setNightMode(false);
            applyNightMode();
        }

        operateUI.refreshStyle();
    }

    /**
     * Passing true leaves statusHidden false, and passing false sets it true.
     */
    public final void applyStatusBarStyle(boolean hidden) {
        if(hidden){
            statusBar.config.statusHidden = false;
        } else {
            statusBar.config.statusHidden = true;
        }
        int naviColor = settings.naviColor;
        // An open menu forces naviColor to 0, which matches no case, so the bar colours stay as
        // they were.
        if(operateUI.getVisibility() == View.VISIBLE){
            naviColor = 0;
        }
        switch (naviColor){
            case 1:
                statusBar.setIconColor(false,0.2F);
                statusBar.setBarColor(ContextCompat.getColor(statusBar.context, R.color.c333333));
                break;
            case 2:
                statusBar.setIconColor(true,0.2F);
                statusBar.setBarColor(ContextCompat.getColor(statusBar.context, R.color.ffffff));
                break;
            case 3:
                statusBar.setIconColor(settings.statusBarBlack,0.2F);
                statusBar.setBarColor(settings.bgColor);
                break;
        }
    }

    @Override
    public void onSeekChapter(int progress) {
        if(pageLoader != null) {
            AppUtils.logEventPair("du_menu_click", "can", "drag");
            jumpToPage(progress, 0);

            String durChapterName = ((ReadPresenter) presenter).book.getCurrChaName();
            List<Chapter> saveChapterList = ((ReadPresenter) presenter).chapters;
            // If the list is missing or shorter than progress, the book's current chapter name is
            // shown instead.
            if (saveChapterList != null && progress < saveChapterList.size()) {
                Chapter durChapter = saveChapterList.get(progress);
                durChapterName = durChapter.tit;
            }
            operateUI.setChapterTitle(durChapterName);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_read;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.c242831;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void startHearingTwo() {
        HearingService.changeHearing(this, 0, "HEARINGTWO");
    }

    @Override
    public void startHearingThree() {
        HearingService.changeHearing(this, 3, "HEARINGTHREE");
    }

    @Override
    public void startHearingFour() {
        HearingService.changeHearing(this, 2, "HEARINGFOUR");
    }

    @Override
    public void setHearingSpeed(int speed) {
        if(HearingTts.running){
            HearingService.setSpeed(this, speed);
        }
    }

    @Override
    public void setHearingEnabled(boolean enabled) {// 调用pauseHearing设定并执行对应的指令
        HearingService.pauseHearing(this, enabled);
    }

    @Override
    public void startHearingFifteenMinutes() {
        // The duration is in milliseconds: 15*60*1000 = 900000.
        HearingService.chooseTimer(this, 15*60*1000);
    }

    @Override
    public void startHearingThirtyMinutes() {
        HearingService.chooseTimer(this, 30*60*1000);
    }

    @Override
    public void startHearingOneHour() {
        HearingService.chooseTimer(this, 60*60*1000);
    }

    @Override
    public void stopHearingTimer() {
        // -1 is passed in place of a duration.
        HearingService.chooseTimer(this, -1);
    }

    @Override
    public void startHearingOne() {
        HearingService.changeHearing(this, 1, "HEARINGONE");
    }

    // 点击跳转至下一章
    @Override
    public void next() {
        if (((ReadPresenter) presenter).book != null) {
            AppUtils.logEventPair("du_menu_click", "can", "next");
            pageLoader.jumpToNext();
            autoTurn = false;
            operateUI.setChapterTitle(((ReadPresenter) presenter).book.getCurrChaName());
        }
    }

    // 点击跳转至上一章
    @Override
    public void previous() {
        if (((ReadPresenter) presenter).book != null) {
            AppUtils.logEventPair("du_menu_click", "can", "pre");
            BasePageLoader loader = pageLoader;
            int chapterPos = loader.chapterPos;
            // On the first chapter nothing moves, but autoTurn is still cleared and the title
            // refreshed.
            if (chapterPos > 0) {
                loader.chapterPos = chapterPos - 1;
                loader.pagePos = 0;
                // chapterCache holds three slots: previous, current, next. The two swaps rotate
                // [A,B,C] into [C,A,B]. Old previous A becomes current, old current B becomes
                // next, and slot 0 is cleared and refilled by loadPrevChapter.
                Collections.swap(loader.chapterCache, 2, 1);
                Collections.swap(loader.chapterCache, 1, 0);
                loader.getPrevChapter().content = null;
                loader.loadPrevChapter();
                loader.updateChapterInfo();
                loader.skipToPage(loader.pagePos);
                loader.refreshPage(BaseAnimation.Direction.NONE);
            }
            autoTurn = false;
            operateUI.setChapterTitle(((ReadPresenter) presenter).book.getCurrChaName());
        }
    }

    // 页面切换类型
    @Override
    public void onPageModeChanged() {
        if (pageLoader != null) {
            // The mode comes from settings.skipStyle. The page view is resized for it, then the
            // same chapter and page are reopened.
            BaseAnimation.Mode pageMode = BaseAnimation.Mode.getPageMode(settings.skipStyle);
            AppUtils.logEventPair("du_sets_click", "turnpage", pageMode.toString());
            BasePageLoader loader = pageLoader;
            loader.pageMode = pageMode;
            loader.pageView.setPageMode(loader.pageMode, loader.displayWidth, loader.displayHeight);
            loader.openPage(loader.chapterPos, loader.pagePos);
        }
    }

    @Override
    public void zoomPageOut() {
        operateUI.zoomOut();
    }

    @Override
    public void reloadPage() {
        if (pageLoader != null) {
            pageLoader.applyTextSettings();
            // The order matters here: text settings first, then the layout recomputed, then the
            // same position reopened with the new pagination.
            pageLoader.prepareDisplay();
            pageLoader.openPage(pageLoader.chapterPos, pageLoader.pagePos);
        }
    }

    @Override
    public void onNightModeToggled(boolean isNight) {
        hideMenu();
        applyNightMode();
        List<ThemeItem> themeItems = operateUI.getThemeItems();
        if (isNight) {
            // The style index and the theme item both use 6 for night and 0 for day, so the two
            // lists must stay aligned.
            settings.setStyleIndex(6);
            ThemeItem theme = themeItems.get(6);
            applyTheme(theme);
        } else {
            settings.setStyleIndex(0);
            ThemeItem theme = themeItems.get(0);
            applyTheme(theme);
        }
        if (pageLoader != null) {
            pageLoader.refreshTheme();//更改背景颜色
        }
    }

    // 打开书籍的目录
    public void onDrawerOpenRequest() {
        hideMenu();
        showDirectory();
    }

    // 章节切换回调
    @Override
    public void onChapterSelected(int chapterId) {
        ZBook book = ((ReadPresenter) presenter).book;

        // This returns early on an empty list or an out-of-range id, before anything is logged or
        // changed. The list itself must not be null.
        if (((ReadPresenter) presenter).chapters.isEmpty()) return;
        if (chapterId >= ((ReadPresenter) presenter).chapters.size()) {
            return;
        }
        if (book == null) return;

        // The chapter-show event is logged only when the chapter differs from the last one
        // selected. currentChapter starts at -1, so the first selection always logs.
        if (currentChapter != chapterId) {
            AppUtils.logEventWithParams("du_chapter_show",
                    "bid", book._id,
                    "xsname", book.xsTitle);
        }
        currentChapter = chapterId;

        pageLoader.resetHearingPosition();

        if (HearingTts.running) {
            // Moving to another chapter ends the current speech, and the hearing position was
            // reset just above.
            HearingService.broadcastEnd(this);
        }

        book.setCurrChaName( ((ReadPresenter) presenter).chapters.get(currentChapter).getDurChapterName());
        tvTitle.setText(book.xsTitle);

        // A single-chapter book disables both buttons. The first and last chapter each disable one
        // side. The bounds use cpCount, not the size of the chapter list.
        if (((ReadPresenter) presenter).book.cpCount == 1) {
            operateUI.setPreviousEnabled(false);
            operateUI.setNextEnabled(false);
        } else if (chapterId == 0) {
            operateUI.setPreviousEnabled(false);
            operateUI.setNextEnabled(true);
        } else if (chapterId == book.cpCount-1) {
            operateUI.setPreviousEnabled(true);
            operateUI.setNextEnabled(false);
        } else {
            operateUI.setPreviousEnabled(true);
            operateUI.setNextEnabled(true);
        }

        if(!HearingTts.running && autoTurn){
            // The mid page appears only during manual reading (no hearing, autoTurn on) after
            // nativeCenterCount counted turns. readCount then restarts from 0.
            if (readCount >= nativeCenterCount){
                saveReadingTime();
                readcenter.setColor(settings.fontColor);
                if(((ReadPresenter) presenter).book != null) {
                    AppUtils.logEvent("du_midpage_show");
                    readcenter.setVisibility(View.VISIBLE);
                    readcenter.getNativeContainer().getVisibility();
                    ThemeItem theme = settings.buildStyle(settings.styleIndex, this);
                    readcenter.setCenterBg(settings.buildBackground(this, theme.isImage, theme.value));
                    readcenter.showReadTime(String.format(getString(R.string.todayreaded),
                            getReadTime(AccountManager.getReadTime())));
                    readCount = 0;
                }
            }
        }
    }

    private String getReadTime(long time){
        String surplus;
        // Integer division rounds down. 90 minutes shows as 1 hour, and anything under a minute is
        // raised to 1 minute.
        long hour = time / (60 * 60 * 1000);
        if(hour <= 0){
            long minute = time / (60 * 1000);
            if(minute < 1){
                minute = 1;
            }
            surplus = minute + getString(R.string.agominute);
        } else {
            surplus = hour + getString(R.string.hour);
        }
        return surplus;
    }

    public void onReachEnd(String message, boolean finished) {
        if (finished) {
            if (((ReadPresenter) presenter).book != null) {
                DoneActivity.launch(this, ((ReadPresenter) presenter).book.xsTitle);
                AdManager.getInstance().showInterstitial(this, "ggad_insert_endpage_show");
            }
        } else {
            AppUtils.showToast(message);
        }
    }

    @Override
    public void showLoadError() {
        errorPos.setVisibility(View.VISIBLE);
        errorBack.setVisibility(View.VISIBLE);
        // A connected device shows the error state, otherwise the offline state. Both give a retry
        // button handled in onClick.
        if(AppUtils.isNetConnected()){
            stateful.showError(this);
        } else {
            stateful.showOffline(this);
        }
    }

    @Override
    public void onBookLoaded(ZBook book, List<Chapter> chapterList) {
        errorPos.setVisibility(View.GONE);
        errorBack.setVisibility(View.GONE);
        ivDown.setEnabled(true);

        // The loader is created per load and bound to zPage. It is replaced each time a book
        // finishes loading.
        pageLoader = zPage.createLoader(this, ((ReadPresenter) presenter).book,this);//加载器随着展示布局走的(zpage)
        pageLoader.setBattery(AppUtils.getBatteryLevel(this));
        zPage.setTouchListener(new PageTouchListener(this));
        NetPageLoader netLoader = (NetPageLoader) pageLoader;
        // If chapters are already known, the book opens at the saved chapter and page. Otherwise
        // the list is fetched and ChapterListObserver handles the opening.
        if (!netLoader.listener.getChapters().isEmpty()) {
            netLoader.chapterListReady = true;
            netLoader.book.correctTotalCount = netLoader.listener.getChapters().size();
            netLoader.openPage(netLoader.book.getCurrChar(), netLoader.book.getCurrPage());
        } else {
            // 没有章节目录时从网络加载
            new BookApiBuilder().loadChapters(netLoader.book)
                    .subscribeOn(d.a.c0.a_2.b())
                    .observeOn(d.a.w.a.a_2.a())
                    .subscribe(new ChapterListObserver(netLoader));
        }

        stateful.showContent();
        chapterAdapter.setData(book, chapterList);
        tvTitle.setText(book.xsTitle);
        scrollToCurrentChapter();

        // The guide overlay shows once. The flag defaults to true and is written false right after
        // the first display.
        boolean hasRead = PrefManager.getInstance().prefs.getBoolean("ENTERREAD", true);
        if (hasRead) {
            AppUtils.logEvent("du_newus_tips_show");
            readReadGuideUI.setListener(() -> {
                AppUtils.logEvent("du_newus_tips_click");
                readReadGuideUI.setVisibility(View.GONE);
            });
            readReadGuideUI.setVisibility(View.VISIBLE);
            PrefManager prefManager = PrefManager.getInstance();
            prefManager.editor.putBoolean("ENTERREAD", false);
            prefManager.editor.commit();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void onPageCountChanged(int count) {
        // The maximum is count - 1, so the progress range is 0..count-1. An empty count is clamped
        // to 0 rather than -1.
        operateUI.getSkipP().setMax(Math.max(0, count - 1));
        // Progress is set from the book's current chapter right after the new maximum.
        operateUI.getSkipP().setProgress((int) (((ReadPresenter) presenter).book.getCurrChar()));
        // Seeking is enabled only when the current chapter is neither loading nor failed.
        if (pageLoader.getChapterStatus() != TxtChapter.Status.LOADING && pageLoader.getChapterStatus() != TxtChapter.Status.ERROR) {
            operateUI.getSkipP().setEnabled(true);
        } else {
            operateUI.getSkipP().setEnabled(false);
        }
    }

    @Override
    public void onPageChanged(int chapterPos, int pagePos, boolean isFromJump, List<String> textLines) {
        // A callback that reports the position already stored in chapterIndex/pageIndex is not a
        // page turn. It counts neither toward readCount nor toward hasReadPage.
        boolean jumpPage = (chapterPos == chapterIndex && pagePos == pageIndex);
        // autoTurn is false after jumpToPage, next() and previous(), so programmatic moves are not
        // counted. It goes back to true at the first callback that lands on a new position, and
        // later turns count again.
        if(autoTurn){
            if(!jumpPage) {
                hasReadPage = true;
                readCount++;
            }
        }
        if(!jumpPage){
            autoTurn = true;
        }
        // The native ad is requested one page before the mid page can appear. With the default
        // threshold of 25, it loads when readCount hits 24, so the container has content by the
        // time onChapterSelected shows it at 25.
        if(readCount == nativeCenterCount-1){
            AdManager.getInstance().showNative(this, readcenter.getNativeContainer());
        }

        // These must be stored after the jumpPage comparison above, or every callback would
        // compare equal to itself.
        pageIndex = pagePos;
        chapterIndex = chapterPos;
        ((ReadPresenter) presenter).book.setCurrChar(chapterPos);
        ((ReadPresenter) presenter).book.setCurrPage(pagePos);
        // This is posted so the seek bar update runs after any layout pass in progress. The bar
        // tracks the chapter position, not the page.
        operateUI.getSkipP().post(() -> operateUI.getSkipP().setProgress(chapterPos));

        if (HearingTts.running) {
            String newPager =  pageLoader.getCurrentPageText();
            // The page text is pushed to the hearing service only when it actually changed. A
            // redraw of the same page does not restart the current paragraph.
            if(newPager != null  && !newPager.equals(HearingTts.currentPage)) {
                HearingTts.currentPage = pageLoader.getCurrentPageText();
                HearingService.broadcastGraph(this);
            }
        }

        ZBook book = ((ReadPresenter) presenter).book;
        // 缓存书签页面
        if(book != null) {
            // The chapter index is saved for every book. The full book record is written only when
            // the book is already on the shelf.
            AppUtils.saveChapterIndex(book._id, book.currChar);
            if(AppUtils.hasBook(book._id)) {
                //保存阅读信息到书籍表
                AppUtils.saveBook(book);
            }
        }

        ((ReadPresenter) presenter).updateReadProgress();
    }

    @Override
    public void onChapterListLoaded(List<Chapter> chapters300) {
        ((ReadPresenter) presenter).chapters = chapters300;
        // Chapters are persisted off the main thread. The in-memory list is set first, so later
        // reads do not wait for the write.
        AsyncTask.execute(() -> ReadPresenter.saveChapters(chapters300));

        // 更新书籍最新总章节数量
        ((ReadPresenter) presenter).book.setCorrectTotalCount(chapters300.size());
        // 存储当前章节的名称
        ZBook book = ((ReadPresenter) presenter).book;
        // This requires getCurrChar() to be within the new list. An index at or past its size
        // throws.
        book.setCurrChaName(chapters300.get(book.getCurrChar()).getDurChapterName());

        ((ReadPresenter) presenter).updateReadProgress();

        chapterAdapter.setData(((ReadPresenter) presenter).book, chapters300);
    }

    @Override
    public void jumpToChapter(int chapterPos, int pagePos) {
        ZBook book = ((ReadPresenter) presenter).book;
        if(book != null){
            AppUtils.logEventPair("du_direct_click", "bid", book._id);
        }
        layoutManager.scrollToPositionWithOffset(chapterPos, 0);
        jumpToPage(chapterPos, pagePos);
        closeDrawer();
    }

    public void jumpToPage(int chapterPos, int pagePos) {
        if(pageLoader != null){
            // autoTurn is cleared before opening, so the callback this jump triggers is not
            // counted as a read page.
            autoTurn = false;
            pageLoader.openPage(chapterPos, pagePos);
        }
    }

    // 定位到当前章节
    public final void scrollToCurrentChapter() {
        ZBook book = ((ReadPresenter) presenter).book;
        if (book != null && chapterAdapter != null) {
            int chapterIndex = book.getCurrChar();
            chapterAdapter.setCurrentChapter(chapterIndex);
            // The list scrolls so the current chapter sits at the top of the drawer.
            layoutManager.scrollToPositionWithOffset(chapterIndex, 0);
            chapterAdapter.notifyDataSetChanged();
        }
    }

    public void refreshChapter(){
        hideMenu();
        if(pageLoader != null){
            pageLoader.refreshChapterList();
        }
    }

    //record reading time
    public final void saveReadingTime(){
        long now = System.currentTimeMillis();
        // startTime is set in onResume, so the added time is the span since the last resume.
        // Example: resumed at 1000 and paused at 61000 adds 60000 ms.
        long addTime = now - startTime;
        long currentTime = AccountManager.getReadTime();
        currentTime = currentTime + addTime;
        AccountManager.setReadTime(currentTime);

        // TOTALTIME accumulates separately from the account read time, with both increased by the
        // same amount.
        long saveTime = PrefManager.getInstance().prefs.getLong("TOTALTIME", 0L);
        saveTime = saveTime + addTime;
        PrefManager prefManager = PrefManager.getInstance();
        prefManager.editor.putLong("TOTALTIME", saveTime);
        prefManager.editor.commit();
    }

    //注册广播
    public void registerSystemReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);//每分钟变化广播
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);//电量变化广播
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");//音量变化广播
        registerReceiver(systemReceiver, filter);
    }
    //取消注册广播
    public void unregisterSystemReceiver() {
        unregisterReceiver(systemReceiver);
        // Nulling the field lets onResume register a fresh receiver. It also stops onDestroy from
        // unregistering again after onPause.
        systemReceiver = null;
    }
}
