/*
 * Runs Runnables on a thread pool that is created on the first call to execute. It also posts
 * Runnables to the main thread through a Handler on the main Looper.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncRunner {

    static public Looper mainLooper = Looper.getMainLooper();
    static public Handler mainHandler = new Handler(mainLooper);

    /**
     * Example: with 8 cores, the core size is min(7, 4) = 4 and the maximum is 17. With 1 core,
     * the core size is max(2, 0) = 2 and the maximum is 3.
     */
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /** 线程池中的默认线程个数, 1 < CORE_POOL_SIZE <= 4 */
    public static final int corePoolSize = Math.max(2, Math.min(cpuCount-1, 4));
    /** 线程池中最大线程数，当任务增多到一定数量时，线程池将增长到该大小*/
    public static final int maxPoolSize = cpuCount * 2 + 1;

    public static ExecutorService executor = null;
    public static void execute(Runnable runnable) {
        if(executor == null) {
            // With a bounded queue, ThreadPoolExecutor only adds threads beyond the core size once
            // 128 tasks are waiting. When the queue is full and the maximum is reached, the
            // default policy makes execute throw RejectedExecutionException.
            executor = new ThreadPoolExecutor(
                    corePoolSize,  // 默认的线程池中线程的个数
                    maxPoolSize,  // 指定最大的线程数
                    30L,  // 当线程数大于核心线程时，多余的空闲线程存活的最长时间
                    TimeUnit.SECONDS,  // 时间单位，这里是秒
                    // 任务队列，这里设置的是一个128个长度数据的阻塞队列
                    new LinkedBlockingDeque<>(128),
                    threadFactory);  // 线程工厂
        }
        executor.execute(runnable);
    }

    public static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 in creation order, for example "AsynUtils #1".
            return new Thread(r, "AsynUtils #" + this.counter.getAndIncrement());
        }
    };

    public static void runOnMainThread(Runnable runnable) {
        // A zero delay still queues the Runnable, even when the caller is already on the main
        // thread, so it runs after the current message finishes.
        mainHandler.postDelayed(runnable, 0);
    }

}
