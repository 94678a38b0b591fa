/*
 * Runs submitted Runnables on one shared thread pool reached through getInstance. Tasks wait in
 * taskQueue, which the pool also reads, so removeTask can pull a task out before it starts.
 */
package app.util2;

import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 单例模式，使用 线程池 ThreadPoolExecutor 进行全局管理，
 */
public class TaskExecutor {

    /**
     * Pool sizes derive from the core count: with 4 processors there are 5 core threads and at
     * most 9.
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    //corePoolSize 是在 keepAliveTime 生效后真正核心存活的线程数
    private static final int corePoolSize = cpuCount + 1;
    //maximumPoolSize线程池所能容纳的最大线程数，超过这个线程数的任务将被阻塞或者系统拒绝
    private static final int maximumPoolSize = cpuCount * 2 + 1;
    //保持激活的时间
    private static final int keepAliveSeconds = 30;
    //任务队列
    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    //线程池执行
    //当提交的任务太多来不及处理时，当前的处理方式是抛弃任务 ：DiscardPolicy
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS, taskQueue, new ThreadPoolExecutor.DiscardPolicy());
    private static TaskExecutor instance = null;

    private TaskExecutor() {
    }


    public static TaskExecutor getInstance() {
        if (null == instance) {
            synchronized (TaskExecutor.class) {
                if (null == instance) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * 从等待队列中移除尚未执行的任务
     */
    public boolean removeTask(Runnable runnable) {
        // Returns false once the task has started or finished, or if it was never queued.
        return taskQueue.remove(runnable);
    }


    public void execute(Runnable runnable) {
        Objects.requireNonNull(runnable, "Runnable task is null");
        // Since the queue has no capacity limit, tasks beyond the core threads wait instead of
        // starting extra threads; DiscardPolicy drops tasks submitted after shutdown without
        // throwing an exception.
        executor.execute(runnable);
    }


    public void shutdown() {
        executor.shutdown();
    }

    public void shutdownNow() {
        executor.shutdownNow();
    }

}
