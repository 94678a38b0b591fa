// Stand-in for the context helper of the native security library (with APISecurity, not served):
// the native side is never supported here, so setup does nothing.
package app.runtime.context.helper;

import android.content.Context;

public class ContextHelper {
    private static Context appContext;

    public static Context appContext() {
        return appContext;
    }

    public static boolean isSupported(Context context) {
        appContext = context;
        return false;
    }

    public static void setup(Context context) {
    }
}
