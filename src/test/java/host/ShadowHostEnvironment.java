package host;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The external storage is mounted, as on a device (Robolectric reports it removed), and all-files
 * access is held only once the host's system page granted it (Robolectric's app op allows it from
 * the start).
 */
@Implements(Environment.class)
public class ShadowHostEnvironment extends ShadowEnvironment {

    @Implementation
    protected static String getExternalStorageState() {
        return Environment.MEDIA_MOUNTED;
    }

    @Implementation
    protected static boolean isExternalStorageManager() {
        return RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
