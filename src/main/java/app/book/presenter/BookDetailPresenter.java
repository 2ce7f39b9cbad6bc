/*
 * Drives a book's detail screen: it looks up a book by the id in the intent, gets its chapter list
 * from local files or the network, and passes book and chapters to the view. openBook chooses one
 * of three paths: clear the stored data and refetch, refetch because of an update flag, or show
 * the local chapters. fetchChapters rebuilds the list from the server response, tags each chapter
 * with the book id and its position, clears both flags and stores the chapters in the background.
 * The fields book and chapters are shared by all these methods, and the subscriptions of
 * fetchChapters are kept so onDestroy can cancel them.
 */
package app.book.presenter;

import app.utils.AppUtils;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.UploadCloud;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.service.DownService;
import com.cydetro.bookreader.widget.page.data.Chapter;
import com.cydetro.bookreader.widget.page.data.ChapterDown;
import com.cydetro.bookreader.widget.page.data.ChaptersRoot;

import presenter.ViewPresenter;
import view.DetailPresenterBase;
import view.BookDetailView;
import app.database.AppDatabase;
import app.model.BookshelfChangeEvent;
import app.network.BookApiBuilder;
import app.reader.page.ChapterFiles;
import app.reader.page.BookHandover;
import app.rx.subscriber.ChapterObserver;
import app.util.AsyncRunner;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

public class BookDetailPresenter extends ViewPresenter<BookDetailView> implements DetailPresenterBase {

    /**
     * The book being shown. openBook, fetchChapters and markBookOpened use it without a null
     * check, so it must be set first, normally by loadBookFromIntent.
     */
    public ZBook book;
    /**
     * Chapters known for the book. The local query in openBook and the server list in
     * fetchChapters each replace it, and a failed fetch shows whatever it still holds.
     */
    public List<Chapter> chapters = new ArrayList<>();
    /**
     * Holds the fetchChapters subscriptions so that onDestroy can cancel them. uploadBooks does
     * not add its subscription here.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    // ---------- Lifecycle / intent handling ----------

    public void loadBookFromIntent(Intent intent) {
        // With an empty or missing id, book keeps whatever value it already had, and openBook runs
        // only if that value is non-null.
        String bookId = intent.getStringExtra("BOOKKEY");
        if (!TextUtils.isEmpty(bookId)) {
            book = (ZBook) BookHandover.getInstance().queryBook(bookId);
        }
        if (book != null) openBook();
    }

    // ---------- Book open flow ----------

    public void openBook() {
        // Local chapters are read first so that both the no-update path and a later failed fetch
        // have something to show.
        chapters = ChapterFiles.queryChapters(book.get_id());
        boolean inShelf = AppUtils.hasBook(book._id);
        view.setInShelf(inShelf);
        view.setTitle(book.xsTitle);

        // The open is stamped as the latest read time, both as a formatted string and as epoch
        // millis. These values are persisted only when the book is saved later, for example in the
        // cache-clean branch or in markBookOpened.
        book.readTime = TimeUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss");
        book.readMills = System.currentTimeMillis();

        // There are three cases. The cache-clean flag wipes the book's chapter files and stored
        // chapters and then refetches. The update flag refetches directly. Otherwise the local
        // list is shown, and only a null or empty local list leads to a fetch.
        if (book.canCleanCache) {
            // The cleanup runs on a background thread, and the fetch starts only after the
            // deletes, so newly fetched chapters are not removed. chapters still holds the local
            // list read above, so a failing fetch can still show the old list.
            AsyncTask.execute(() -> {
                ChapterFiles.deleteBook(book._id);
                AppUtils.saveBook(book);
                AppUtils.deleteChapters(book._id);
                fetchChapters();
            });
        } else if (book.existUpdate) {
            fetchChapters();
        } else {
            if (chapters != null && !chapters.isEmpty()) {
                // correctTotalCount is kept equal to the number of chapters shown; for example,
                // 120 local chapters give 120.
                book.correctTotalCount = chapters.size();
                view.showBookDetail(book, chapters);
            } else {
                fetchChapters();
            }
        }
    }

    // ---------- Data loading ----------

    public void fetchChapters() {
        // The request runs on the io scheduler and results arrive on the main thread, so every
        // view call in these callbacks happens on the UI thread.
        new BookApiBuilder()
                .loadChapters(book)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChapterObserver() {

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed fetch falls back to the chapters already held, so a book with
                        // local chapters still opens when the request fails.
                        if (chapters != null && !chapters.isEmpty()) {
                            view.showBookDetail(book, chapters);
                        } else {
                            view.showError();
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        ChaptersRoot root = (ChaptersRoot) o;
                        // A response without data is ignored and no view method is called, so the
                        // screen keeps its previous state.
                        if (root.data == null) return;

                        // A response marked not ok still has its chapters used after the toast.
                        // The toast shows the server message, or a string resource when the
                        // message is empty.
                        if (!root.ok) {
                            AppUtils.showToast(TextUtils.isEmpty(root.msg) ? App.getResString(R.string.keeping) : root.msg);
                        }

                        // The server list replaces the held list before the empty check, so an
                        // empty response also leaves chapters empty.
                        chapters = root.data.cps;

                        for (int i = 0; i < chapters.size(); i++) {
                            Chapter ch = chapters.get(i);
                            // Each chapter's num gets the response's cpUrl as a prefix; for
                            // example, cpUrl "b/" and num "7" become "b/7".
                            ch.num = root.data.cpUrl + ch.num;
                        }

                        if (chapters.isEmpty()) {
                            view.showError();
                            return;
                        }

                        // The count is set only once the list is known to be non-empty.
                        book.correctTotalCount = chapters.size();

                        // attach the book id and position to each chapter
                        for (int i = 0; i < chapters.size(); i++) {
                            Chapter ch = chapters.get(i);
                            // Each chapter gets the book id and its index in the list; for
                            // example, the third chapter gets index 2.
                            ch.setId(book._id);
                            ch.setCurrIndex(i);
                        }

                        // Both flags are cleared so that the next openBook shows the stored
                        // chapters instead of fetching again. The flags change only in memory here
                        // and the book is not saved.
                        book.existUpdate = false;
                        book.canCleanCache = false;
                        cacheChapters(chapters);

                        if (book != null && !TextUtils.isEmpty(book.xsTitle)) {
                            view.showBookDetail(book, chapters);
                        } else {
                            view.showError();
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    /**
     * The book's last-read time follows the reading (the shelf shows it and sorts by it); it is
     * stored with the book's next save.
     */
    public void updateReadProgress() {
        if (book == null) return;
        book.readTime = TimeUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss");
        book.readMills = System.currentTimeMillis();
    }

