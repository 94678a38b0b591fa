/*
 * Checks whether the app has broad storage access and, if not, starts the platform's request: the
 * all-files access settings page on Android 11 and later, or the runtime storage permissions
 * before that. The host Activity must forward its onActivityResult and onRequestPermissionsResult
 * calls here. When either arrives with this checker's request code and access is now granted, a
 * PERMISSION_OK broadcast goes out; a denial sends nothing.
 */
package app.core.main.files;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks the all-files storage access HomeActivity needs and, when it is missing, asks for it
 * (the system's all-files page, or the storage runtime permissions before Android 11). When the
 * user grants it, "com.mg.gsd.permissionok" tells the parts that wait for storage.
 */
public class FileStorageChecker {
    public static final String PERMISSION_OK = "com.mg.gsd.permissionok";
    private static final String MANAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    private static final int REQUEST_CODE = 0x5107;

    private final Activity activity;

    public FileStorageChecker(Activity activity) {
        this.activity = activity;
    }

    private boolean isGranted() {
        // Android 11 and later check the all-files manager state, while older versions need both
        // the read and the write storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only when access is already held; false means a request was started and the
     * answer arrives later through the forwarded callbacks.
     */
    public boolean ensureStoragePermission() {
        if (isGranted()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{MANAGE,
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_CODE);
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && isGranted()) {
            activity.sendBroadcast(new Intent(PERMISSION_OK));
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Re-checks the actual grant state rather than relying on grantResults.
        if (requestCode == REQUEST_CODE && isGranted()) {
            activity.sendBroadcast(new Intent(PERMISSION_OK));
        }
    }
}
