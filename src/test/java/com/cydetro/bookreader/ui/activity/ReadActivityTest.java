/*
 * Drives the reading screen as a user would, against the book server. Helpers open the reader from
 * a book's detail or from the shelf, tap the page with down and up touch pairs, press buttons, end
 * seek-bar drags, send the back key, and slide the chapter drawer by drawing frames. waitFor()
 * idles the main looper in 100 ms steps with short real pauses, up to 10 s, so background loading
 * can finish. assertAt() waits until the page loader shows the chapter and page asked for with its
 * layout finished. The tests cover opening, turning and saving the place, the drawer, the settings
 * panels and their persistence, chapter download and offline reading, the end of the book, a
 * failing chapter, and the reading guide.
 */
package com.cydetro.bookreader.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabase;
import app.pref.PrefManager;
import app.prefs.AccountManager;
import app.reader.page.ChapterFiles;
import app.reader.page.ReaderSettings;
import app.reader.page.BookHandover;
import app.ui.dialog.FeedbackDialog;
import app.utils.AppUtils;
import bookserver.BookServer;
import testing.AppTest;

import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.dao.ZBookDao;
import com.cydetro.bookreader.service.DownService;
import com.cydetro.bookreader.widget.page.TxtChapter;
import com.cydetro.bookreader.widget.page.anima.BaseAnimation;
import com.cydetro.bookreader.widget.page.anima.SlideAnimation;
import com.cydetro.bookreader.widget.page.data.Chapter;
import com.cydetro.bookreader.widget.page.data.ChapterDown;
import com.mtzxs.ydcjdbdnsl.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reading screen as the app opens it, from the bookshelf or a book's detail, against the
 * stand-in book server (three chapters a book).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReadActivityTest extends AppTest {

    @After
    public void stopServer() {
        BookServer.stop();
        // Two tests install Rx scheduler or error handlers; resetting here also clears them when
        // an assertion ends a test early.
        RxJavaPlugins.reset();
    }

    /** A book's detail page, as the bookstore opens it. */
    static Activity detail(String bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XQActivity.class).putExtra("BKID", bookId);
        XQActivity detail = Robolectric.buildActivity(XQActivity.class, intent).setup().get();
        // The detail page is ready only once its book has come from the server.
        waitFor("the detail of " + bookId, () -> detail.book != null);
        return detail;
    }

    /** The reader that the detail's "start reading" opens. */
    static ReadActivity read(Activity detail) {
        press(detail, R.id.beginRead);
        return (ReadActivity) next(detail);
    }

    static RecyclerView shelf(Activity main) {
        return shown(main.getWindow().getDecorView(), R.id.centerRecycler);
    }

    /** The reader that a tap on the bookshelf's first book opens. */
    static ReadActivity fromShelf(Activity main) {
        // The first row must exist and be laid out before it can be clicked.
        waitFor("the shelf", () -> shelf(main) != null && shelf(main).findViewHolderForAdapterPosition(0) != null);
        shelf(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itembook).performClick();
        return (ReadActivity) next(main);
    }

    /** A book on the shelf at the chapter given, as one read on another device comes back from the cloud. */
    static void shelve(String bookId, int chapter) {
        ZBook book = new ZBook();
        book._id = bookId;
        // currChar holds the chapter index the book opens at.
        book.currChar = chapter;
        AppUtils.saveBook(book);
    }

    static ZBook shelved(String bookId) {
        return AppDatabase.getDaoSession().zBookDao.queryBuilder()
                .where(ZBookDao.Properties._id.eq(bookId)).build().unique();
    }

    /** Lets the screen and the background work go on until done holds (at most 10 s). */
    static void waitFor(String what, BooleanSupplier done) {
        // A 10 s wall-clock limit; then the assertion fails and names what was awaited.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            // 100 ms of virtual time on the main looper per round, then 5 ms of real time for
            // background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(5000000);
        }
    }

    /** Opened at the last chapter, the reader fetches the one before it along with it. */
    static void assertAtTheEnd(ReadActivity reader) {
        assertAt(reader, 2, 0);
        // The chapter before must also end up cached.
        waitFor("the chapter before", () -> reader.getChapters().get(1).getHasCache());
    }

    /** The reader shows the page given of the chapter given, laid out. */
    static void assertAt(ReadActivity reader, int chapter, int page) {
        waitFor("chapter " + chapter + " page " + page, () -> reader.pageLoader.chapterIndex == chapter
                && reader.pageLoader.pageIndex == page
                && reader.pageLoader.getCurrentStatus() == TxtChapter.Status.FINISH);
    }

    /** Runs what the screen has to do in the next second (taps, animations), with no background work. */
    static void run() {
        // Idles only the main looper for one virtual second, so background threads get no extra
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share one down time and the up comes 50 ms after the down, which the page
        // reads as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        run();
    }

    /** A tap at the right or left of the page. */
    static void turn(ReadActivity reader, boolean forward) {
        View page = reader.zPage;
        // For a page 720 px wide the tap is at x = 600 going forward and x = 120 going back, both
        // at half height.
        touch(page, forward ? page.getWidth() * 5 / 6f : page.getWidth() / 6f, page.getHeight() / 2f);
    }

    /** A tap in the middle of the page: the menu. */
    static void menu(ReadActivity reader) {
        View page = reader.zPage;
        touch(page, page.getWidth() / 2f, page.getHeight() / 2f);
    }

    static void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        run();
    }

    static void back(ReadActivity reader) {
        // Calls onKeyDown on the activity directly, so the reader's own back handling runs.
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run();
    }

    /** Lets go of a seek bar at the value given, as a drag there ends. */
    static void release(ReadActivity reader, int id, int value) {
        SeekBar bar = reader.findViewById(id);
        bar.setProgress(value);
        // setProgress alone does not end a drag, so onStopTrackingTouch is called by hand; the
        // reader's reaction is then run.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        run();
    }

    /** Draws the screen as time passes, so that the drawer slides in or out. */
    static void slide(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // The bitmap is only a drawing target; its pixels are not read.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Two draws with a second of run() after each let the drawer's motion advance and come to
        // rest.
        screen.draw(new Canvas(frame));
        run();
        screen.draw(new Canvas(frame));
        run();
    }

    /** The chapter drawer, opened by the menu's catalogue button; its rows laid out. */
    static RecyclerView catalog(ReadActivity reader) {
        // The catalogue button lives in the menu, so the menu is opened first.
        menu(reader);
        press(reader, R.id.catlog);
        slide(reader);
        return reader.chapterList;
    }

    static TextView row(RecyclerView list, int position) {
        // Returns a row's title view. findViewHolderForAdapterPosition gives null for rows not
        // laid out, so this is called only after the drawer has slid in.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.chapterTitle);
    }

    /** The colour of the page's lower left corner, below the text. */
    static int pageColor(ReadActivity reader) {
        // The pixel one in from the left and two up from the bottom of the current page bitmap,
        // clear of the text.
        return reader.zPage.curBitmap.getPixel(1, reader.zPage.getHeight() - 2);
    }

    static boolean registered(BroadcastReceiver receiver) {
        // Compares by identity against every receiver registered on the application.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == receiver) {
                return true;
            }
        }
        return false;
    }

    static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void aBookOpensAtItsSavedPlaceTurnsShowsItsMenuAndIsKeptOnTheShelf() {
        BookServer.start();
        // The main screen's bookshelf is where the first reader is opened from.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReadActivity reader = fromShelf(main);
        String id = reader.pageLoader.book._id;
        // Dismisses the reading guide so the page takes the taps.
        press(reader, R.id.guide);
        assertAt(reader, 0, 0);
        turn(reader, true);
        assertAt(reader, 0, 1);
        turn(reader, true);
        // Forward twice then back once must end on page 1.
        turn(reader, false);
        assertAt(reader, 0, 1);
        menu(reader);
        assertEquals(View.VISIBLE, reader.operateUI.getVisibility());
        assertEquals(View.VISIBLE, reader.topbar.getVisibility());
        // on the shelf: leaving asks nothing, and the shelf keeps the place
        back(reader);
        assertTrue(reader.isFinishing());
        // The shelf entry keeps page 1, and reopening from the shelf returns to it.
        assertEquals(1, shelved(id).currPage);
        assertAt(fromShelf(main), 0, 1);

        // not on the shelf, from its detail: leaving offers to add it
        PrefManager.getInstance().editor.putInt("NATIVECENTER", 1).commit();
        Activity detail = detail("b201");
        press(detail, R.id.beginRead);
        // The reader is built by hand from the started intent so the test holds its controller and
        // can pause, resume and destroy it.
        ActivityController<ReadActivity> opened = Robolectric.buildActivity(ReadActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        reader = opened.get();
        assertAt(reader, 0, 0);
        turn(reader, true);
        // a page read, the next chapter opens on the mid page, which counts the time read; a
        // pause then adds only the time since
        menu(reader);
        // Taken before the press, so any time counted since is bounded by the real time that has
        // passed.
        long before = System.currentTimeMillis();
        press(reader, R.id.next);
        assertEquals(View.VISIBLE, reader.readcenter.getVisibility());
        long counted = AccountManager.getToadyTime();
        opened.pause();
        // The pause may add at most the real time since before. For example, if 2 s have passed,
        // today's time may grow by 2 s at most, so the time the mid page already counted is not
        // counted twice.
        assertTrue(AccountManager.getToadyTime() - counted <= System.currentTimeMillis() - before);
        opened.resume();
        back(reader);
        // Back does not leave but shows the dialog offering to add the book; tvConform accepts it.
        assertFalse(reader.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConform).performClick();
        ReadActivity added = reader;
        waitFor("leaving", added::isFinishing);
        // Saved at chapter 1, where the next-chapter press left the reader.
        assertEquals(1, shelved("b201").currChar);
        // gone, it leaves no receiver behind
        assertTrue(registered(reader.hearingReceiver));
        opened.pause().stop().destroy();
        assertFalse(registered(reader.hearingReceiver));

        // closed before its chapter list comes, it opens nothing when the list would have come
        TestScheduler held = new TestScheduler();
        // Every io scheduler becomes the held TestScheduler, so the chapter list request is queued
        // and not run.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> held);
        ZBook unread = new ZBook();
        unread._id = "b203";
        unread.xsTitle = "b203";
        BookHandover.getInstance().put("BOOK_KEY_CLOSED", unread);
        ActivityController<ReadActivity> closed = Robolectric.buildActivity(ReadActivity.class,
                new Intent(main, ReadActivity.class).putExtra("BOOKKEY", "BOOK_KEY_CLOSED")).setup();
        // The reader is destroyed while its request is still queued.
        closed.pause().stop().destroy();
        RxJavaPlugins.reset();
        // The queued work runs only after the reader is gone; the reader's page loader must stay
        // null.
        held.triggerActions();
        run();
        assertNull(closed.get().pageLoader);
    }

    @Test
    public void theDrawerListsTheChaptersMarksTheCurrentAndCachedOnesOpensOneAndRefreshes() {
        BookServer.start();
        // Saved at the last chapter, so the reader opens there and caches the chapter before it.
        shelve("b102", 2);
        ReadActivity reader = read(detail("b102"));
        press(reader, R.id.guide);
        assertAtTheEnd(reader);
        RecyclerView list = catalog(reader);
        assertTrue(reader.drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals(3, list.getAdapter().getItemCount());
        // the chapter shown is marked; the two read with it are cached, the first is not
        assertEquals(color(R.color.c3DD498), row(list, 2).getCurrentTextColor());
        assertTrue(row(list, 2).isSelected());
        assertTrue(row(list, 1).isSelected());
        assertFalse(row(list, 0).isSelected());
        assertEquals(color(R.color.c333333), row(list, 1).getCurrentTextColor());

        // Opening chapter 1 from the drawer also closes the drawer.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        slide(reader);
        assertFalse(reader.drawer.isDrawerOpen(Gravity.LEFT));
        assertAt(reader, 1, 0);
        // the chapter opened is marked now, the one before no longer
        assertEquals(color(R.color.c3DD498), row(list, 1).getCurrentTextColor());
        assertEquals(color(R.color.c333333), row(list, 2).getCurrentTextColor());

        press(reader, R.id.refresh);
        String none = reader.getString(R.string.nonewchapter);
        // Refreshing asks the server for the list again; with no new chapters a toast says so, and
        // the place stays at chapter 1.
        waitFor("the list from the server", () -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertAt(reader, 1, 0);
    }

    @Test
    public void thePanelsChangeThePageAndAreKeptForTheNextOpening() {
        BookServer.start();
        shelve("b103", 0);
        ReadActivity reader = read(detail("b103"));
        press(reader, R.id.guide);
        assertAt(reader, 0, 0);
        menu(reader);
        press(reader, R.id.theme);
        release(reader, R.id.progressLight, 100);
        // The seek bar's 100 out of 255 becomes the window brightness, about 0.392.
        assertEquals(100 / 255f, reader.getWindow().getAttributes().screenBrightness, 1e-6f);
        press(reader, R.id.jia);
        // One press of the size button gives text of 21 sp.
        assertEquals(AppUtils.spToPx(21), reader.pageLoader.contentPaint.getTextSize(), 0f);
        press(reader, R.id.jialine);
        assertEquals(1.1f, ReaderSettings.getInstance().spacingLine, 1e-6f);
        // After the size and spacing change, the reader is still on the first page.
        assertAt(reader, 0, 0);
        press(reader, R.id.downOrUp);
        // The page-mode button switches to SLIDE and gives the page view a SlideAnimation.
        assertEquals(BaseAnimation.Mode.SLIDE, reader.pageLoader.pageMode);
        assertTrue(reader.zPage.animation instanceof SlideAnimation);
        // night mode; the night background keeps it, a day background ends it
        press(reader, R.id.day);
        assertTrue(AccountManager.isNightMode());
        // The night background is readbgcolor7.
        assertEquals(color(R.color.readbgcolor7), pageColor(reader));
        menu(reader);
        press(reader, R.id.theme);
        RecyclerView backgrounds = reader.findViewById(R.id.recyclerBg);
        // Rows off screen have no view holder, so the list is scrolled to the row before its
        // holder is used.
        backgrounds.scrollToPosition(6);
        run();
        backgrounds.findViewHolderForAdapterPosition(6).itemView.performClick();
        // Choosing background 6 keeps night mode on.
        assertTrue(AccountManager.isNightMode());
        backgrounds.scrollToPosition(3);
        run();
        backgrounds.findViewHolderForAdapterPosition(3).itemView.performClick();
        run();
        // Background 3 ends night mode and shows readbgcolor4.
        assertFalse(AccountManager.isNightMode());
        assertEquals(color(R.color.readbgcolor4), pageColor(reader));
        // the chapter bar, then the previous and next chapter
        back(reader);
        // With the panel open, back hides the menu and does not leave.
        assertEquals(View.INVISIBLE, reader.operateUI.getVisibility());
        menu(reader);
        // Ending a drag of the chapter bar at 2 opens chapter 2.
        release(reader, R.id.readP, 2);
        assertAt(reader, 2, 0);
        press(reader, R.id.previous);
        assertAt(reader, 1, 0);
        press(reader, R.id.previous);
        assertAt(reader, 0, 0);
        press(reader, R.id.next);
        assertAt(reader, 1, 0);
        back(reader);
        assertTrue(reader.isFinishing());

        // the next opening, in a new process
        ReaderSettings.instance = null;
        reader = read(detail("b103"));
        // The book reopens at chapter 1, where it was left.
        assertAt(reader, 1, 0);
        assertEquals(100 / 255f, reader.getWindow().getAttributes().screenBrightness, 1e-6f);
        assertEquals(AppUtils.spToPx(21), reader.pageLoader.contentPaint.getTextSize(), 0f);
        assertEquals(BaseAnimation.Mode.SLIDE, reader.pageLoader.pageMode);
        assertEquals(color(R.color.readbgcolor4), pageColor(reader));
    }

    @Test
    public void cachedChaptersAreDownloadedByTheServiceAndOpenWithTheServerStopped() {
        BookServer.start();
        shelve("b103", 2);
        ReadActivity reader = read(detail("b103"));
        press(reader, R.id.guide);
        assertAtTheEnd(reader);
        // Only the chapter before was fetched with the last; the first is not cached yet.
        assertFalse(reader.getChapters().get(0).getHasCache());

        menu(reader);
        press(reader, R.id.ivDown);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(reader.getString(R.string.downchapters), ((TextView) ask.findViewById(R.id.title)).getText().toString());
        ask.findViewById(R.id.tvConform).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Waits for the reader to start the download service, then runs that very intent through a
        // controller.
        waitFor("the download service", () -> shadowOf(app).peekNextStartedService() != null);
        ServiceController<DownService> service = Robolectric.buildService(DownService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The service stops itself when the download is done.
        waitFor("the download", () -> shadowOf(service.get()).isStoppedBySelf());
        Notification progress = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("DOWNCHANNEL", progress.getChannelId());
        FrameLayout shade = new FrameLayout(app);
        TextView text = progress.contentView.apply(app, shade).findViewById(R.id.downProgress);
        // The last foreground notification shows the progress at 100.00%.
        assertTrue(text.getText().toString(), text.getText().toString().endsWith(" 100.00%"));
        int finished = 0;
        int ended = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            finished += "DELETETASK".equals(sent.getAction()) ? 1 : 0;
            ended += "FINISH".equals(sent.getAction()) ? 1 : 0;
        }
        // Exactly one DELETETASK and one FINISH broadcast are sent for the one download.
        assertEquals(1, finished);
        assertEquals(1, ended);

        // With the server stopped, the chapters below can only open from the cache.
        BookServer.stop();
        RecyclerView list = catalog(reader);
        for (int i = 0; i < 3; i++) {
            // All three rows are marked as cached.
            assertTrue(row(list, i).isSelected());
        }
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertAt(reader, 0, 0);

        // asked again with the last chapter gone from the cache, which is cached again before the
        // service gets to it: the download ends as done, with no failure shown
        Chapter last = ChapterFiles.queryChapters("b103").get(2);
        String content = ChapterFiles.readChapter(last);
        ChapterFiles.getChapterFile("b103", last.getCurrIndex(), last.getDurChapterName()).delete();
        ChapterDown again = new ChapterDown();
        again.setId("b103");
        // The download covers up to chapter index 2, whose file was just deleted.
        again.setEndPosition(2);
        // The toast count before the second download, so any failure toast would show as a rise.
        int toasts = ShadowToast.shownToastCount();
        // an error that reaches no one ends the app on a phone
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(uncaught::add);
        // started by hand, so that nothing on the screen's thread runs until the chapter is cached
        DownService second = Robolectric.buildService(DownService.class).create().get();
        second.onStartCommand(new Intent(app, DownService.class).setAction("APPENDTASK").putExtra("DOWNSINGLE", again), 0, 1);
        // Waits, up to 2000 rounds of 5 ms of real time, until the download's cache size is
        // non-zero, with the main looper left idle.
        for (int i = 0; i < 2000 && again.getCacheSize() == 0; i++) {
            LockSupport.parkNanos(5000000);
        }
        // The deleted chapter is saved again while the service is running.
        ChapterFiles.saveChapter("b103", last.getCurrIndex(), last.getDurChapterName(), content);
        waitFor("the second download", () -> shadowOf(second).isStoppedBySelf());
        RxJavaPlugins.reset();
        // No error reached the Rx error handler during the second download.
        assertEquals("[]", uncaught.toString());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void readingPastTheLastPageOpensTheEndOfTheBook() {
        BookServer.start();
        shelve("b101", 2);
        ReadActivity reader = read(detail("b101"));
        press(reader, R.id.guide);
        assertAt(reader, 2, 0);
        // The page index of the last page is the page count minus one, so that many turns from
        // page 0 reach it.
        int last = reader.pageLoader.getCurrentSlot().chapter.getPageCount() - 1;
        for (int i = 0; i < last; i++) {
            turn(reader, true);
        }
        assertAt(reader, 2, last);
        // Nothing is started while the last page is shown.
        assertNull(shadowOf(reader).getNextStartedActivity());
        turn(reader, true);
        // One turn past the last page opens DoneActivity.
        Activity done = next(reader);
        assertTrue(done instanceof DoneActivity);
    }

    @Test
    public void aChapterThatFailsShowsTheErrorViewWhoseRetryLoadsItAndItsReportSendsFeedback() throws Exception {
        BookServer.start();
        shelve("b102", 2);
        ReadActivity reader = read(detail("b102"));
        press(reader, R.id.guide);
        assertAtTheEnd(reader);
        // offline, the first chapter is not cached
        ConnectivityManager connectivity = (ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network means offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        menu(reader);
        // Chapter 1 is cached and opens offline; the next press asks for chapter 0, which is not
        // cached.
        press(reader, R.id.previous);
        assertAt(reader, 1, 0);
        press(reader, R.id.previous);
        View retry = reader.findViewById(R.id.stButton);
        waitFor("the error view", retry::isShown);
        assertTrue(reader.errorPos.isShown());
        // The error view replaces the page.
        assertFalse(reader.zPage.isShown());

        // Back online before the report, so the feedback can be sent.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        press(reader, R.id.errorPos);
        FeedbackDialog report = (FeedbackDialog) ShadowDialog.getLatestDialog();
        // The feedback types come from the server; the first type's name is checked against the
        // expected string.
        waitFor("the feedback types", () -> report.feedbacks.get(0).name != null);
        assertEquals("章节内容错误", report.feedbacks.get(0).name);
        run();
        RecyclerView types = report.findViewById(R.id.recyclerFeedback);
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((TextView) report.findViewById(R.id.edittextFeedback)).setText("第一章打不开");
        report.findViewById(R.id.tvConform).performClick();
        // The dialog closes once the feedback has been sent.
        waitFor("the feedback sent", () -> !report.isShowing());

        // The retry button now loads chapter 0 and shows the page again.
        press(reader, R.id.stButton);
        assertAt(reader, 0, 0);
        assertTrue(reader.zPage.isShown());
        assertFalse(reader.errorPos.isShown());
    }

    @Test
    public void theReadingGuideShowsAtTheFirstOpeningOnly() {
        BookServer.start();
        ReadActivity reader = read(detail("b101"));
        // The guide is shown on the first opening of any book.
        assertTrue(reader.readReadGuideUI.isShown());
        press(reader, R.id.guide);
        assertFalse(reader.readReadGuideUI.isShown());
        // A second opening, even of the same book, shows no guide.
        reader = read(detail("b101"));
        assertFalse(reader.readReadGuideUI.isShown());
    }
}
