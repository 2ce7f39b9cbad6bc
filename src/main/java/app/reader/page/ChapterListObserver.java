/*
 * Handles a chapter-list response for the loader's book. It registers its subscription with the
 * loader, and stamps each chapter with the book id, its list position and a num prefixed by the
 * response's cpUrl. It then stores the list in the database on a background thread, passes the
 * list to the loader's listener, and restores the saved reading position. A failed request changes
 * no loader state.
 */
package app.reader.page;

import android.os.AsyncTask;

import app.database.AppDatabase;
import app.rx.subscriber.ChapterObserver;

import com.cydetro.bookreader.widget.page.NetPageLoader;
import com.cydetro.bookreader.widget.page.data.Chapter;
import com.cydetro.bookreader.widget.page.data.ChaptersRoot;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class ChapterListObserver extends ChapterObserver {
    public final NetPageLoader loader;

    public ChapterListObserver(NetPageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Kept in the loader's disposables so the loader can dispose of the request.
        loader.disposables.add(d);
    }

    @Override
    public void onNext(Object o) {
        ChaptersRoot root = (ChaptersRoot) o;
        // Set before the null checks, so even a null or empty response counts as loaded.
        loader.isLoaded = true;
        if (root != null && root.data != null && root.data.cps != null) {
            final List<Chapter> chapters = root.data.cps;
            loader.book.correctTotalCount = chapters.size();
            if (!chapters.isEmpty()) {
                for (int i = 0; i < chapters.size(); i++) {
                    Chapter chapter = chapters.get(i);
                    // queryChapters filters by this book id and orders by the list position set
                    // next, so the list reads back in the same order.
                    chapter.setId(loader.book._id);
                    chapter.setCurrIndex(i);
                    chapter.num = root.data.cpUrl + chapter.num;
                }
                // The insert runs off the calling thread, and the listener gets the list without
                // waiting for it.
                AsyncTask.execute(() -> {
                    AppDatabase.getDaoSession().chapterDao.insertOrReplaceInTx(chapters);
                });
                loader.listener.setChapters(chapters);
            }
        }
        // Runs for every successful response, an empty one included.
        loader.setCurrentPosition(loader.book.getCurrChar(), loader.book.getCurrPage());
    }

    @Override
    public void onError(Throwable e) {
    }
}