    // ---------- Events / persistence ----------

    public void notifyBookChanged() {
        // The shelf change event is posted from a background thread. Nothing is posted when no
        // book is loaded.
        if (book != null) {
            AsyncTask.execute(() -> EventBus.getDefault().post(new BookshelfChangeEvent()));
        }
    }

    public void startDownload(int start, int end) {
        // The toast is shown before the null check, so it appears even when no book is loaded and
        // nothing is downloaded.
        AppUtils.showToastRes(R.string.startcache);
        // The callback builds a download request covering chapter positions start to end and hands
        // it to the download service. It runs only after markBookOpened has saved the book.
        SuccessCallback callback = () -> {
            ChapterDown chapterDown = new ChapterDown();
            chapterDown.setName(book.xsTitle);
            chapterDown.setId(book._id);
            chapterDown.setCover(book.cover);
            chapterDown.setStartPosition(start);
            chapterDown.setEndPosition(end);
            chapterDown.setFinalDate(System.currentTimeMillis());
            DownService.startDownloadService(view.getViewContext(), chapterDown);
        };

        if (book != null) {
            // markBookOpened runs off the main thread, so the callback and the service start also
            // run there.
            AsyncTask.execute(() -> markBookOpened(callback));
        }
    }

    public static void insertChapters(List chapters) {
        // All rows are written in a single transaction, and rows that already exist are replaced.
        AppDatabase.getDaoSession().chapterDao.insertOrReplaceInTx(chapters);
    }

    public void cacheChapters(List<Chapter> chapters) {
        // The in-memory list is set at once while the database write runs in the background, so
        // callers see the new list before it is stored.
        this.chapters = chapters;
        AsyncTask.execute(() -> insertChapters(chapters));
    }

    // ---------- Uploads / cloud ----------

    public void uploadBooks(List<ZBook> books, boolean isMobileType) {
        // A null or empty books argument still sends a request, with an empty upload list.
        List<UploadCloud> list = new ArrayList<>();
        if (books != null && !books.isEmpty()) {
            for (ZBook zBook : books) {
                UploadCloud uploadCloud = new UploadCloud();
                uploadCloud.zs_id = zBook._id;
                // Each entry carries the book id, the chapter info value stored for that id, and
                // type 1 for mobile or 0 otherwise.
                uploadCloud.chapter = AppUtils.getChapterInfo(uploadCloud.zs_id).mValue;
                uploadCloud.type = isMobileType ? 1 : 0;
                list.add(uploadCloud);
            }
        }

        // The result is ignored: every callback is empty and the subscription is not kept.
        new BookApiBuilder()
                .uploadCloud(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChapterObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {}

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {}
                });
    }

    // ---------- Miscellaneous ----------

    public void markBookOpened(SuccessCallback callback) {
        // Marks the book as opened and saves it, which also stores the read time set in openBook.
        // It then notifies shelf listeners and updates the view on the main thread, because the
        // callers in this class run this method on a background thread.
        book.hasLookBefore = true;
        AppUtils.saveBook(book);
        EventBus.getDefault().post(new BookshelfChangeEvent());
        AsyncRunner.runOnMainThread(() -> view.setInShelf(true));
        if (callback != null) callback.success();
    }

    @Override
    public void onDestroy() {
        // clear disposes the fetch subscriptions so that late responses do not reach the view. The
        // presenter can still subscribe again afterwards.
        disposables.clear();
    }

    public interface SuccessCallback {
        void success();
    }
}
