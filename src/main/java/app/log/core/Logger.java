/*
 * Each call goes straight to the matching android.util.Log level: log and debug write at debug,
 * info at info, and e and error at error.
 */
package app.log.core;

import android.util.Log;

/**
 * The app's static log calls (Logger.e, Logger.log, Logger.debug, ...) in one place, on
 * android.util.Log. The tag-less forms log under TAG.
 */
public final class Logger {
    public static final String TAG = "gsd";

    /**
     * The private constructor keeps Logger to its static calls only.
     */
    private Logger() {
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
