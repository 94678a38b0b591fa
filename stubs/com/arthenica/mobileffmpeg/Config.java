// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.Config (mobile-ffmpeg is served by no registry):
// return codes, log level and the statistics callback of the executions FFmpeg runs on Debian's ffmpeg.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile Level activeLogLevel = Level.AV_LOG_INFO;
    private static volatile StatisticsCallback statisticsCallback;

    public static void setLogLevel(Level level) {
        if (level != null) {
            activeLogLevel = level;
        }
    }

    /** ffmpeg's -loglevel for the level set (ffmpeg's output goes to the log, tag "mobile-ffmpeg"). */
    static String logLevelOption() {
        return activeLogLevel == Level.AV_LOG_STDERR ? "info" : activeLogLevel.name().substring(7).toLowerCase(java.util.Locale.ROOT);
    }

    /** One callback for all executions; the last one set wins, null turns it off. */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** Hands a progress report to the statistics callback, on the main thread like the execute callbacks. */
    static void statistics(final Statistics statistics) {
        final StatisticsCallback callback = statisticsCallback;
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.apply(statistics);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> callback.apply(statistics));
        }
    }
}
