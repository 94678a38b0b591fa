/*
 * Main-thread posting helpers: delays become absolute uptime, and every post is tagged with the
 * implementing object as token on one shared main-looper Handler. The token lets
 * cancelAllCallbacks drop only this object's pending tasks, while removeCallback matches by
 * runnable alone and so also removes that runnable wherever it was posted.
 */
package app.mixin;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** Main {@link Handler} */
public
interface MainHandler {
    /** 主线程消息队列处理类 */
    Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** 取消 主线程 消息队列中以当前对象为标记的所有任务 */
    default void cancelAllCallbacks() { MAIN_HANDLER.removeCallbacksAndMessages(this); }

    /**
     * 获取主线程的{@link Handler}
     * @return {@link Handler}
     */
    default Handler getHandler() { return MAIN_HANDLER; }

    /** 执行当前任务 */
    default boolean post(Runnable action) { return postDelayed(action, 0); }

    /** 延时执行当前任务 */
    default boolean postDelayed(Runnable action, long delayMillis) {
        // Negative delays are clamped, so postDelayed(r, -50) schedules r at the current uptime.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        return postAtTime(action, SystemClock.uptimeMillis() + delayMillis);
    }

    /** 在指定的绝对时间执行当前任务 */
    default boolean postAtTime(Runnable action, long uptimeMillis) {
        return MAIN_HANDLER.postAtTime(action, this, uptimeMillis);
    }

    /** 移除任务 */
    default void removeCallback(Runnable action) { MAIN_HANDLER.removeCallbacks(action); }
}
