/*
 * Downloads a book's chapters over the network for a paged reader built on BasePageLoader.
 * loadChapter claims a chapter, fetches it on a pool of 20 threads and saves its text through
 * ChapterFiles. On the main thread it then asks the base loader to re-parse the chapter if it is
 * the current, previous or next one. Two shared lists keep a chapter from being fetched twice:
 * loadingIndexes holds positions and loadingUrls holds chapter URLs. The load*Chapter overrides
 * queue downloads before the base class parses, and refreshData re-fetches the chapter list,
 * compares the book's times and counts, and hands the new list to the listener.
 */
package com.cydetro.bookreader.widget.page;

import app.utils.AppUtils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import app.database.AppDatabase;
import app.network.BookApi;
import app.network.BookApiBuilder;
import app.rx.subscriber.ChapterObserver;
import app.util.AsyncRunner;
import app.util.TimeUtils;
import app.reader.page.BasePageLoader;
import app.reader.page.ChapterFiles;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.widget.page.anima.BaseAnimation;
import com.cydetro.bookreader.widget.page.data.Chapter;
import com.cydetro.bookreader.widget.page.data.ChapterListNet;
import com.cydetro.bookreader.widget.page.data.ChaptersRoot;
import com.cydetro.bookreader.widget.page.data.DataChapter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class NetPageLoader extends BasePageLoader {
    /**
     * Chapter URLs (Chapter.num) with a download in flight. Every access holds this object's
     * monitor, either through notifyUrl or inside the synchronized loadChapter.
     */
    public List<String> loadingUrls;
    /**
     * Chapter positions claimed by loadChapter. An index is added before the work is queued and
     * removed on success, on error, or when no download turns out to be needed.
     */
    public List<Integer> loadingIndexes;
    public ExecutorService threadPool;
    public Scheduler scheduler;

    public enum listHandle{
        ADD, REMOVE, CHECK
    }

    /**
     * ADD and REMOVE always return true, and CHECK returns whether the URL is in flight.
     * ArrayList.remove drops only the first equal entry, so a URL added twice needs two removals.
     */
    public final synchronized boolean notifyUrl(listHandle handle, String url){
        if(handle == listHandle.ADD){
            loadingUrls.add(url);
            return true;
        }else if(handle == listHandle.REMOVE){
            loadingUrls.remove(url);
            return true;
        }else {
            return loadingUrls.indexOf(url) != -1;
        }
    }

    public NetPageLoader(ZPage pageView, ZBook book, PageLoaderListener listener) {
        super(pageView, book, listener);
        loadingUrls = new ArrayList<>();
        // Synchronized: the download threads release indexes while loadChapter adds them.
        loadingIndexes = Collections.synchronizedList(new ArrayList<>());
        // Twenty threads, matching the cap of 20 in-flight URLs that loadChapter checks.
        threadPool = Executors.newFixedThreadPool(20);
        // Wraps the pool so the Observable's creation and request run on these threads.
        scheduler = Schedulers.from(threadPool);
    }

    /** True once the chapter's text is in the cache. */
    @SuppressLint("DefaultLocale")
    @Override
    public boolean isChapterValid(Chapter chapter) {
        return ChapterFiles.isChapterCached(chapter);
    }

    @Override
    public String loadChapterText(Chapter chapter) {
        // Reads from the same ChapterFiles store that loadChapter's success path writes to.
        return ChapterFiles.readChapter(chapter);
    }


    @Override
    public void release() {
        super.release();
        // shutdown lets tasks already submitted to the pool run, but it takes no new ones.
        threadPool.shutdown();
    }

    @SuppressLint("DefaultLocale")
    public final synchronized void loadChapter(final int index) {
        // The early returns run in order: index already claimed, the cap reached, then index out
        // of range or its URL in flight. None of them claims the index, so a later call can try
        // again. For example, index 5 with 20 URLs loading returns here unclaimed.
        if(loadingIndexes.contains(index)){
            return;
        }

        // at most 20 downloads at a time
        if(loadingUrls.size() >= 20){
            return;
        }

        // The bounds check comes first, so get(index) is reached only for an index below the list
        // size.
        if(index >= listener.getChapters().size() || notifyUrl(listHandle.CHECK, listener.getChapters().get(index).num)){
            return;
        }

        // The index is claimed while the lock is held, so a concurrent call for the same index
        // stops at the contains check.
        loadingIndexes.add(index);

        if (book != null && listener.getChapters().size() > 0){
            // Read once now; the handlers use it for the request and for saving, while the emitter
            // body reads the list again when it runs on the pool.
            final Chapter requested = listener.getChapters().get(index);
            Observable.create(emitter -> {
                // Runs on a pool thread. A download happens only when the device is online and the
                // chapter is not cached. Otherwise the index is freed, and a cached chapter
                // completes without emitting, so nothing is requested.
                boolean load = AppUtils.isNetworkConnected() && !isChapterValid(listener.getChapters().get(index));
                if(load){
                    notifyUrl(listHandle.ADD, listener.getChapters().get(index).num);
                    emitter.onNext(index);
                }else {
                    if(loadingIndexes.contains(index)){
                        loadingIndexes.remove(Integer.valueOf(index));
                    }
                    // Offline, a chapter that is not cached fails as a failed download does.
                    if (!isChapterValid(listener.getChapters().get(index))) {
                        emitter.onError(new IOException());
                    }
                }
                // Completing after the emit lets flatMap finish once the inner request completes.
                emitter.onComplete();
            }).flatMap(integer -> new BookApiBuilder().createRetrofit("https://api.reader.example").create(BookApi.class)
                    .getDataChapter(requested.num, AppUtils.getVersionCode(), AppUtils.getVersionName(), "com.example.reader")
            ).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new ChapterObserver() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onNext(Object o) {
                    // Runs on the main thread because of observeOn.
                    DataChapter chapter = (DataChapter) o;
                    long currentTimeMillis = System.currentTimeMillis();
                    // Stamps an expiry one hour ahead; at 1,000,000 ms now it becomes 4,600,000.
                    chapter.setTimeMillis(currentTimeMillis + TimeUnit.HOURS.toMillis(1));
                    // Position, book id and URL come from the requested chapter, tying the
                    // response to the chapter that was asked for.
                    chapter.setChaPos(requested.getCurrIndex());
                    chapter.id = book._id;
                    chapter.setChaUrl(requested.num);

                    // The text is saved before the URL and index are released and the re-parse
                    // runs, so the re-parse finds the chapter cached.
                    ChapterFiles.saveChapter(requested.getId(), requested.getCurrIndex(), requested.getDurChapterName(), chapter.getDurChapterContent());
                    // Frees the URL and the index so a later call may fetch it again.
                    notifyUrl(listHandle.REMOVE, chapter.getChaUrl());
                    loadingIndexes.remove(Integer.valueOf(index));
                    invokeSuperForPage(chapter.getChaPos());
                }

                @Override
                public void onError(Throwable e) {
                    // The URL is removed only while the index is still inside the current list,
                    // since the list may have been replaced by a shorter one.
                    if(loadingIndexes.contains(index)){
                        loadingIndexes.remove(Integer.valueOf(index));
                    }

                    if(index < listener.getChapters().size()){
                        notifyUrl(listHandle.REMOVE, listener.getChapters().get(index).num);
                    }
                    // The chapter on screen cannot be shown: the reader shows its error view.
                    if (index == chapterIndex) {
                        listener.showError();
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    // Registered in disposables, like the refreshData subscription.
                    disposables.add(d);
                }
            });
        }
    }

    // re-parses the downloaded chapter if it is the current, previous or next one
    private void invokeSuperForPage(int pos){
        // The super calls reach the base methods directly, skipping this class's overrides, so
        // re-parsing queues no further downloads. For example, with chapterIndex 7, pos 8 runs
        // only loadNextChapter.
        if(pos == chapterIndex){
            super.loadCurrentChapter();
        }

        if(pos == chapterIndex-1){
            super.loadPrevChapter();
        }

        if(pos == chapterIndex+1){
            super.loadNextChapter();
        }
    }

    @Override
    public void loadCurrentChapter() {
        // Queues a window of up to four chapters before the base parse. With chapterIndex 10 and
        // correctTotalCount 12, only chapters 10 and 11 are queued.
        for (int i = chapterIndex; i < Math.min((chapterIndex + 4), book.correctTotalCount); i++) {
            loadChapter(i);
        }
        super.loadCurrentChapter();


    }

    @Override
    public void loadNextChapter() {
        // Uses the same window as loadCurrentChapter, starting at the current index rather than the
        // next one.
        for (int i = chapterIndex; i < Math.min((chapterIndex + 4), book.correctTotalCount); i++) {
            loadChapter(i);
        }

        super.loadNextChapter();
    }

    @Override
    public void loadPrevChapter() {
        // Only the previous chapter is queued; at index 0 nothing is.
        int index = chapterIndex;
        if(index >= 1){
            loadChapter(index-1);
        }
        super.loadPrevChapter();
    }

    @Override
    public void refreshData() {
        // The toast shows even when there is no book.
        AppUtils.showToastRes(R.string.catlogrefresh);
        if(book == null){
            return;
        }

        new BookApiBuilder().loadChapters(book).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Object o) {
                ChaptersRoot chaptersRoot = (ChaptersRoot) o;
                // Marked loaded even when the response body is empty.
                isLoaded = true;
                if (chaptersRoot != null){
                    ChapterListNet chapterListNet = chaptersRoot.data;
                    if (chapterListNet != null){
                        List<Chapter> chapters = chapterListNet.cps;
                        if (chapters != null){
                            // Each chapter gets the book id and its list position, and its num is
                            // prefixed with cpUrl. That full URL is what loadChapter requests and
                            // keys loadingUrls on; cpUrl "a/" and num "1" give "a/1".
                            for (int i = 0; i < chapters.size(); i++) {
                                Chapter chapter = chapters.get(i);
                                chapter.setId(book._id);
                                chapter.setCurrIndex(i);
                                chapter.num = chaptersRoot.data.cpUrl + chapter.num;
                            }
                            // This count bounds the download window in loadCurrentChapter and
                            // loadNextChapter.
                            book.correctTotalCount = chapters.size();
                            // The branches are tried in order. A newer firstTime clears the cached
                            // files and stored chapters. A newer upTime clears only the stored
                            // chapters. Otherwise the chapter counts decide.
                            boolean firstTimeNewer = TimeUtils.isAfter(book.firstTime, chaptersRoot.data.firstTime);
                            boolean upTimeNewer = TimeUtils.isAfter(book.upTime, chaptersRoot.data.upTime);//此值主要对比是否有更新
                            if (firstTimeNewer){
                                // A stored count above the new one resets reading to chapter 0;
                                // for example, 120 stored against 100 new chapters.
                                if (book.cpCount > book.correctTotalCount){
                                    book.setCurrChar(0);
                                }
                                book.firstTime = chaptersRoot.data.firstTime;
                                // The disk work runs off the main thread, and the listener gets
                                // the new list only after it finishes, back on the main thread.
                                AsyncTask.execute(()->{
                                    ChapterFiles.deleteBook(book._id);
                                    AppUtils.saveBook(book);
                                    AppUtils.deleteChapters(book._id);
                                    AsyncRunner.runOnMainThread(()->{
                                        AppUtils.showToastRes(R.string.hasnewchapter);
                                        listener.setChapters(chapters);
                                    });
                                });
                            }else if (upTimeNewer){
                                book.upTime = chaptersRoot.data.upTime;
                                AsyncTask.execute(()->{
                                    AppUtils.saveBook(book);
                                    AppUtils.deleteChapters(book._id);
                                    AsyncRunner.runOnMainThread(()->{
                                        AppUtils.showToastRes(R.string.hasnewchapter);
                                        listener.setChapters(chapters);
                                    });
                                });
                            }else {
                                if (book.cpCount > book.correctTotalCount){
                                    AsyncTask.execute(()->{
                                        AppUtils.deleteChapters(book._id);
                                        AppUtils.saveBook(book);
                                        AsyncRunner.runOnMainThread(()->{
                                            AppUtils.showToastRes(R.string.hasnewchapter);
                                            listener.setChapters(chapters);
                                        });
                                    });
                                }else if(chapters.size() > listener.getChapters().size()){
                                    AppUtils.showToastRes(R.string.hasnewchapter);
                                    // A longer list is stored in the background while the listener
                                    // is updated at once.
                                    AsyncTask.execute(()-> AppDatabase.getDaoSession().chapterDao.insertOrReplaceInTx(chapters));
                                    listener.setChapters(chapters);
                                }else {
                                    AppUtils.showToastRes(R.string.nonewchapter);
                                }
                            }
                        }
                    }
                }
                // Restores the reading position from the book, which the firstTime branch may have
                // reset to chapter 0.
                setCurrentPosition(book.getCurrChar(), book.getCurrPage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                String errorMsg = e.getMessage();
                // A placeholder chapter is created for the current index if the slot is empty, so
                // the error has somewhere to show.
                if (getCurrentSlot().chapter == null)
                    getCurrentSlot().chapter = new TxtChapter(chapterIndex);
                // A chapter that already finished loading keeps its content; only one that has not
                // finished is marked ERROR.
                if (getCurrentSlot().chapter.status != TxtChapter.Status.FINISH) {
                    getCurrentSlot().chapter.setStatus(TxtChapter.Status.ERROR);
                    getCurrentSlot().chapter.errorMessage = errorMsg;
                    // Paged modes refresh the page, while scroll mode redraws page 0; both paths
                    // then invalidate the view.
                    if (pageMode != BaseAnimation.Mode.SCROLL) {
                        refreshPage();
                    } else {
                        pageView.drawPage(0);
                    }
                    pageView.invalidate();
                }
            }
        });
    }
}
