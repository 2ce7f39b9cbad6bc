/*
 * Applies server update info to the locally stored books after HomePresenter.loadBooks asks about
 * them. For each entry it looks the book up in the database by _id and marks new updates. On a
 * changed first time it may reset the read position, and it may start a BookCacheTask. It then
 * saves the book with insertOrReplace. After the loop the presenter's books are reloaded sorted
 * and shown.
 */
package app.book.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.database.AppDatabase;
import app.rx.subscriber.ChapterObserver;
import app.util.TimeUtils;
import app.utils.AppUtils;
import app.utils.BookCacheTask;

import com.cydetro.bookreader.bean.UpdateInfo;
import com.cydetro.bookreader.bean.UpdateInfoData;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.dao.ZBookDao;

import java.util.List;

public class UpdateCallback extends ChapterObserver {

    public final HomePresenter presenter;
    /**
     * The list loadBooks already showed; onError shows it again.
     */
    public final List books;

    public UpdateCallback(HomePresenter presenter, List books){
        this.presenter=presenter;
        this.books = books;
    }

    @Override
    public void onError(@NonNull Throwable e) {

        // loadBooks sets presenter.books to this same list before subscribing, so this branch
        // normally shows the list again.
        if (presenter.books == null) {
            presenter.view.showEmpty();

        } else {
            presenter.view.showBooks(books);
        }

    }

    @Override
    public void onNext(@NonNull Object o) {
        UpdateInfoData updateInfoData = (UpdateInfoData) o;
        List<UpdateInfo> datas = updateInfoData.data;
        // A null data list skips the loop. Entries with no _id, and ids with no matching row, are
        // skipped as well.
        for (int i = 0; datas != null && i < datas.size(); i++) {
            UpdateInfo info = datas.get(i);
            if (info == null || TextUtils.isEmpty(info._id)) {
                continue;
            }
            ZBook book = AppDatabase.getDaoSession().zBookDao
                    .queryBuilder()
                    .where(ZBookDao.Properties._id.eq(info._id))
                    .build().unique();

            if (book != null) {
                book.lastChapter = info.cpNew;
                // existUpdate is set only when isAfter holds for the stored and server upTime, and
                // it is never cleared here.
                if (TimeUtils.isAfter(book.upTime, info.upTime)) {
                    book.existUpdate = true;
                }
                if (TimeUtils.isAfter(book.firstTime, info.firstTime)) {

                    int totalChapterCount;
                    // A correctTotalCount of 0 falls back to cpCount. For example, cpCount 120
                    // with a server cpCount of 100 gives 120 > 100, so the read position resets to
                    // 0.
                    if (book.correctTotalCount == 0) {
                        totalChapterCount = book.cpCount;
                    } else {
                        totalChapterCount = book.correctTotalCount;
                    }
                    if (totalChapterCount > info.cpCount) {
                        book.setCurrChar(0);
                    }
                    book.canCleanCache = true;
                }

                // The same total is worked out again, still before cpCount is overwritten below,
                // so the comparison uses the old stored count.
                int totalChapterCount;
                if (book.correctTotalCount == 0) {
                    totalChapterCount = book.cpCount;
                } else {
                    totalChapterCount = book.correctTotalCount;
                }
                if (totalChapterCount > info.cpCount) {
                    // The task runs on AsyncTask's default executor, off the main thread, while
                    // this loop goes on.
                    AsyncTask.execute(new BookCacheTask(book));
                }

                // Empty server times leave the stored times unchanged.
                if (!TextUtils.isEmpty(info.upTime)) {
                    book.upTime = info.upTime;
                }
                if (!TextUtils.isEmpty(info.firstTime)) {
                    book.firstTime = info.firstTime;
                }
                book.cpCount = info.cpCount;
                AppDatabase.getDaoSession().zBookDao.insertOrReplace(book);
            }
        }
        presenter.books = AppUtils.getSortedBooks();
        presenter.view.showBooks(presenter.books);
    }
}
