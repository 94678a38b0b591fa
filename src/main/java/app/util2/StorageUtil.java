/*
 * Storage helpers for primary and secondary external storage: checking the mount state, finding a
 * second mounted volume, computing free space, and returning paths. detectSecondStorage uses
 * reflection on StorageManager to list volume paths and stores the first mounted path that is not
 * the primary one. getSecondaryStoragePath prefers the SECONDARY_STORAGE environment variable and
 * otherwise returns that stored path, which stays null until detection finds a volume.
 */
package app.util2;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageUtil {

    private final static String LOG_TAG = StorageUtil.class.getSimpleName();
    /**
     * Written only by detectSecondStorage and read by getSecondaryStoragePath. It is not reset
     * when a later detection finds nothing.
     */
    private static String secondaryStoragePath = null;

    public static boolean isExternalStorageMounted() {
        String extStorageState = null;
        try {
            // Any exception while reading the state leaves it null, which makes the result false.
            extStorageState = Environment.getExternalStorageState();
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }
        return Environment.MEDIA_MOUNTED.equals(extStorageState);
    }

    private static boolean isVolumeMounted(StorageManager storageManager, String path) {
        if (path == null) {
            return false;
        }
        boolean ret = false;
        try {
            // Calls getVolumeState through reflection. Any failure, such as the method being
            // absent, is logged and gives false.
            Method mounted = storageManager.getClass().getMethod("getVolumeState", new Class[]{String.class});
            String state = (String) mounted.invoke(storageManager, path);
            ret = Environment.MEDIA_MOUNTED.equals(state);
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }
        return ret;
    }

    public static void detectSecondStorage(Context context) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        String defaultPath = getExternalStoragePath();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageManagerClass = storageManager.getClass();
        // Reflection exceptions from looking up or invoking getVolumePaths are not caught and
        // propagate to the caller.
        Method getVolumePaths = storageManagerClass.getMethod("getVolumePaths");
        String[] paths = (String[]) getVolumePaths.invoke(storageManager);
        if (paths != null) {

            for (String path : paths) {
                boolean mounted = StorageUtil.isVolumeMounted(storageManager, path);
                // Picks the first mounted volume whose path differs from the primary external
                // storage path.
                if (mounted && !path.equals(defaultPath)) { // find second storage
                    secondaryStoragePath = path;
                    break;
                }
            }
        }
        Log.d(LOG_TAG, "detectSecondStorage:" + secondaryStoragePath);
    }

    public static long getAvailableSize(String path) {
        long availableSize = 0;
        int blockSize = 0;
        int availableBlocks = 0;
        try {
            StatFs statFs = new StatFs(path);
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
            Log.d(LOG_TAG, path + " blockSize=" + blockSize + " availableBlocks=" + availableBlocks);
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }
        // Keeps four blocks in reserve. The 4L makes the multiplication use long arithmetic,
        // avoiding int overflow. Example: 1000 free blocks of 4096 bytes give 996 × 4096 =
        // 4079616. If StatFs fails, both values stay 0, so the result is 0.
        availableSize = (availableBlocks - 4L) * blockSize;
        if (availableSize < 0) {
            availableSize = 0;
        }
        return availableSize;
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getSecondaryStoragePath() {
        // The environment variable takes precedence; the detected path is used only when the
        // variable is unset.
        String path = System.getenv("SECONDARY_STORAGE");
        if (path == null) {
            path = secondaryStoragePath;
        }
        return path;
    }


}
