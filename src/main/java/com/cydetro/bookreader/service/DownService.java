/*
 * Runs chapter downloads as a foreground service. APPENDTASK intents queue a ChapterDown as a
 * DownloadTask in tasks, keyed by an ever-increasing counter, and tasks are started on a
 * single-thread scheduler. When a task finishes or fails it removes itself and broadcasts
 * DELETETASK. A second later startNextTask starts the oldest waiting task or, if none are left,
 * broadcasts FINISH and stops the service. Progress is drawn at most once a second into a
 * notification whose delete button broadcasts CLEAR back to ButtonReceiver, which also shuts the
 * service down.
 */
package com.cydetro.bookreader.service;

import app.utils.AppUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.download.task.DownloadTask;
import app.download.task.TaskListener;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;
import com.cydetro.bookreader.widget.page.data.CacheChapter;
import com.cydetro.bookreader.widget.page.data.ChapterDown;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownService extends Service {
    /**
     * Waiting and running tasks keyed by taskCounter. SparseArray keeps keys sorted and keys only
     * increase, so index order is insertion order and index 0 is the oldest task.
     */
    public final SparseArray<TaskListener> tasks = new SparseArray<>();
    /**
     * Only grows, so every task in one service instance gets a distinct key even after earlier
     * ones are removed.
     */
    public int taskCounter = 0;
    /**
     * Set in onCreate and cleared in onDestroy; notifyProgressThrottled checks it to skip
     * notifications once the service is being destroyed.
     */
    public static boolean isRunning = false;
    /**
     * Time of the last shown progress notification in ms; it starts at 0, so the first update
     * always shows.
     */
    public long lastProgressTime;
    public ButtonReceiver buttonReceiver;
    /**
     * Bound to the main looper, so the delayed startNextTask calls run on the main thread
     * whichever thread posts them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ExecutorService executor;
    public Scheduler scheduler;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        // API 26+ posts nothing on a channel that was never created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("DOWNCHANNEL",
                    getString(R.string.downbooktitle), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, "DOWNCHANNEL")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setOngoing(false)
                .setContentTitle(getString(R.string.downbooktitle))
                .setContentText(getString(R.string.downbookdesc))
                .build();
        // Uses the same id 100001 as showProgressNotification, so later progress notifications
        // replace this one instead of adding a second.
        startForeground(100001, notification);

        // A fixed pool of one thread. Its Schedulers.from wrapper is what startNextTask hands to
        // each task.
        executor = Executors.newFixedThreadPool(1);
        scheduler = Schedulers.from(executor);

        // Registered once per instance for the CLEAR action that the notification's delete button
        // sends.
        if (buttonReceiver == null) {
            buttonReceiver = new ButtonReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("CLEAR");
            this.registerReceiver(buttonReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no more CLEAR broadcasts reach this instance while it shuts
        // down.
        if (buttonReceiver != null) {
            unregisterReceiver(buttonReceiver);
            buttonReceiver = null;
        }

        // Stops every held task, newest first; the entries themselves are left in the map.
        int len = tasks.size();
        for (int i = len - 1; i >= 0; i--) {
            ((DownloadTask) tasks.valueAt(i)).stop();
        }
        // Cleared before the executor shuts down, so notifyProgressThrottled stops redrawing from
        // here on.
        isRunning = false;

        // shutdown lets work already queued finish but rejects new submissions, and it does not
        // wait.
        executor.shutdown();

        // Passing true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; clients reach the service only through start intents and broadcasts.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored. The inherited return value asks the system to restart the
        // service after it is killed, and such a restart delivers a null intent.
        if (intent != null) {
            String action = intent.getAction();
            // An intent without an action ends the whole service rather than being ignored.
            if (action == null) {
                sendFinishAndStop();
            } else {
                switch (action) {
                    case "APPENDTASK":
                        // Duplicates are dropped inside startDownload via isDownloading.
                        ChapterDown task = intent.getParcelableExtra("DOWNSINGLE");
                        if (task != null) startDownload(task);
                        break;
                    case "DELETETASK":
                        // The extra is matched against getBookId of each task's chapter. Only the
                        // newest matching task is stopped, because the loop breaks on the first
                        // hit, and it is not removed from tasks here.
                        String id = intent.getStringExtra("DOWNURL");
                        if (id != null) {
                            int count = tasks.size();
                            DownloadTask one;
                            ChapterDown chapterDown;
                            for (int i = count - 1; i >= 0; i--) {
                                one = (DownloadTask) tasks.valueAt(i);
                                chapterDown = one.chapterDown;
                                if (chapterDown != null && TextUtils.equals(id, chapterDown.getBookId())) {
                                    one.stop();
                                    break;
                                }
                            }
                        }
                        break;
                    // Replies with a DOWN broadcast listing every queued chapter, newest key
                    // first. With nothing queued no reply is sent at all, so a listener gets no
                    // message rather than an empty list.
                    case "DOWN":
                        DownloadTask one;
                        ChapterDown chapterDown;
                        ArrayList<ChapterDown> books = new ArrayList<>();
                        for (int i = tasks.size() - 1; i >= 0; i--) {
                            one = (DownloadTask) tasks.valueAt(i);
                            chapterDown = one.chapterDown;
                            if (chapterDown != null) {
                                books.add(chapterDown);
                            }
                        }
                        if (!books.isEmpty()) {
                            Intent reply = new Intent("DOWN");
                            reply.putParcelableArrayListExtra("DOWNLIST", books);
                            sendBroadcast(reply);
                        }
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Broadcasts FINISH and asks the system to stop the service; onDestroy then stops any tasks
     * still held.
     */
    public final void sendFinishAndStop() {
        sendBroadcast(new Intent("FINISH"));
        stopSelf();
    }

    /**
     * Checks every held task, running or waiting, with ChapterDown.equals, so a chapter is queued
     * at most once while its task stays in the map.
     */
    public final synchronized boolean isDownloading(ChapterDown newTask) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            DownloadTask task = (DownloadTask) tasks.valueAt(i);
            if (task.chapterDown.equals(newTask)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: with key 3 running and key 5 waiting, isIdle is false and nothing starts. Once 3
     * removes itself, the next call starts 5 on the scheduler. An empty map ends the service
     * instead.
     */
    public void startNextTask() {
        if (tasks.size() == 0) {
            sendFinishAndStop();
        } else if (isIdle()) {
            DownloadTask next;
            // Ascending index means ascending key, so the earliest queued idle task wins; only one
            // is started per call.
            for (int i = 0; i < tasks.size(); i++) {
                next = (DownloadTask) tasks.valueAt(i);
                if (!next.isRunning()) {
                    next.start(scheduler);
                    break;
                }
            }
        }
    }

    // True when no task is currently running
    public final boolean isIdle() {
        boolean idle = true;
        int len = tasks.size();
        DownloadTask one;
        int run = 0;
        // The run < 1 condition ends the scan as soon as one running task is found.
        for (int i = len - 1; i >= 0 && run < 1; i--) {
            one = (DownloadTask) tasks.valueAt(i);
            if (one.running) {
                run++;
            }
        }
        if (run >= 1) {
            idle = false;
        }
        return idle;
    }

    public final void sendTaskBroadcast(String action, ChapterDown task) {
        Intent intent = new Intent(action);
        intent.putExtra("DOWNSINGLE", task);
        sendBroadcast(intent);
    }

    public final synchronized void startDownload(ChapterDown newTask) {
        if (isDownloading(newTask))
            return;
        // Pre-increment gives keys 1, 2, 3 and so on; the same number is handed to the task as its
        // index.
        taskCounter++;
        tasks.put(taskCounter, new DownloadTask(this, taskCounter, newTask) {
            @Override
            public void onError(ChapterDown chapterDown) {
                // The indexOfValue check skips removal if the entry is already gone.
                if (tasks.indexOfValue(this) >= 0) {
                    tasks.remove(this.taskIndex);
                }
                // downloadfail is a format string filled with the chapter's name in the default
                // locale.
                AppUtils.showToast(String.format(Locale.getDefault(), App.getResString(R.string.downloadfail), chapterDown.getName()));
                sendTaskBroadcast("DELETETASK", chapterDown);
                // Waits one second, then picks the next task on the main thread through handler.
                handler.postDelayed(() -> startNextTask(), 1000);
            }

            @Override
            public void onFinish(ChapterDown chapterDown) {
                if (tasks.indexOfValue(this) >= 0) {
                    tasks.remove(taskIndex);
                }
                sendTaskBroadcast("DELETETASK", chapterDown);
                // Same follow-up as onError, without the toast.
                handler.postDelayed(() -> startNextTask(), 1000);
            }
        });
    }

    // Refreshes the progress notification at most once per second
    public final synchronized void notifyProgressThrottled(CacheChapter book, ChapterDown task) {
        // Skips after onDestroy has cleared isRunning, so startForeground is not called again on a
        // service being destroyed.
        if (!isRunning) return;
        // Example: after a notification at time T, an update at T+600 ms is dropped and one at
        // T+1000 ms is shown, since the gap is no longer below 1000.
        if (System.currentTimeMillis() - lastProgressTime < 1000) return;

        lastProgressTime = System.currentTimeMillis();
        showProgressNotification(book, task);
    }

    public final synchronized void showProgressNotification(CacheChapter book, ChapterDown task) {
        if (book == null || task == null) return;

        // Done out of the chapters queued for download (cacheSize). Example: 3 of 8 done gives
        // 37.5, shown as "37.50". A total of 0 yields Infinity or NaN from the float division
        // instead of an exception.
        float percent = ((float) task.getSuccSize() / (float) task.getCacheSize()) * 100;
        DecimalFormat df = new DecimalFormat("0.00");
        String result = df.format(percent);

        // A null book name leaves only the percentage with a leading space, such as " 37.50%".
        String name = book.getBookName() == null ? " " + result + "%" : book.getBookName() + " " + result + "%";
        RemoteViews remoteViews = buildProgressView(name);

        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across redraws; its
        // CLEAR broadcast is handled by ButtonReceiver.
        remoteViews.setOnClickPendingIntent(R.id.delete,
                PendingIntent.getBroadcast(this, 1, new Intent("CLEAR"),
                        PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = new NotificationCompat.Builder(this, "DOWNCHANNEL")
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(null)
                .setVibrate(null)
                .setContent(remoteViews)
                .build();
        // Calling startForeground again with id 100001 swaps in the updated notification.
        startForeground(100001, notification);
    }

    @NonNull
    public RemoteViews buildProgressView(String result) {
        // A fresh RemoteViews each time; the only changing content is the downProgress text.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.down_book);
        remoteViews.setTextViewText(R.id.downProgress, result);
        return remoteViews;
    }

    public class ButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs the close click and ends the whole service, not only the current download.
            if ("CLEAR".equals(intent.getAction())) {
                AppUtils.logEventPair("devno_down_click","can","close");
                finishService(DownService.this);
            }
        }
    }

    /**
     * Static forwarders to the instance methods, for callers that hold a DownService reference.
     */
    public static void updateProgress(DownService downService, CacheChapter book, ChapterDown task) {
        downService.notifyProgressThrottled(book, task);
    }

    public static void finishService(DownService downService) {
        downService.sendFinishAndStop();
    }

    public static boolean checkIdle(DownService downService) {
        return downService.isIdle();
    }

    public static void broadcastTask(DownService downService, String action, ChapterDown newTask) {
        downService.sendTaskBroadcast(action, newTask);
    }

    public static void startDownloadService(Context context, ChapterDown task) {
        // Does nothing for a null context or task.
        if (context == null || task == null)
            return;
        Intent intent = new Intent(context, DownService.class);
        // The APPENDTASK action and DOWNSINGLE extra match what onStartCommand reads; the event is
        // logged after the start request.
        intent.setAction("APPENDTASK");
        intent.putExtra("DOWNSINGLE", task);
        context.startService(intent);
        AppUtils.logEvent("devno_down_show");
    }
}
