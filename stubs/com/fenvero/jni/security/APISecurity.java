// Stand-in for the native app-signature check behind InitProvider (libAPISecurity), which is not
// served and cannot load on the JVM. It never reports the app as verified.
package com.fenvero.jni.security;

import android.content.Context;

public class APISecurity {
    public static void h(Context context, String packageName) {
    }

    public static boolean verifyApp(Context context) {
        return false;
    }

    public static boolean verifyApplication() {
        return false;
    }
}
