/*
 * Exercises the bookshelf fragment, MainActivity's first page, through its adapter rows and the
 * views of their holders. It covers newcomer books filling an empty shelf, progress text, opening
 * a book in ReadActivity and its reordering by reading time, the sort dialog and its SORTTYPE
 * preference, the edit bar's selection and deletion, pull-to-refresh updates, and restoring an
 * uploaded shelf on another device. openMain must run before rows, row or menu, which read the
 * fields it sets. Expected texts are built from the app's format resources, so assertions follow
 * the resource strings.
 */
package com.cydetro.bookreader.ui.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.ui.activity.MainActivity;
import com.cydetro.bookreader.ui.activity.ReadActivity;
import com.mtzxs.ydcjdbdnsl.R;

import app.adapter.holder.BookEditHolder;
import app.database.AppDatabase;
import app.model.BookshelfChangeEvent;
import app.pref.PrefManager;
import app.reader.page.ChapterFiles;
import app.reader.page.FileConstants;
import app.util.TimeUtils;
import app.utils.AppUtils;
import bookserver.BookServer;
import testing.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bookshelf tab, from the main screen, against the stand-in server. */
public class BookshelfTest extends AppTest {
    /**
     * Both are set by openMain and replaced on each call; the sort test calls it twice to check
     * that the order survives a new activity.
     */
    MainActivity main;
    CenterFragment shelf;

    /** The server keeps what the shelf uploaded (removals too) for the device: each test starts it afresh. */
    @After
    public void stopServer() {
        BookServer.stop();
    }

    void openMain() {
        BookServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Index 0 of the activity's fragments is the shelf page, the same page as tab 0.
        shelf = (CenterFragment) main.fragments.get(0);
    }

    /** The shelf's rows: book ids, "+" for the add tile. */
    String rows() {
        StringBuilder ids = new StringBuilder();
        for (ZBook book : shelf.adapter.books) {
            // The ternary binds before append: a book adds its id and a space, the add tile adds
            // "+" alone, giving strings such as "b103 b101 b102 +".
            ids.append(book.isAdd ? "+" : book._id + " ");
        }
        return ids.toString();
    }

    BookEditHolder row(int position) {
        // Only positions that the recycler has laid out have a holder, so tests read the first
        // rows.
        return (BookEditHolder) shelf.centerRecycler.findViewHolderForAdapterPosition(position);
    }

    static void changed() {
        // Tests post this after changing books directly through AppUtils, then read the rows
        // again.
        EventBus.getDefault().post(new BookshelfChangeEvent());
        settle();
    }

