/*
 * Runs the book reading screen by tying a page view, a chapter drawer, an operation panel and a
 * speech panel to a BookDetailPresenter, which loads the book and calls back through the
 * BookDetailView methods. When showBookDetail arrives, a page loader is built from the page view.
 * The loader then opens the saved chapter and page, or first fetches the chapter list from the
 * network. From then on, onPageChanged writes each position into the presenter's book, saves it
 * and counts turns toward a mid-page panel. Speech runs in HearingService and reports back through
 * broadcasts that HearingReceiver turns into page moves, sentence highlights, timer and pause
 * updates. SystemReceiver refreshes clock, battery and volume only between onResume and onPause,
 * and reading time is added to daily and total counters from startTime.
 */
package com.cydetro.bookreader.ui.activity;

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

import app.prefs.AccountManager;
import app.ads.AdManager;
import app.network.BookApi;
import app.network.BookApiBuilder;
import app.book.reader.common.NotchHelper;
import app.book.reader.common.StatusBarHelper;
import app.model.BookshelfChangeEvent;
import app.hearing.DownloadManager;
import app.hearing.HearingTts;
import app.hearing.SpeechModels;
import view.DetailPresenterBase;
import view.BookDetailView;
import app.book.presenter.BookDetailPresenter;
import app.reader.page.BasePageLoader;
import app.reader.page.BookHandover;
import app.reader.page.ChapterListObserver;
import app.reader.page.ReaderSettings;
import app.reader.page.ReadStyle;
import app.pref.PrefManager;
import app.ui.dialog.VerifyDialog;
import app.ui.dialog.FeedbackDialog;
import app.ui.dialog.FeedbackSubscriber;
import app.ui.dialog.HearingDownloadDialog;
import app.ui.callbacks.BannerAdCallback;
import app.ui.callbacks.CacheVerifyCallback;
import app.ui.callbacks.ReadDrawerListener;
import app.ui.callbacks.ListenDownListener;
import app.ui.callbacks.ReadPageTouchListener;
import app.ui.callbacks.ReadShowAnimListener;
import app.ui.callbacks.ReadShowAnimEndListener;
import app.ui.callbacks.ReadHideAnimListener;
import app.ui.callbacks.ReadHideAnimEndListener;
import app.utils.AppUtils;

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
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.tradplus.ads.open.banner.TPBanner;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity passes itself as the listener for every implemented interface:
 * operateUI.setCallback gets it six times, the adapter and the page loader get it once each.
 */
public class ReadActivity extends ZActivity<DetailPresenterBase> implements View.OnClickListener, BookDetailView, ThemeUI.ThemeListener, SkipUI.SkipListener, BasePageLoader.PageLoaderListener, ChapterAdapter.OnChapterSelectedListener, OperateUI.NightModeListener, OrientationUI.OrientationListener, HearingUI.HearingListener{

    /**
     * Number of counted page turns after which the mid-page panel is due; read from the
     * NATIVECENTER preference, default 25.
     */
    public int nativeCenterCount;
    /**
     * Page view; it builds the page loader in showBookDetail and draws the background set by
     * applyTheme.
     */
    public ZPage zPage;
    public TPBanner bannerAd;

    public StatefulLayout stateful;
    /**
     * Null until showBookDetail creates it and again after onDestroy releases it, so most callers
     * check it first.
     */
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
    /**
     * Non-null exactly while registered, so onPause, onResume and onDestroy use it as the
     * registration flag.
     */
    public SystemReceiver systemReceiver;
    public TextView errortitle;
    public View errorPos;
    public View errorBack, topbar;
    public ImageView refresh;
    /**
     * True when the last position change came from ordinary reading. jumpToPage, next and previous
     * clear it so their jumps are not counted, and onPageChanged sets it again once the position
     * really changes.
     */
    public boolean autoTurn = true;
    public Animation readInAnim, readOutAnim, readInAnimSimple, readOutAnimSimple;
    /**
     * Last chapter handed to onChapterSelected(int); starting at -1 makes the first call always
     * log a chapter view.
     */
    public int currentChapter = -1;
    /**
     * Set by the presenter through setLoading; while true, exitReader closes without the save
     * dialog.
     */
    public boolean loading = false;
    public ReaderSettings settings = ReaderSettings.getInstance();
    public OperateUI operateUI;
    public ReadCenterPage readcenter;
    public ReadGuideUI readReadGuideUI;
    /**
     * Last chapter and page reported by onPageChanged, kept so a repeated callback for the same
     * position can be told apart from a real turn.
     */
    public int pageIndex;
    public int chapterIndex;
    /**
     * Tracks the continue button on the mid-page panel: the first tap may only set this, and a tap
     * while it is set always hides the panel.
     */
    public boolean midPageFlag;
    public HearingDownloadDialog listenDialog;
    /**
     * Start of the reading span not yet added to the time counters; reset by onResume and
     * saveReadingTime.
     */
    public long startTime;
    /**
     * Becomes true on the first counted turn. Until then, leaving never shows the save dialog.
     */
    public boolean hasReadPage = false;
    public long createTime = 0;
    /**
     * Counted turns since the mid-page panel last appeared; compared with nativeCenterCount.
     */
    public int readCount;
    public HearingReceiver hearingReceiver;
    // Whether the book is on the bookshelf (told by the presenter); leaving then asks nothing.
    public boolean inShelf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        createTime = System.currentTimeMillis();
        // Read before super.onCreate so the threshold is ready before any page callback can
        // arrive.
        nativeCenterCount = PrefManager.getInstance().prefs.getInt("NATIVECENTER", 25);
        // Touch turning starts enabled; onQuit enables it again when speech is stopped.
        settings.setTouchTurn(true);
        settings.loadBackground();
        // The static speaking flag is cleared so that key handling, the menu and the receivers
        // start in reading mode rather than in speech mode.
        HearingTts.isSpeaking = false;
        IntentFilter filter;
        // This receiver stays registered from here until onDestroy, so speech events are handled
        // even while the screen is paused, unlike SystemReceiver.
        hearingReceiver = new HearingReceiver();
        filter = new IntentFilter();
        filter.addAction("ACTION_HEAR_FAIL");
        filter.addAction("ACTION_HEAR_END");
        filter.addAction("ACTION_GRAPHA_HEAR");
        filter.addAction("ACTION_LOAD_FINISH");
        filter.addAction("ACTION_REFRESH_NOTIFICATION");
        filter.addAction("ACTION_TIMER_UP");
        filter.addAction("ACTION_OUT_BOTTOM");
        filter.addAction("ACTION_REFRESH_PAUSE");
        registerReceiver(hearingReceiver, filter);
        // The banner container and other view fields are used only after this call.
        super.onCreate(savedInstanceState);

