// Stands in for KLog (com.socks.library.KLog, the obfuscated d.z.b.a_2), a log wrapper that no
// Maven registry serves. The called members only, on android.util.Log; init switches logging.
package com.socks.library;

import android.util.Log;

public final class KLog {
    private static boolean showLog = true;
    private static String tag = "KLog";

    private KLog() {
    }

    public static void init(boolean isShowLog, String globalTag) {
        showLog = isShowLog;
        tag = globalTag;
    }

    public static void d(Object msg) {
        if (showLog) Log.d(tag, String.valueOf(msg));
    }

    public static void e(Object msg) {
        if (showLog) Log.e(tag, String.valueOf(msg));
    }
}