    static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // tvConform is the dialog's confirm button.
        dialog.findViewById(R.id.tvConform).performClick();
        settle();
    }

    /** "more", then one line of its popup. */
    void menu(int line) {
        click(main, R.id.more);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(line).performClick();
        settle();
    }

    static String progress(String chapters) {
        // R.string.readed takes the progress text, such as "2/3", as its argument.
        return String.format(App.getResString(R.string.readed), chapters);
    }

    static String deleteCount(int count) {
        return String.format(App.getResString(R.string.deletenum), count);
    }

    @Test
    public void anEmptyShelfTakesTheNewcomerBooksAndRowsShowTheReadingProgress() {
        openMain();
        // An empty shelf receives three newcomer books in this order; the count of 3 leaves out
        // the add tile.
        assertEquals("b103 b101 b102 +", rows());
        assertEquals(3, AppUtils.getBookCount());
        assertEquals(App.getResString(R.string.noread), row(0).downProgress.getText().toString());

        ZBook read = shelf.adapter.books.get(1);
        read.hasLookBefore = true;
        AppUtils.saveBook(read);
        // The saved chapter index counts from 0, so index 1 of three chapters shows as 2/3.
        AppUtils.saveChapterIndex(read._id, 1);
        changed();
        assertEquals(progress("2/3"), row(1).downProgress.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedBookOpensInTheReaderAtItsSavedPlaceAndThenComesFirstByReadingTime() {
        // SORTTYPE 1 orders by reading time, the value the sort dialog's second option stores in
        // the next test.
        PrefManager.getInstance().putInt("SORTTYPE", 1);
        openMain();
        for (ZBook shelved : AppUtils.getSortedBooks()) {
            // Every book gets the same reading time, so only the book opened below can move ahead
            // of the others.
            shelved.readTime = "2020-01-01 08:00:00";
            shelved.currChar = 2;
            AppUtils.saveBook(shelved);
        }
        changed();
        // Position 2 is chosen so that its move to position 0 is visible.
        ZBook book = shelf.adapter.books.get(2);

        row(2).bookItem.performClick();
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        settle();
        // currChar 2 was saved for each book, and the reader opens at chapter index 2.
        assertEquals(2, reader.get().chapterIndex);
        // Taking the reader through pause, stop and destroy gives the book its new reading time
        // before the shelf is checked.
        reader.pause().stop().destroy();
        settle();
        assertEquals(book._id, shelf.adapter.books.get(0)._id);
        // the chapter reached, as read (the last-read time is not shown as a reading duration)
        assertEquals(progress("3/3"), row(0).downProgress.getText().toString());
    }

    @Test
    public void theSortDialogSwitchesBetweenUpdateAndReadingTimeAndTheOrderIsKept() {
        openMain();
        ZBook last = shelf.adapter.books.get(2);
        // A reading time this late puts the book first under reading-time order, while update
        // order keeps it last.
        last.readTime = "2099-01-01 00:00:00";
        AppUtils.saveBook(last);

        menu(R.id.tvSort);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvOne).isSelected());
        confirmOption(R.id.tvTwo);
        assertEquals(last._id, shelf.adapter.books.get(0)._id);
        assertEquals(1, PrefManager.getInstance().prefs.getInt("SORTTYPE", 0));
        // A new MainActivity reads SORTTYPE again, so the order survives it.
        openMain();
        assertEquals(last._id, shelf.adapter.books.get(0)._id);

        menu(R.id.tvSort);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvTwo).isSelected());
        confirmOption(R.id.tvOne);
        // Back under update order, the rows return to the newcomer order.
        assertEquals("b103 b101 b102 +", rows());
    }

    static void confirmOption(int option) {
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        settle();
    }

    @Test
    public void theEditBarSelectsOneOrAllCancelsDeletesAndClosesOnBack() {
        openMain();
        ZBook gone = shelf.adapter.books.get(0);
        // Saving a chapter creates the book's folder under BOOK_CACHE_PATH, whose removal is
        // checked below.
        ChapterFiles.saveChapter(gone._id, 0, "第一章", "正文");
        TextView count = main.findViewById(R.id.delete);

        // A long click enters selection mode and shows the edit bar and each row's check box.
        row(0).bookItem.performLongClick();
        settle();
        assertEquals(View.VISIBLE, main.operateMenu.getVisibility());
        assertEquals(View.VISIBLE, row(0).checkBox.getVisibility());
        row(0).bookItem.performClick();
        settle();
        assertEquals(deleteCount(1), count.getText().toString());
        // checkall toggles: the first click selects all 3 books, the second clears them to 0.
        click(main, R.id.checkall);
        assertEquals(deleteCount(3), count.getText().toString());
        click(main, R.id.checkall);
        assertEquals(deleteCount(0), count.getText().toString());
        click(main, R.id.cancel);
        assertEquals(View.GONE, main.operateMenu.getVisibility());
        assertEquals(View.GONE, row(0).checkBox.getVisibility());

        menu(R.id.tvModifyAll);
        row(0).bookItem.performClick();
        settle();
        click(main, R.id.delete);
        // the book's files are deleted off the screen's thread, which does not run meanwhile
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConform).performClick();
        File folder = new File(FileConstants.BOOK_CACHE_PATH + gone._id);
        // Polls at most 500 times, parking 10,000,000 ns (10 ms) each time, so it waits up to
        // about 5 seconds for the folder to go.
        for (int i = 0; i < 500 && folder.exists(); i++) {
            LockSupport.parkNanos(10000000);
        }
        assertFalse(folder.exists());
        // settle lets the screen's thread apply the removal before the rows are read.
        settle();
        assertEquals("b101 b102 +", rows());
        assertFalse(AppUtils.hasBook(gone._id));
        assertEquals(View.GONE, main.operateMenu.getVisibility());

        menu(R.id.tvModifyAll);
        // While editing, back closes the edit bar and leaves selection mode instead of finishing
        // the activity.
        main.onBackPressed();
        settle();
        assertEquals(View.GONE, main.operateMenu.getVisibility());
        assertFalse(shelf.selectMode);
        assertFalse(main.isFinishing());
    }

    /** A finger drags the list down and lets go. */
    static void pull(View view) {
        // The touch goes down at y 50, moves through y 100 to 600 in six steps of 100 with times
        // offset by the same amount in ms, and lifts at 600: a downward drag of 550 pixels.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 600; y += 100) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        settle();
    }

    @Test
    public void aPullAsksTheServerForUpdatesOfTheShelfsBooksAndShowsTheNewChapterCounts() {
        // With FIRSTRECOMMEND true the shelf gets no newcomer books and holds only the add tile.
        PrefManager.getInstance().editor.putBoolean("FIRSTRECOMMEND", true).commit();
        openMain();
        assertEquals("+", rows());
        ZBook book = new ZBook();
        book._id = "b101";
        // The stored copy has one chapter and an update time; after the pull, progress reads "1/3"
        // from chapter index 0 and the update icon shows, so the chapter count has become 3.
        book.cpCount = 1;
        book.upTime = "2024-01-01 00:00:00";
        book.firstTime = "2023-03-12 09:30:00";
        book.hasLookBefore = true;
        AppUtils.saveBook(book);
        AppUtils.saveChapterIndex(book._id, 0);
        // a date formatted with a pattern of its own does not change how the update times compare
        TimeUtils.formatCurrentTime("yyyy");

        pull(shelf.xRefreshView);
        assertEquals("b101 +", rows());
        assertEquals(progress("1/3"), row(0).downProgress.getText().toString());
        assertEquals(View.VISIBLE, row(0).upIcon.getVisibility());
        // refreshing false shows the pull's refresh has ended.
        assertFalse(shelf.xRefreshView.refreshing);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShelfIsUploadedAndRestoreBringsItBackIntoAnEmptyShelf() {
        openMain();
        String shelved = rows();
        // the reader uploads the shelf when it closes
        row(0).bookItem.performClick();
        Robolectric.buildActivity(ReadActivity.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
        settle();

        // another device, with an empty shelf, past its first launch, where the first one's code was copied
        String first = AppUtils.getDeviceId();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a second device");
        AppDatabase.getDaoSession().zBookDao.deleteAll();
        // FIRSTBEGINAPP false marks the launch as past the first one, and FIRSTRECOMMEND true
        // keeps newcomer books off the empty shelf.
        PrefManager.getInstance().editor.putBoolean("FIRSTBEGINAPP", false).putBoolean("FIRSTRECOMMEND", true).commit();
        ((ClipboardManager) App.context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("devid", "dev_copy_qz_" + first));
        openMain();
        assertEquals("+", rows());
        // The copied code brings up a dialog, and confirming it refills the shelf with the books
        // shelved before.
        confirmDialog();
        assertEquals(shelved, rows());
    }
}
