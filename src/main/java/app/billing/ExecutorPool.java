/*
 * Process-wide thread pool created lazily through the Holder class, whose static initialisation
 * runs on the first getInstance call.
 */
package app.billing;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public final class ExecutorPool extends ThreadPoolExecutor {

    public static class Holder {
        private static final ExecutorPool INSTANCE = new ExecutorPool();

        private Holder() {
        }

        public static ExecutorPool getInstance() {
            return INSTANCE;
        }

    }

    public static ExecutorPool getInstance() {
        return Holder.getInstance();
    }

    private ExecutorPool() {
        // Sized from the CPU count: with 4 cores there are 8 core threads, then 1000 queued tasks,
        // then up to 40 threads. Extra threads end after 60 s idle, and AbortPolicy throws
        // RejectedExecutionException beyond that.
        super(Runtime.getRuntime().availableProcessors() * 2,
                Runtime.getRuntime().availableProcessors() * 10,
                60l, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(1000),
                new ThreadPoolExecutor.AbortPolicy());
    }

}
