/*
 * Holds two shared executors. The first is a fixed pool of three threads created when the class
 * loads. The second is a two-thread scheduled pool built on first request with double-checked
 * locking on a volatile field. shutdownScheduled stops that pool and clears the field, so the next
 * getScheduledExecutor call builds a new one. The instance methods all act on the shared fixed
 * pool.
 */
package app.util2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ThreadPools {

    private ThreadPools() {}

    private static final int poolSize = 3;

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        if (scheduledExecutor == null) {
            synchronized (ScheduledExecutorService.class) {
                if (scheduledExecutor == null) {
                    scheduledExecutor = Executors.newScheduledThreadPool(2);
                }
            }
        }
        return scheduledExecutor;
    }

    public static void shutdownScheduled() {
        // The field is read once into a local, so the same instance is checked and shut down.
        ScheduledExecutorService current = scheduledExecutor;
        if (current != null) {
            current.shutdown();
            scheduledExecutor = null;
        }
    }

    /**
     * Shutting down this pool is permanent: getExecutor keeps returning it, and execute then
     * throws RejectedExecutionException.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(poolSize);
    private static volatile ScheduledExecutorService scheduledExecutor;

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public boolean isShutdown() {
        return executor.isShutdown();
    }

    public void shutdown() {
        executor.shutdown();
    }

    public void shutdownNow() {
        executor.shutdownNow();
    }
}