        String adUnitId = getString(R.string.googlebanner);

        // A banner ad is created, placed in the banner container, given a callback holding the ad
        // unit id, then loaded with that id.
        bannerAd = new TPBanner(this);
        banner.addView(bannerAd);
        bannerAd.setAdListener(new BannerAdCallback(this, adUnitId));
        bannerAd.loadAd(adUnitId);

        // A launch from the speech notification is only logged here; it does not change the
        // reading position.
        handleNotifyIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        // Teardown order: both receivers are unregistered, any running speech is stopped, the
        // loader is released, the book is uploaded if it is on the shelf, and a shelf change event
        // is posted in every case.
        super.onDestroy();
        //注销广播
        if (systemReceiver != null) {
            unregisterSystemReceiver();
        }
        unregisterReceiver(hearingReceiver);

        if (HearingTts.isSpeaking) {
            HearingService.stopHearing(this);
        }

        if (pageLoader != null){
            pageLoader.release();
            pageLoader = null;
        }

        // The cast holds because createPresenter always returns a BookDetailPresenter; the same
        // cast appears throughout.
        ZBook book = ((BookDetailPresenter) presenter).book;
        if(book != null && AppUtils.hasBook(book._id)){
            //保存阅读信息到书架表
            ((BookDetailPresenter) presenter).uploadBooks(AppUtils.getSortedBooks(), false);
        }
        EventBus.getDefault().post(new BookshelfChangeEvent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reset is needed unless the intent carries ISFROMENOTIFI true. A tap on the speech
        // notification keeps the current book and page, while any other new intent, or a null one,
        // reloads.
        boolean needResetPager = intent == null || !intent.getBooleanExtra("ISFROMENOTIFI", false);
        // Counters and position go back to zero before the new book loads, so the old book's turns
        // are not counted toward the panel or the save dialog.
        if (needResetPager && stateful != null && presenter != null) {
            pageIndex = 0;
            chapterIndex = 0;
            readCount = 0;
            hasReadPage = false;
            jumpToPage(0, 0);
            stateful.showLoading();
            ((BookDetailPresenter) presenter).loadBookFromIntent(intent);
        }

        handleNotifyIntent(intent);
    }

