/*
 * Downloads the uncached chapters in one book's chosen range one at a time, reports progress
 * through DownService, and ends through TaskListener's onFinish or onError. The constructor builds
 * the queue on an io thread from the stored chapter list. On the main thread it then starts the
 * task if the service is idle and announces it. start calls loadNext, which picks the first queued
 * chapter not yet cached; downloadChapter fetches and saves it and removes it from the queue;
 * onChapterDone then loads the next chapter or stops. Download subscriptions go into one
 * CompositeDisposable so stop cancels the request in flight, and the running flag decides whether
 * callbacks carry on.
 */
package app.download.task;

import app.network.ApiClient;
import app.network.BookApi;
import app.network.BookApiBuilder;
import app.reader.page.ChapterFiles;
import app.rx.subscriber.ChapterObserver;
import app.utils.AppUtils;

import android.text.TextUtils;

import com.cydetro.bookreader.service.DownService;
import com.cydetro.bookreader.widget.page.data.CacheChapter;
import com.cydetro.bookreader.widget.page.data.Chapter;
import com.cydetro.bookreader.widget.page.data.ChapterDown;
import com.cydetro.bookreader.widget.page.data.DataChapter;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 下载任务
 */
public abstract class DownloadTask implements TaskListener {

    /**
     * 任务索引值
     */
    public int taskIndex;
    /**
     * 章节下载记录
     */
    public ChapterDown chapterDown;

    /**
     * Queue of chapters still to fetch, in range order; each entry is removed once it is saved,
     * fails or is found cached, so an empty queue means the task has nothing left.
     */
    public List<CacheChapter> pendingChapters;
    /**
     * Holds the constructor's load and every chapter download; once disposed, RxJava disposes
     * anything added later at once, which is why start replaces it.
     */
    public CompositeDisposable subscription;
    /**
     * True from start until stop or a total failure; progress updates, onChapterDone and the
     * download error branches act only while it is set.
     */
    public boolean running;
    /**
     * Set once loadNext finds nothing uncached left; after that loadNext does nothing, and neither
     * start nor stop clears it.
     */
    public boolean finished;
    /**
     * 任务所属的下载服务
     */
    public DownService service;

