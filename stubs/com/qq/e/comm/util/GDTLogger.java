// Stand-in for GDT ads (com.qq.e, not served): its logger writes to the Android log.
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {
    public static void e(String message) {
        Log.e("GDT", message);
    }
}