    public final void handleNotifyIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra("ISFROMENOTIFI", false)) {
            AppUtils.logEventPair("devno_listen_click", "can", "open");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the presenter's book is kept; onRestoreInstanceState puts it back and reopens it.
        if(((BookDetailPresenter) presenter).book != null){
            outState.putParcelable("HEARING_BOOK", ((BookDetailPresenter) presenter).book);
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ZBook book = savedInstanceState.getParcelable("HEARING_BOOK");
        if (book != null && presenter != null) {
            ((BookDetailPresenter) presenter).book = book;
            ((BookDetailPresenter) presenter).openBook();
        }
    }

    @Override
    public void onLayoutChanged() {
        // A layout change rebuilds the whole activity, so onCreate and the view setup run again.
        recreate();
    }

    /**
     * All three broadcasts are ignored unless the reader shows its own status bar, because the
     * clock, battery and volume readouts belong to that bar.
     */
    public class SystemReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(settings.showStatusBar){
                if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    if (pageLoader != null){
                        pageLoader.refreshPageView();
                    }
                } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // Missing level extra reads as 0.
                    int level = intent.getIntExtra("level", 0);
                    if (pageLoader != null) {
                        pageLoader.setBatteryLevel(level);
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
        // Time is saved before unregistering so the span since onResume is counted; onResume then
        // restarts the span.
        saveReadingTime();
        //注销广播
        if (systemReceiver != null) {
            unregisterSystemReceiver();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // startTime restarts here so time spent paused is never added by saveReadingTime.
        startTime = System.currentTimeMillis();
        //注册广播
        if(systemReceiver == null){
            systemReceiver = new SystemReceiver();
            registerSystemReceiver();
        }
        // refreshPageView is called only when setBatteryLevel returns false.
        if (pageLoader != null &&
                !pageLoader.setBatteryLevel(AppUtils.getBatteryLevel(this))) {
            pageLoader.refreshPageView();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus){
            // Bars are applied again each time focus returns, as system dialogs and other windows
            // can change them.
            updateBarsVisibility();
        }
    }

    @Override
    public BookDetailPresenter createPresenter() {
        return new BookDetailPresenter();
    }

    /**
     * 初始化动画
     */
    @Override
    public void initAnimations() {
        // The loading state shows until the presenter answers with showBookDetail or showError.
        stateful.showLoading();

        ((BookDetailPresenter) presenter).updateReadProgress();

        // The _t pair animates the top bar (readOutAnim in hideMenu), and the plain pair animates
        // operateUI; each has its own listener class.
        readInAnim = AnimationUtils.loadAnimation(this, R.anim.readin_t);
        readInAnim.setAnimationListener(new ReadShowAnimListener(this));
        readOutAnim = AnimationUtils.loadAnimation(this, R.anim.readout_t);
        readOutAnim.setAnimationListener(new ReadHideAnimListener(this));

        readInAnimSimple = AnimationUtils.loadAnimation(this, R.anim.readin);
        readInAnimSimple.setAnimationListener(new ReadShowAnimEndListener(this));
        readOutAnimSimple = AnimationUtils.loadAnimation(this, R.anim.readout);
        readOutAnimSimple.setAnimationListener(new ReadHideAnimEndListener(this));
    }

    /**
     * 初始化视图
     */
    @Override
    public void initViews() {
        // Drawing into the short-edge cutout is asked for only on API 28 and above, only in
        // portrait, and only when the reader setting allows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//如果 API level 是大于等于 28
            if (settings.isNotchSupported() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // 适配刘海屏: WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
        setSupportActionBar(toolbar);
        // The book's title shows in the bar's own title view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawer.addDrawerListener(new ReadDrawerListener(this));
        //menu initialize
        naviDrawer = drawer.findViewById(R.id.naviDrawer);
        TextView name = drawer.findViewById(R.id.name);
        ImageView closeButton = drawer.findViewById(R.id.ivClose);
        // The close button and the refresh button both close the drawer; refresh then reloads the
        // current chapter through refreshChapter.
        closeButton.setOnClickListener(v->closeDrawer());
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
        // The activity is the adapter's selection listener, so a tap in the list arrives at
        // onChapterSelected(int, int).
        chapterAdapter = new ChapterAdapter(this, this);
        chapterList.setAdapter(chapterAdapter);

        // initialization
        ((BookDetailPresenter) presenter).loadBookFromIntent(getIntent());
        Resources resources = App.instance.getResources();
        // The toolbar is padded by the system status_bar_height dimension so its content sits
        // below the status bar.
        toolbars.setPadding(0, resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android")), 0, 0);
        toolbars.setBackgroundColor(getColorInt(R.color.c242831));
        operateUI.setCallback(this, this, this, this, this, this);
        // Applies the saved brightness.
        operateUI.refreshTheme();
        // Same style steps as applyTheme but without reloading the background, which onCreate
        // already did.
        ReadStyle theme = settings.buildStyle(settings.styleIndex, this);
        zPage.setBackground(settings.buildBackground(this, theme.useDrawable, theme.color));
        if(theme.useDrawable){
            bookbg.setBackgroundResource(theme.drawableId);
        } else {
            bookbg.setBackgroundColor(theme.color);
        }

        if(((BookDetailPresenter) presenter).book != null){
            errortitle.setText(((BookDetailPresenter) presenter).book.xsTitle);
        }
        // On the mid-page panel's continue button, the first tap hides the panel with a 50 percent
        // chance and otherwise only sets midPageFlag. A tap while the flag is set always hides the
        // panel and clears the flag. Example: a random value of 0.3 keeps the panel and sets the
        // flag, and the next tap hides it.
        readcenter.setTVContinueListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logEvent("du_midpage_click");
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
        // With the navigation setting on, the bar config includes navigation, and notched devices
        // also pass the notch height to the panel.
        if(settings.showNavi){
            statusBar.config.navi = true;
            if(new NotchHelper(this).hasNotch){
                operateUI.setNavHeight(new NotchHelper(this).notchHeight);
            }
        } else {
            statusBar.config.navi = false;
        }

        // While the operation panel is visible, bars are made fully visible and
        // applyStatusBarStyle(false) sets statusHidden and forces navi color 0.
        if(operateUI.getVisibility() == View.VISIBLE){
            statusBar.setBarAlpha(true,0.0F);
            statusBar.setBarStatus(ZStatus.VISIBLETOTAL);
            applyStatusBarStyle(false);
        } else {
            statusBar.setBarAlpha(true,0.0F);
            // Without the panel, the two settings choose the status: neither gives VISIBLETOTAL,
            // both give GONALL, only the status bar gives GONESTATUS, and only navigation gives
            // GONENAVI. applyStatusBarStyle runs in the first and third cases.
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
        // Nothing on statusBar takes effect until apply runs.
        statusBar.apply();
    }

    @Override
    public void onClick(View v) {
        // The retry button on the error page shows loading again and asks the presenter to reopen
        // the book.
        if (v.getId() == R.id.stButton) {
            stateful.showLoading();
            ((BookDetailPresenter) presenter).openBook();
        }
    }

    /**
     * Handles the eight speech actions registered in onCreate. A null intent or null action is
     * ignored.
     */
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
                        // pageIndex is zero-based, so the last page is getPageCount() - 1. Only when
                        // speech ends on that page does reading move on to the next chapter.
                        if (loader.pageIndex < loader.getCurrentSlot().chapter.getPageCount() - 1) {
                            int nextPage = loader.pageIndex + 1;
                            // The page moves on only when the loader is marked loaded; otherwise
                            // the end of speech leaves the page where it is.
                            if (loader.isLoaded) {
                                loader.jumpToPage(nextPage);
                            }
                        } else {
                            loader.moveToNextChapter();
                        }
                    }
                    break;
                case "ACTION_GRAPHA_HEAR":
                    if(pageLoader != null) {
                        int offset = intent.getIntExtra("HEARING_GRAPH", 0);
                        BasePageLoader loader = pageLoader;
                        // HEARING_GRAPH is a character offset relative to pageCharOffset, not an
                        // absolute position in the chapter.
                        int charOffset = loader.pageCharOffset + offset;
                        // The sentence lookup runs only when the current slot and its chapter
                        // exist, which is not the case while a chapter is still loading.
                        if (loader.getCurrentSlot() != null && loader.getCurrentSlot().chapter != null) {
                            int sentence = loader.getCurrentSlot().chapter.getSentenceIndex(charOffset);
                            // 朗读段落变化时重绘当前页及前后页
                            if (loader.lastSelectedIndex != sentence) {
                                loader.lastSelectedIndex = sentence;
                                // The current page is drawn and invalidated, then pages -1 and 1
                                // are drawn and the view is invalidated again. This happens only
                                // when the sentence index changed, so repeated offsets inside one
                                // sentence cost no redraw.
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
                    // Hides the spinner that onHearing shows before starting the service.
                    hearingLoading.setVisibility(View.GONE);
                    break;
                case "ACTION_OUT_BOTTOM":
                    hideMenu();
                    break;
                case "ACTION_TIMER_UP":
                    if(operateUI != null){
                        String timeText = intent.getStringExtra("HEARING_TOTALTIME");
                        // A missing HEARING_NOWTIME reads as 0.
                        long millis = intent.getLongExtra("HEARING_NOWTIME", 0);
                        operateUI.setTimer(timeText, millis);
                    }
                    break;
                case "ACTION_REFRESH_NOTIFICATION":
                    // A missing HEARING_PAUSE reads as not paused.
                    boolean paused = intent.getBooleanExtra("HEARING_PAUSE", false);
                    if(operateUI != null){
                        operateUI.setHearingPaused(paused);
                    }
                    break;
                case "ACTION_HEAR_FAIL":
                    if(presenter != null){
                        ZBook book = ((BookDetailPresenter) presenter).book;
                        String errorInfo = intent.getStringExtra("HEARING_ERROR");
                        // The failure is logged with the error text and a key made of the book id
                        // and the page index.
                        AppUtils.logEventWithParams("du_listen_fail",
                                "err", errorInfo,
                                "bid", book._id + "_" + pageLoader.pageIndex);
                    }
                    break;
                case "ACTION_REFRESH_PAUSE":
                    if(operateUI != null){
                        // Pause state is derived from the static speaking flag rather than from an
                        // extra.
                        operateUI.setHearingPaused(!HearingTts.isSpeaking);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: close an open drawer, leave from the skip panel, hide any
        // other panel, leave from the settings bar. During speech or while the speech spinner
        // shows, it is consumed with no action; otherwise it leaves.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(drawer != null && drawer.isDrawerOpen(Gravity.LEFT)){
                closeDrawer();
                return true;
            }

            if(operateUI.isSkipPanelShowing()){
                exitReader();
                return true;
            }

            if(operateUI.isPanelShowing()){
                hideMenu();
                return true;
            }

            if(setingui.getVisibility() == View.VISIBLE){
                exitReader();
                return true;
            }
            if (HearingTts.isSpeaking) {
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
            // Volume keys turn pages only when the settings bar is hidden, volumeSkip is on and
            // nothing is being spoken, so volume works normally during speech.
            if(setingui.getVisibility() != View.VISIBLE){
                if(settings.volumeSkip && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && !HearingTts.isSpeaking){
                    if (pageLoader != null) {
                        pageLoader.tryNextPage();
                    }
                    return true;
                }
                if(settings.volumeSkip && keyCode == KeyEvent.KEYCODE_VOLUME_UP  && !HearingTts.isSpeaking){
                    if (pageLoader != null) {
                        pageLoader.tryPrevPage();
                    }
                    return true;
                }
                if(keyCode == KeyEvent.KEYCODE_SPACE){
                    // The space key turns to the next page through the UI thread's queue.
                    this.runOnUiThread(() -> {
                        if (pageLoader != null) {
                            pageLoader.tryNextPage();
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
        // Volume key releases are consumed under the same settings check, so a volume press used
        // for turning does not also change the volume on release.
        if(setingui.getVisibility() != View.VISIBLE) {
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
        // While loading, before any page was turned, or with the book on the shelf, the reader
        // closes without asking to save.
        if(loading || !hasReadPage || inShelf){
            finish();
        } else {
            // The dialog offers to save the book. Cancel simply closes.
            VerifyDialog confirmDialog = new VerifyDialog(this);
            confirmDialog.contentText.setText(R.string.savedesc);
            confirmDialog.confirmButton.setText(R.string.confrom);
            confirmDialog.showTitle(R.string.savebook);
            confirmDialog.setCallback(new VerifyDialog.VerifyCallback() {
                @Override
                public void onConfirm() {
                    // Confirm uploads a one-book list. When the book is present, markBookOpened
                    // runs on a background thread and closes the screen through the callback.
                    List<ZBook> saveBook = new ArrayList<>();
                    saveBook.add(((BookDetailPresenter) presenter).book);
                    ((BookDetailPresenter) presenter).uploadBooks(saveBook, false);
                    // finish is handed over as a callback, so the screen closes only when
                    // markBookOpened calls back.
                    BookDetailPresenter.SuccessCallback callback = ReadActivity.this::finish;
                    BookDetailPresenter readPresenter = (BookDetailPresenter) presenter;
                    if (readPresenter.book != null) {
                        AsyncTask.execute(() -> readPresenter.markBookOpened(callback));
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
        // The cache button is enabled again each time the menu opens.
        ivDown.setEnabled(true);
        operateUI.setVisibility(View.VISIBLE);
        // The skip bar is set to the current chapter index, or 0 when no book is loaded yet.
        int chapterPos = ((BookDetailPresenter) presenter).book != null ? ((BookDetailPresenter) presenter).book.getCurrChar(): 0;
        operateUI.getSkipP().setProgress(chapterPos);
        // During speech only the speech panel opens; otherwise the settings bar, the top bar and
        // the skip panel open together.
        if(HearingTts.isSpeaking){
            operateUI.setVisibility(View.VISIBLE);
            operateUI.showHearingPanel();
            operateUI.startAnimation(readInAnimSimple);
        } else {
            setingui.setVisibility(View.VISIBLE);
            topbar.setVisibility(View.VISIBLE);
            operateUI.showSkipPanel();
            operateUI.startAnimation(readInAnimSimple);
        }
    }

    public final void hideMenu(){
        // Nothing is set to GONE here; the out animations started here carry the listeners
        // attached in initAnimations. Views that are already hidden are not animated again.
        if(setingui.getVisibility() == View.VISIBLE || operateUI.isHearingShowing()){
            if(topbar.getVisibility() == View.VISIBLE){
                topbar.startAnimation(readOutAnim);
            }
            if(operateUI.getVisibility() == View.VISIBLE){
                operateUI.startAnimation(readOutAnimSimple);
            }
        }
    }

    /**
     * Handles clicks for the back, error back, cache and error report views; other ids fall
     * through untouched.
     */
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
                AdManager.getInstance().showInter(this, "ggad_insert_down_show");
                AppUtils.logEvent("du_cache_show");
                // The count passed to the cache dialog is the chapter count minus one. Example:
                // 120 chapters gives 119, and no chapter list gives -1.
                int remain = ((BookDetailPresenter) presenter).chapters == null ? 0: ((BookDetailPresenter) presenter).chapters.size();
                remain = remain - 1;
                VerifyDialog dialog = new VerifyDialog(this);
                dialog.showTitle(R.string.downchapters);
                dialog.contentText.setText(R.string.downchaptersdesc);
                dialog.setCallback(new CacheVerifyCallback(this, remain));
                dialog.show();
                break;
            case R.id.errorPos:
                onFeedback();
                break;
        }
    }

    @Override
    public void onFeedback() {
        // Does nothing without a book. The report holds the book id, the current chapter index as
        // cp_id and the device id.
        ZBook book = ((BookDetailPresenter) presenter).book;
        if(book != null){
            FeedbackDialog dialog = new FeedbackDialog(this);
            String bookId = book._id;
            String chapterPos = String.valueOf(book.getCurrChar());
            dialog.activity = this;
            FeedbackPost post = dialog.post;
            post.xs_id = bookId;
            post.cp_id = chapterPos;
            post.dev_id = AppUtils.getDeviceId();
            dialog.post.app_vn = "com.example.reader";
            // The feedback choices are fetched on an io thread and delivered on the main thread to
            // FeedbackSubscriber, while the dialog is shown at once.
            new BookApiBuilder().createRetrofit("https://api.reader-service.example").create(BookApi.class).getFeedbackList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FeedbackSubscriber(dialog));
            dialog.show();
        }
    }

    @Override
    public void onHearing(){
        AppUtils.logEventPair("du_menu_click", "can", "listen");
        // Speech needs the voice model file at SpeechModels' voicePath; without it, the download
        // dialog opens instead.
        SpeechModels data = new SpeechModels();
        File file = new File(data.voicePath);
        if(file.exists()){
            hearingLoading.setVisibility(View.VISIBLE);
            operateUI.resetPaused();
            hideMenu();
            operateUI.setTimer();
            // The hearing position is reset and the current page text is stored in HearingTts
            // before the service starts, so speech begins at this page.
            pageLoader.resetHearingPosition();
            HearingTts.text = pageLoader.getCurrentPageText();
            HearingService.startHearing(this, ((BookDetailPresenter) presenter).book);
            AdManager.getInstance().showInter(this, "ggad_insert_listen_show");
        } else {
            AppUtils.logEvent("du_listen_down_show");
            HearingDownloadDialog dialog = new HearingDownloadDialog(this);
            HearingDownloadDialog.DownloadListener callback = new ListenDownListener(this);
            dialog.downloadButton.setOnClickListener(v -> HearingDownloadDialog.onDownloadClick(callback, v));
            dialog.closeButton.setOnClickListener(v -> dialog.onCloseClick(callback, v));
            // Kept in a field so the download callbacks in startHearingDownload can update and
            // dismiss it.
            listenDialog = dialog;
            listenDialog.show();
        }
    }

    /**
     * Sets up the shared DownloadManager for the voice model archive. Progress updates the dialog,
     * and on completion the dialog closes and onHearing runs again, now finding the file.
     */
    public final void startHearingDownload(){
        DownloadManager manager = DownloadManager.getInstance();
        DownloadManager.DownloadListener callback = new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                listenDialog.updateProgress(progress);
            }

            @Override
            public void onComplete() {
                AppUtils.logEventWithParams("du_listen_down_click", "can", "down", "result", "suc");
                listenDialog.dismiss();
                onHearing();
            }

            @Override
            public void onError(String message) {
                AppUtils.logEventWithParams("du_listen_down_click", "can", "down", "result", "err_" + message);
                String action = getString(R.string.newappcontinue);
                listenDialog.progressBar.setVisibility(View.GONE);
                listenDialog.progressText.setVisibility(View.GONE);
                listenDialog.downloadButton.setVisibility(View.VISIBLE);
                listenDialog.downloadButton.setText(action);
            }
        };
        manager.callback = callback;
        // The URL comes from the BAIDULINK preference with a built-in default. The task id is
        // derived from URL and path, so the same download always gets the same id.
        manager.data.url = PrefManager.getInstance().prefs.getString("BAIDULINK", "https://api.reader-service.example/res/assets.zip");
        DownloadData data = manager.data;
        data.path = SpeechModels.ASSETS_ZIP;
        data.id = FileDownloadUtils.generateId(data.url, data.path);
        // Without a network the error path runs with an empty message, which shows the retry
        // button, then a toast.
        if (!AppUtils.isNetworkConnected()) {
            callback.onError("");
            AppUtils.showToastRes(R.string.nonet);
        } else {
            DownloadManager.UnzipDownloadListener taskListener = manager.new UnzipDownloadListener();
            try {
                // A status of -1 means a new task is created. With status 0 an existing task only
                // gets the new listener, and with any other status the method returns without
                // starting anything.
                if (manager.getStatus() != -1) {
                    // 已有任务时只替换回调
                    if (manager.getStatus() == 0) {
                        FileDownloader.getImpl().replaceListener(manager.data.id, taskListener);
                    }
                    return;
                }
                BaseDownloadTask task = FileDownloader.getImpl().create(manager.data.url);
                task.setPath(manager.data.path);
                // Progress is reported at most 100 times over the whole download.
                task.setCallbackProgressTimes(100);
                task.setListener(taskListener);
                task.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onQuit() {
        // Leaving the speech panel slides it out and redraws the page theme. The service is
        // stopped only if speech is still marked as running.
        AdManager.getInstance().showInter(this, "ggad_insert_listen_show");
        operateUI.resetTimerText();
        operateUI.startAnimation(readOutAnimSimple);
        pageLoader.refreshTheme();
        // The service is stopped only if speech is still running. Touch turning is enabled again
        // at the same time.
        if (HearingTts.isSpeaking) {
            settings.setTouchTurn(true);
            HearingService.stopHearing(ReadActivity.this);
        }
    }

    public static void launch(Activity context, ZBook book) {
        Intent intent = new Intent(context, ReadActivity.class);
        // The cache key is made unique per millisecond. The book object goes through BookHandover and
        // only the key travels in the intent.
        final String bookKey = "BOOK_KEY" + System.currentTimeMillis();
        intent.putExtra("BOOKKEY", bookKey);
        BookHandover.getInstance().put(bookKey, book);
        context.startActivity(intent);
    }

    @Override
    public List<Chapter> getChapters() {
        // The page loader reads the chapter list through this, as showBookDetail does via
        // netLoader.listener.
        return ((BookDetailPresenter) presenter).chapters;
    }

    public void closeDrawer(){
        drawer.closeDrawer(Gravity.LEFT);
    }

    // 显示目录界面
    public void showDirectory() {
        // The drawer list is scrolled to the current chapter before it opens.
        ZBook book = ((BookDetailPresenter) presenter).book;
        if(book != null){
            AppUtils.logEventPair("du_menu_click", "can", "direct");
            AppUtils.logEventPair("du_direct_show", "bid", book._id);
        }
        scrollToCurrentChapter();

        // The drawer's top spacer takes the notch height on notched screens and 0 elsewhere.
        if(StatusBarHelper.isNotchScreen(this)){
            naviDrawer.getLayoutParams().height = new NotchHelper(this).notchHeight;
        } else {
            naviDrawer.getLayoutParams().height = 0;
        }

        drawer.openDrawer(Gravity.LEFT);
    }

    // 应用阅读背景
    public final void applyTheme(ReadStyle theme) {
        // Background is reloaded from settings before the container and the page view get the new
        // style.
        settings.loadBackground();

        if(theme.useDrawable){
            bookbg.setBackgroundResource(theme.drawableId);
        } else {
            bookbg.setBackgroundColor(theme.color);
        }
        zPage.setBackground(settings.buildBackground(this, theme.useDrawable, theme.color));
    }

    @Override
    public void onThemeSelected(int position, ReadStyle theme) {
        // The pick is logged by position, applied, then bars and the loader's colors follow.
        AppUtils.logEventPair("du_sets_click", "bg", String.valueOf(position));
        applyTheme(theme);
        updateBarsVisibility();
        if(pageLoader != null){
            pageLoader.refreshTheme();//更改背景颜色
        }

        // Theme index 6 is the night theme, the same index onNightModeChanged uses. Selecting it
        // turns night mode on. Any other selection made in night mode turns it off.
        if(position == 6 && !AccountManager.isNightMode()){
            AccountManager.setNightMode(true);
            applyNightMode();
        } else if(position != 6 && AccountManager.isNightMode()) {
            AccountManager.setNightMode(false);
            applyNightMode();
        }

        operateUI.updateDayNightIcon();
    }

    /**
     * statusHidden is set to the inverse of statusShown. naviColor 1 and 2 pick fixed bar colors
     * and 3 follows the reading background. Any other value, including 0 forced while the panel is
     * visible, leaves the colors as they are.
     */
    public final void applyStatusBarStyle(boolean statusShown) {
        if(statusShown){
            statusBar.config.statusHidden = false;
        } else {
            statusBar.config.statusHidden = true;
        }
        int naviColor = settings.naviColor;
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

    /**
     * Skip bar progress is a chapter index, opened at its first page. The message shows that
     * chapter's title when the list has it, else the book's stored name. Example: progress 7 with
     * 10 chapters shows chapters.get(7).tit.
     */
    @Override
    public void onProgress(int progress) {
        if(pageLoader != null) {
            AppUtils.logEventPair("du_menu_click", "can", "drag");
            jumpToPage(progress, 0);

            String durChapterName = ((BookDetailPresenter) presenter).book.getCurrChaName();
            List<Chapter> saveChapterList = ((BookDetailPresenter) presenter).chapters;
            if (saveChapterList != null && progress < saveChapterList.size()) {
                Chapter durChapter = saveChapterList.get(progress);
                durChapterName = durChapter.tit;
            }
            operateUI.showSkipMessage(durChapterName);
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

    // The voice buttons report by panel position; the panel shows the stored voice (TTSTYPE) at
    // position 0 for type 2, 1 for 1, 2 for 0 and 3 for 3, so each position asks for that type.
    @Override
    public void onHearingType3() {
        // The names of these type handlers do not follow the numbers passed; the comment above
        // lists which stored type each panel position requests.
        HearingService.changeHearing(this, 0, "HEARINGTWO");
    }

    @Override
    public void onHearingType4() {
        HearingService.changeHearing(this, 3, "HEARINGTHREE");
    }

    @Override
    public void onHearingType1() {
        HearingService.changeHearing(this, 2, "HEARINGFOUR");
    }

    @Override
    public void onSpeedChanged(int speed) {
        // Speed changes are sent only while speech runs.
        if(HearingTts.isSpeaking){
            HearingService.setSpeed(this, speed);
        }
    }

    @Override
    public void onPauseToggled(boolean enabled) {// 调用pauseHearing设定并执行对应的指令
        HearingService.pauseHearing(this, enabled);
    }

    @Override
    public void onTimer15() {
        // Timers are given in milliseconds: 15 minutes is 900000. onTimerCancelled sends -1.
        HearingService.chooseTimer(this, 15*60*1000);
    }

    @Override
    public void onTimer30() {
        HearingService.chooseTimer(this, 30*60*1000);
    }

    @Override
    public void onTimer60() {
        HearingService.chooseTimer(this, 60*60*1000);
    }

    @Override
    public void onTimerCancelled() {
        HearingService.chooseTimer(this, -1);
    }

    @Override
    public void onHearingType2() {
        HearingService.changeHearing(this, 1, "HEARINGONE");
    }

    // 点击跳转至下一章
    @Override
    public void next() {
        // Moves to the next chapter only with a book loaded. autoTurn is cleared so the jump is
        // not counted as a read page.
        if (((BookDetailPresenter) presenter).book != null) {
            AppUtils.logEventPair("du_menu_click", "can", "next");
            pageLoader.moveToNextChapter();
            autoTurn = false;
            operateUI.showSkipMessage(((BookDetailPresenter) presenter).book.getCurrChaName());
        }
    }

    // 点击跳转至上一章
    @Override
    public void previous() {
        if (((BookDetailPresenter) presenter).book != null) {
            AppUtils.logEventPair("du_menu_click", "can", "pre");
            BasePageLoader loader = pageLoader;
            int chapterPos = loader.chapterIndex;
            // At the first chapter nothing moves, but autoTurn is still cleared and the skip
            // message still shows.
            if (chapterPos > 0) {
                loader.chapterIndex = chapterPos - 1;
                loader.pageIndex = 0;
                // pageSlots holds three slots: previous, current, next. The two swaps rotate
                // [A,B,C] into [C,A,B]. Old previous A becomes current, old current B becomes
                // next, and slot 0 is cleared and refilled by loadPrevChapter.
                Collections.swap(loader.pageSlots, 2, 1);
                Collections.swap(loader.pageSlots, 1, 0);
                loader.getPrevSlot().chapter = null;
                loader.loadPrevChapter();
                // After the rotation, listeners get the new position, the loader jumps to page 0
                // of the new chapter and redraws without a turn animation.
                loader.notifyPositionChanged();
                loader.jumpToPage(loader.pageIndex);
                loader.moveByDirection(BaseAnimation.Direction.NONE);
            }
            autoTurn = false;
            operateUI.showSkipMessage(((BookDetailPresenter) presenter).book.getCurrChaName());
        }
    }

    // 页面切换类型
    @Override
    public void onSkipStyleChanged() {
        if (pageLoader != null) {
            // The mode comes from settings.skipStyle. The page view takes it with the loader's
            // paddings, then the same chapter and page are reopened.
            BaseAnimation.Mode pageMode = BaseAnimation.Mode.getPageMode(settings.skipStyle);
            AppUtils.logEventPair("du_sets_click", "turnpage", pageMode.toString());
            BasePageLoader loader = pageLoader;
            loader.pageMode = pageMode;
            loader.pageView.setPageMode(loader.pageMode, loader.topPadding, loader.bottomPadding);
            loader.setCurrentPosition(loader.chapterIndex, loader.pageIndex);
        }
    }

    @Override
    public void onMoreSettings() {
        operateUI.showOrientationPanel();
    }

    @Override
    public void onFontChanged() {
        if (pageLoader != null) {
            // Text settings first, then the same text reopened with the new pagination.
            pageLoader.reloadSettings();
        }
    }

    @Override
    public void onNightModeChanged(boolean isNight) {
        // The menu is hidden first, then style 6 is applied for night or style 0 for day, so the
        // background list from operateUI must hold at least seven styles.
        hideMenu();
        applyNightMode();
        List<ReadStyle> themeItems = operateUI.getBackgrounds();
        if (isNight) {
            settings.setStyleIndex(6);
            ReadStyle theme = themeItems.get(6);
            applyTheme(theme);
        } else {
            settings.setStyleIndex(0);
            ReadStyle theme = themeItems.get(0);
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
        // Nothing happens for an empty chapter list, an index past its end or a missing book. A
        // chapter view is logged only when the index differs from the last one.
        ZBook book = ((BookDetailPresenter) presenter).book;

        if (((BookDetailPresenter) presenter).chapters.isEmpty()) return;
        if (chapterId >= ((BookDetailPresenter) presenter).chapters.size()) {
            return;
        }
        if (book == null) return;

        if (currentChapter != chapterId) {
            AppUtils.logEventWithParams("du_chapter_show",
                    "bid", book._id,
                    "xsname", book.xsTitle);
        }
        currentChapter = chapterId;

        // The hearing position is reset on every chapter change, and running speech restarts so it
        // follows the new chapter.
        pageLoader.resetHearingPosition();

        if (HearingTts.isSpeaking) {
            HearingService.restartHearing(this);
        }

        book.setCurrChaName( ((BookDetailPresenter) presenter).chapters.get(currentChapter).getDurChapterName());
        tvTitle.setText(book.xsTitle);

        // Button states follow the chapter's place in cpCount. Example: with 10 chapters, chapter
        // 0 disables previous, chapter 9 disables next, and a one-chapter book disables both.
        if (((BookDetailPresenter) presenter).book.cpCount == 1) {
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

        // The mid-page panel shows only when nothing is being spoken, the change came from
        // reading, and readCount has reached nativeCenterCount. Time is saved first so today's
        // total includes the current span, and the count starts again from 0.
        if(!HearingTts.isSpeaking && autoTurn){
            if (readCount >= nativeCenterCount){
                saveReadingTime();
                readcenter.setColor(settings.fontColor);
                if(((BookDetailPresenter) presenter).book != null) {
                    AppUtils.logEvent("du_midpage_show");
                    readcenter.setVisibility(View.VISIBLE);
                    readcenter.getNativeContainer().getVisibility();
                    ReadStyle theme = settings.buildStyle(settings.styleIndex, this);
                    readcenter.setCenterBg(settings.buildBackground(this, theme.useDrawable, theme.color));
                    readcenter.setReadTime(String.format(getString(R.string.todayreaded),
                            getReadTime(AccountManager.getToadyTime())));
                    readCount = 0;
                }
            }
        }
    }

    /**
     * Milliseconds under an hour become whole minutes with a minimum of 1; from one hour up, whole
     * hours are shown. Example: 30000 gives 1 minute, 150000 gives 2 minutes, 5400000 gives 1
     * hour.
     */
    private String getReadTime(long time){
        String surplus;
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

    @Override
    public void onReachEnd(String message, boolean finished) {
        // At the true end of the book the done screen opens with the title. Otherwise the loader's
        // message is shown as a toast.
        if (finished) {
            if (((BookDetailPresenter) presenter).book != null) {
                DoneActivity.start(this, ((BookDetailPresenter) presenter).book.xsTitle);
                AdManager.getInstance().showInter(this, "ggad_insert_endpage_show");
            }
        } else {
            AppUtils.showToast(message);
        }
    }

    @Override
    public void showError() {
        // The error or offline state is chosen by current connectivity, and the error back and
        // report views become visible.
        errorPos.setVisibility(View.VISIBLE);
        errorBack.setVisibility(View.VISIBLE);
        if(AppUtils.isNetworkConnected()){
            stateful.showError(this);
        } else {
            stateful.showOffline(this);
        }
    }

    @Override
    public void showBookDetail(ZBook book, List<Chapter> chapterList) {
        errorPos.setVisibility(View.GONE);
        errorBack.setVisibility(View.GONE);
        ivDown.setEnabled(true);

        pageLoader = zPage.createLoader(this, ((BookDetailPresenter) presenter).book,this);//加载器随着展示布局走的(zpage)
        pageLoader.setBatteryLevel(AppUtils.getBatteryLevel(this));
        zPage.setTouchListener(new ReadPageTouchListener(this));
        // The loader made by zPage is used as a NetPageLoader, so createLoader must return one.
        NetPageLoader netLoader = (NetPageLoader) pageLoader;
        // With chapters already known, the loader is marked loaded, the book's chapter total is
        // corrected and the saved chapter and page are opened. Otherwise ChapterListObserver
        // receives the fetched list.
        if (!netLoader.listener.getChapters().isEmpty()) {
            netLoader.isLoaded = true;
            netLoader.book.correctTotalCount = netLoader.listener.getChapters().size();
            netLoader.setCurrentPosition(netLoader.book.getCurrChar(), netLoader.book.getCurrPage());
        } else {
            // 没有章节目录时从网络加载
            new BookApiBuilder().loadChapters(netLoader.book)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ChapterListObserver(netLoader));
        }

        stateful.showContent();
        chapterAdapter.setData(book, chapterList);
        tvTitle.setText(book.xsTitle);
        scrollToCurrentChapter();

        // The guide overlay shows only on the first reader launch; the ENTERREAD flag is cleared
        // and committed right away.
        boolean showGuide = PrefManager.getInstance().prefs.getBoolean("ENTERREAD", true);
        if (showGuide) {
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
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void setInShelf(boolean inShelf) {
        this.inShelf = inShelf;
    }

    @Override
    public void showMessage(String message) {
        AppUtils.showToast(message);
    }

    @Override
    public void setChapterCount(int count) {
        // The skip bar runs from 0 to count-1, never below 0. Example: 50 chapters give a max of
        // 49. It is enabled unless the current chapter is loading or failed.
        operateUI.getSkipP().setMax(Math.max(0, count - 1));
        operateUI.getSkipP().setProgress(((BookDetailPresenter) presenter).book.getCurrChar());
        if (pageLoader.getCurrentStatus() != TxtChapter.Status.LOADING && pageLoader.getCurrentStatus() != TxtChapter.Status.ERROR) {
            operateUI.getSkipP().setEnabled(true);
        } else {
            operateUI.getSkipP().setEnabled(false);
        }
    }

    @Override
    public void onPageChanged(int chapterPos, int pagePos, boolean isFromJump, List<String> textLines) {
        // A turn counts only when the position differs from the last one and the change came from
        // reading. Any real change sets autoTurn again for the next turn.
        boolean samePosition = (chapterPos == chapterIndex && pagePos == pageIndex);
        if(autoTurn){
            if(!samePosition) {
                hasReadPage = true;
                readCount++;
            }
        }
        if(!samePosition){
            autoTurn = true;
        }
        // One turn before the threshold, the native ad is loaded into the panel's container.
        // Example: with 25, loading starts when readCount is 24.
        if(readCount == nativeCenterCount-1){
            AdManager.getInstance().loadNative(this, readcenter.getNativeContainer());
        }

        // These must be stored after the samePosition comparison above, or every callback would
        // compare equal to itself.
        pageIndex = pagePos;
        chapterIndex = chapterPos;
        ((BookDetailPresenter) presenter).book.setCurrChar(chapterPos);
        ((BookDetailPresenter) presenter).book.setCurrPage(pagePos);
        // The progress update is posted to the bar's queue and runs on a later UI pass.
        operateUI.getSkipP().post(() -> operateUI.getSkipP().setProgress(chapterPos));

        // During speech, a page whose text differs from what is being read replaces
        // HearingTts.text and resets the player.
        if (HearingTts.isSpeaking) {
            String pageText =  pageLoader.getCurrentPageText();
            if(pageText != null  && !pageText.equals(HearingTts.text)) {
                HearingTts.text = pageLoader.getCurrentPageText();
                HearingService.resetPlayer(this);
            }
        }

        ZBook book = ((BookDetailPresenter) presenter).book;
        // 缓存书签页面
        if(book != null) {
            // The chapter index is saved for every book; the full book record is saved only when
            // the book is on the shelf.
            AppUtils.saveChapterIndex(book._id, book.currChar);
            if(AppUtils.hasBook(book._id)) {
                //保存阅读信息到书籍表
                AppUtils.saveBook(book);
            }
        }

        ((BookDetailPresenter) presenter).updateReadProgress();
    }

    @Override
    public void setChapters(List<Chapter> chapters) {
        ((BookDetailPresenter) presenter).chapters = chapters;
        // Chapters are stored on a background thread while the in-memory list is used at once.
        AsyncTask.execute(() -> BookDetailPresenter.insertChapters(chapters));

        // 更新书籍最新总章节数量
        ((BookDetailPresenter) presenter).book.setCorrectTotalCount(chapters.size());
        // 存储当前章节的名称
        ZBook book = ((BookDetailPresenter) presenter).book;
        // The current chapter index must be below the list size, as it is used directly to read
        // the name.
        book.setCurrChaName(chapters.get(book.getCurrChar()).getDurChapterName());

        ((BookDetailPresenter) presenter).updateReadProgress();

        chapterAdapter.setData(((BookDetailPresenter) presenter).book, chapters);
    }

    @Override
    public void onChapterSelected(int chapterPos, int pagePos) {
        // Called from the drawer list: the list scrolls to the chosen chapter, the reader jumps
        // there and the drawer closes.
        ZBook book = ((BookDetailPresenter) presenter).book;
        if(book != null){
            AppUtils.logEventPair("du_direct_click", "bid", book._id);
        }
        layoutManager.scrollToPositionWithOffset(chapterPos, 0);
        jumpToPage(chapterPos, pagePos);
        closeDrawer();
    }

    /**
     * Does nothing before the loader exists; otherwise the jump is marked as not counted for
     * reading.
     */
    public void jumpToPage(int chapterPos, int pagePos) {
        if(pageLoader != null){
            autoTurn = false;
            pageLoader.setCurrentPosition(chapterPos, pagePos);
        }
    }

    // 定位到当前章节
    public final void scrollToCurrentChapter() {
        // The adapter highlights the book's current chapter and the list scrolls it to the top.
        ZBook book = ((BookDetailPresenter) presenter).book;
        if (book != null && chapterAdapter != null) {
            int chapterIndex = book.getCurrChar();
            chapterAdapter.setCurrentIndex(chapterIndex);
            layoutManager.scrollToPositionWithOffset(chapterIndex, 0);
            chapterAdapter.notifyDataSetChanged();
        }
    }

    public void refreshChapter(){
        // The menu is hidden first, then the loader reloads its data.
        hideMenu();
        if(pageLoader != null){
            pageLoader.refreshData();
        }
    }

    //record reading time
    public final void saveReadingTime(){
        long now = System.currentTimeMillis();
        // startTime is set in onResume and here, so the added time is the span since the last
        // resume or save. Example: resumed at 1000 and paused at 61000 adds 60000 ms.
        long addTime = now - startTime;
        startTime = now;
        // The same span is added to today's counter in AccountManager and to the TOTALTIME
        // preference, committed at once.
        long currentTime = AccountManager.getToadyTime();
        currentTime = currentTime + addTime;
        AccountManager.setToadyTime(currentTime);

        long saveTime = PrefManager.getInstance().prefs.getLong("TOTALTIME", 0L);
        saveTime = saveTime + addTime;
        PrefManager prefManager = PrefManager.getInstance();
        prefManager.editor.putLong("TOTALTIME", saveTime);
        prefManager.editor.commit();
    }

    //注册广播
    public void registerSystemReceiver(){
        // Clock ticks, battery changes and volume changes feed SystemReceiver for the reader's
        // status bar.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);//每分钟变化广播
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);//电量变化广播
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");//音量变化广播
        registerReceiver(systemReceiver, filter);
    }
    //取消注册广播
    public void unregisterSystemReceiver() {
        // Clearing the field lets the next onResume register a fresh receiver.
        unregisterReceiver(systemReceiver);
        systemReceiver = null;
    }
}