    /**
     * 下载任务构造函数
     * @param service 下载服务
     * @param index 任务索引值
     * @param down 任务对应章节
     */
    public DownloadTask(DownService service, int index, ChapterDown down) {
        this.service = service;
        this.running = false;
        this.finished = false;
        this.taskIndex = index;
        this.chapterDown = down;
        pendingChapters = new ArrayList<>();
        subscription = new CompositeDisposable();
        // Throwing inside create, for example when a position lies outside the stored chapter
        // list, reaches onError below and marks the record as not useful.
        Observable.create(emitter -> {
            List<Chapter> serializedChapters = ChapterFiles.queryChapters(chapterDown.getBookId());
            // 章节列表有效
            if (serializedChapters != null && !serializedChapters.isEmpty()) {

                // Both ends are inclusive: start 3 and end 5 check three chapters, and if chapter
                // 4 is already cached the queue holds 3 and 5 and the cache size is 2.
                for (int i = down.getStartPosition(); i <= down.getEndPosition(); i++) {
                    CacheChapter cacheChapter = new CacheChapter();
                    cacheChapter.setBookName(down.getName());
                    cacheChapter.setBookId(down.getBookId());
                    cacheChapter.setCurrChaIndex(serializedChapters.get(i).getCurrIndex());
                    cacheChapter.setCurrChaName(serializedChapters.get(i).getDurChapterName());
                    cacheChapter.setCurrChaUrl(serializedChapters.get(i).num);
                    if (!ChapterFiles.isChapterCached(serializedChapters.get(i))) {
                        pendingChapters.add(cacheChapter);
                    }
                }
            }
            // With no stored chapter list, the queue stays empty and the cache size is 0, but the
            // record is still emitted.
            chapterDown.setCacheSize(pendingChapters.size());
            emitter.onNext(down);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ChapterObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                DownloadTask.this.subscription.add(d);
            }

            @Override
            public void onNext(Object obj) {
                ChapterDown down1 = (ChapterDown) obj;
                // A record that is not useful finishes at once without starting or being
                // announced.
                if (down1.isUsefull()) {
                    // The task (held in tasks since DownService.startDownload) is announced even
                    // when DownService.checkIdle refuses to start it now.
                    if (DownService.checkIdle(service)) {
                        start(service.scheduler);
                    }
                    DownService.broadcastTask(service, "APPENDTASK", down1);
                    // start() may have found every chapter cached meanwhile and emptied the queue.
                    if (!isPendingEmpty()) {
                        DownloadTask.this.notifyChapter(DownloadTask.this.pendingChapters.get(0));
                    }
                } else {
                    onFinish(down1);
                }
            }

            @Override
            public void onError(Throwable e) {
                chapterDown.setUsefull(false);
                DownloadTask.this.onError(down);
            }
        });
    }

    /**
     * 下载任务停止
     */
    public void stop() {
        // Disposing cancels the download in flight, so its callbacks no longer arrive.
        if (!subscription.isDisposed()) {
            subscription.dispose();
        }
        running = false;
        // The listener runs before the queue is cleared, so it still sees the chapters that were
        // left.
        onFinish(chapterDown);
        if (!isPendingEmpty()) {
            pendingChapters.clear();
            return;
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 下载任务开始
     * @param scheduler 调度器
     */
    public void start(Scheduler scheduler) {
        if (!isPendingEmpty()) {
            // A fresh container is needed after stop, because a disposed one would cancel each new
            // download as soon as it was added.
            if (subscription.isDisposed()) {
                subscription = new CompositeDisposable();
            }
            running = true;
            // 载入下一个待缓存章节
            loadNext(scheduler);
        }
    }

    public boolean isPendingEmpty() {
        return pendingChapters.isEmpty();
    }

    /**
     * 载入一个章节
     * @param scheduler 调度器主体
     */
    public final synchronized void loadNext(Scheduler scheduler) {
        if (isPendingEmpty()) {
            return;
        }
        if (!finished) {
            // No scheduler is set here, so the scan and its callbacks run on the calling thread
            // before loadNext returns; this subscription is not added to the container.
            Observable.create(emitter -> {
                CacheChapter pickChapter = null;
                // Iterating over a copy lets removeChapter shrink the real queue during the loop
                // without breaking the iteration.
                for (CacheChapter pendingChapter : new ArrayList<>(pendingChapters)) {
                    // 取出一个尚未被缓存的章节，下次遍历之前，移除已缓存过的章节
                    if (!ChapterFiles.isCached(pendingChapter)) {
                        pickChapter = pendingChapter;
                        break;
                    }
                    removeChapter(pendingChapter);
                }
                // RxJava takes no null item, so a queue left with no uncached chapter completes.
                if (pickChapter != null) {
                    emitter.onNext(pickChapter);
                } else {
                    emitter.onComplete();
                }
            }).subscribe(new ChapterObserver() {
                @Override
                public void onError(Throwable e) {
                    DownloadTask.this.onError(chapterDown);
                }

                @Override
                public void onNext(Object cacheChapter) {
                    CacheChapter cacheChapter1 = (CacheChapter) cacheChapter;
                    if (cacheChapter1 != null) {
                        downloadChapter(cacheChapter1, scheduler);
                    } else {
                        finished = true;
                    }
                }

                @Override
                public void onComplete() {
                    // Every chapter left was cached meanwhile: the task is done, and stop()
                    // reports it finished.
                    finished = true;
                    stop();
                }
            });
        }
    }

    /**
     * 下载章节
     * @param chapter 待下载的章节
     * @param scheduler 调度器主体
     */
    public final synchronized void downloadChapter(CacheChapter chapter, Scheduler scheduler) {
        // Progress is shown before the fetch starts, naming the chapter being fetched.
        if (running) {
            DownService.updateProgress(service, chapter, chapterDown);
        }
        Observable.create(emitter -> {
                if (!ChapterFiles.isCached(chapter)) {
                    emitter.onNext(chapter);
                } else {
                    // The message text is the marker that onError below matches, so the two
                    // strings must stay identical.
                    emitter.onError(new Exception("cached"));
                }
                emitter.onComplete();
            }).flatMap(chapter1 -> {
                ApiClient builder = new BookApiBuilder();
                String currChaUrl = chapter.getCurrChaUrl();
                return builder.createRetrofit("https://api.novel-service.example").create(BookApi.class).getDataChapter(currChaUrl, AppUtils.getVersionCode(), AppUtils.getVersionName(), "YOUR_APP_ID");
            }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new ChapterObserver() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Adding the request here is what lets stop cancel it.
                    DownloadTask.this.subscription.add(d);
                }

                @Override
                public void onNext(Object data) {
                    DataChapter data1 = (DataChapter) data;
                    long currentTimeMillis = System.currentTimeMillis();
                    // The saved chapter expires one hour later: a fetch at 1,000,000 ms stores
                    // 4,600,000 ms.
                    data1.setTimeMillis(currentTimeMillis + TimeUnit.HOURS.toMillis(1));
                    data1.setChaPos(chapter.getCurrChaIndex());
                    ChapterDown chapterDown = DownloadTask.this.chapterDown;
                    if (chapterDown != null) {
                        data1.id = chapterDown.getBookId();
                    }
                    data1.setChaUrl(chapter.getCurrChaUrl());
                    ChapterFiles.saveChapter(chapter.getBookId(), chapter.getCurrChaIndex(), chapter.getCurrChaName(), data1.getDurChapterContent());
                    removeChapter(chapter);
                    // Captured before onChapterDone, because that call may reach stop, which
                    // clears running and the queue.
                    boolean last = running && isPendingEmpty();
                    onChapterDone(DownloadTask.this, scheduler, true);
                    // The last chapter's count is shown at once, so the notification ends at the
                    // final progress rather than at the one before it.
                    if (last) {
                        service.showProgressNotification(chapter, chapterDown);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    removeChapter(chapter);
                    // An already cached chapter counts as done but not as a success, so the task
                    // moves on or stops without raising the success count.
                    if (TextUtils.equals(e.getMessage(), "cached")) {
                        DownloadTask.this.onChapterDone(DownloadTask.this, scheduler, false);
                    } else if (!running) {
                    } else if (isPendingEmpty()) {
                        // The last chapter failed, so the task ends as failed only if no chapter
                        // succeeded; stop() reports it as finished.
                        if (chapterDown.getSuccSize() == 0) {
                            running = false;
                            DownloadTask.this.onError(DownloadTask.this.chapterDown);
                        } else {
                            DownloadTask.this.stop();
                        }
                    } else {
                        // A failed chapter that is not the last is skipped, and the next one is
                        // loaded.
                        DownloadTask.this.loadNext(scheduler);
                    }
                }
            });
    }

    public final void notifyChapter(CacheChapter chapter) {
        if (!running) {
            return;
        }
        DownService.updateProgress(service, chapter, chapterDown);
    }

    /**
     * Removing a chapter that is not queued leaves the list unchanged; synchronized on the task,
     * like loadNext and downloadChapter.
     */
    public final synchronized void removeChapter(CacheChapter chapter) {
        pendingChapters.remove(chapter);
    }

    /**
     * With queue [A, B], a successful A raises the success count, broadcasts PENDING and loads B;
     * a successful B leaves the queue empty and calls stop, which reports the finish.
     */
    public static void onChapterDone(DownloadTask task, Scheduler scheduler, boolean success) {
        if (task.running) {
            // 处理成功数
            if (success) {
                task.chapterDown.successCountAdd();
            }
            // 如果还有未进行的，接着下载
            if (!task.isPendingEmpty()) {
                DownService.broadcastTask(task.service, "PENDING", task.chapterDown);
                task.loadNext(scheduler);
            } else {
                // 任务结束，stop() 报告完成
                task.stop();
            }
        }
    }

    /**
     * Static form of removeChapter for callers that hold only the task.
     */
    public static void removeFromTask(DownloadTask task, CacheChapter chapter) {
        task.removeChapter(chapter);
    }
}
