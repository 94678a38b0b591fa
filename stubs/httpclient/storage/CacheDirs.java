/*
 * Stand-in for the native (JNI) http client's storage helper, a library no registry serves.
 */
package httpclient.storage;

import android.content.Context;

import java.io.File;

public class CacheDirs {
    /** The app's files folder, ending in a separator. */
    public static String getAppDir(Context context) {
        return context.getFilesDir().getPath() + File.separator;
    }
}
