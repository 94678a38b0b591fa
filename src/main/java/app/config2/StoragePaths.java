/*
 * Builds file-system paths for the app's folders under a root that starts as the app folder on
 * external storage and can be switched to secondary storage by initRootPath(true). Getters read
 * rootPath on every call, so results fetched after the switch use the new root, while strings
 * saved earlier keep the old one. getImagePath, getTmpPath and getFilesRecordPath create their
 * directory before returning; the other getters only build strings. Static fields call StorageUtil
 * and BaseApplication.getInstance() when the class loads, so both must be usable before first use.
 */
package app.config2;

import android.util.Log;

import com.my.mylib.BaseApplication;

import app.util2.StorageUtil;

import java.io.File;
import java.util.UUID;

/**
 * <p>
 * 路径管理
 */
public class StoragePaths {
    public static final String APP_FOLDER = "Gsd"; // 文件根目录

    /**
     * These names are public and not final, so assigning one changes every later path built from
     * it.
     */
    public static String logFolder = "log";
    public static String imageFolder = "img";
    public static String recordFolder = "record";
    public static final char SEPARATOR = File.separatorChar;
    public static String recordPathName = "record";
    public static String confFolder = "conf";
    public static String tmpFolder = "tmp";
    public static String worksFolder = "works";

    static final private String TAG = StoragePaths.class.getSimpleName();

    /**
     * Evaluated once at class load, so later changes to external storage are not reflected here.
     */
    private static final String defaultRootPath = StorageUtil.getExternalStoragePath() + SEPARATOR + APP_FOLDER;
    private static String rootPath = defaultRootPath;
    private static final String downloadFolder = "download";
    /**
     * The internal files directory, unaffected by rootPath or initRootPath.
     */
    private static final String filesDirPath = BaseApplication.getInstance().getFilesDir().getAbsolutePath(); // data/data/包名/files

    /**
     * 下载数据存放目录
     *
     * @return
     */
    public static String getDownloadPath() {
        // Directory paths end with SEPARATOR so callers can append a file name directly.
        return rootPath + SEPARATOR + downloadFolder + SEPARATOR;
    }

    /**
     * 充值数据缓存文件
     *
     * @return
     */
    public static String getChargeDataPath() {
        return rootPath + SEPARATOR + confFolder + SEPARATOR + ".charge.data";
    }

    /**
     * 获取配置目录
     *
     * @return
     */
    public static String getConfPath() {
        return rootPath + SEPARATOR + confFolder + SEPARATOR;
    }

    /**
     * 消费数据缓存文件
     *
     * @return
     */
    public static String getConsumeCachePath() {
        return rootPath + SEPARATOR + confFolder + SEPARATOR + ".consume_cache.data";
    }

    /**
     * 优惠券文件缓存路径
     *
     * @return
     */
    public static String getCouponPath() {
        return rootPath + SEPARATOR + confFolder + SEPARATOR + ".coupon.data";
    }

    /**
     * 随机生成的设备id文件
     *
     * @return
     */
    public static String getRandomDeviceIdPath() {
        // Built from external storage directly rather than rootPath, so it stays the same after
        // initRootPath(true).
        return StorageUtil.getExternalStoragePath() + SEPARATOR + ".random_deviceid.txt";
    }

    /**
     * 返回文件记录目录 data/data/包名/files/record
     *
     * @return
     */
    public static String getFilesRecordPath() {
        // The path is returned whether or not mkdirs succeeds.
        String path = filesDirPath + SEPARATOR + recordPathName + SEPARATOR;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        // UUID.toString gives 36 characters with four hyphens; removing them leaves 32 hex digits.
        return uuid.toString().replace("-", "");
    }

    /**
     * 图片存放路径
     *
     * @return
     */
    public static String getImagePath() {
        String path = rootPath + SEPARATOR + imageFolder + SEPARATOR;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * 获取日志目录
     *
     * @return
     */
    public static String getLogPath() {
        return rootPath + SEPARATOR + logFolder + SEPARATOR;
    }

    public static String getRecordPath() {
        return rootPath + SEPARATOR + recordFolder + SEPARATOR;
    }

    public static String getRootPath() {
        return rootPath;
    }

    /**
     * 获取短信文件路径
     */
    public static String getSmsPath() {
        return rootPath + SEPARATOR + confFolder + SEPARATOR + ".sms";
    }

    public static String getTmpPath() {
        String path = rootPath + SEPARATOR + tmpFolder + SEPARATOR;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String getWorksPath() {
        return rootPath + SEPARATOR + worksFolder + SEPARATOR;
    }

    /**
     * 确保root dir存在；
     */
    public static void ensureRootDir() {
        // check first
        File dir = new File(StoragePaths.rootPath);
        // A failed mkdirs is only logged; callers get no result to check.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.d(TAG, "initRootPath fail！");
            }
        }
    }

    /**
     * 重置目录,传入true,则是使用内存卡目录
     *
     * @param useSecondaries
     */
    public static void initRootPath(boolean useSecondaries) {
        // create if missing
        File dir = new File(StoragePaths.rootPath);
        // The current root is created before any switch, so it exists even when useSecondaries is
        // true.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            // A detection failure is only logged, and execution continues to the switch below.
            StorageUtil.detectSecondStorage(BaseApplication.getInstance());
        } catch (Exception e) {
            Log.d(TAG, "detectSecondStorage fail", e);
        }

        // use secondary storage
        if (useSecondaries) {
            // Replaces rootPath for all later getter calls; with false, the root stays as it was.
            StoragePaths.rootPath = StorageUtil.getSecondaryStoragePath() //
                + StoragePaths.SEPARATOR + APP_FOLDER;
            dir = new File(StoragePaths.rootPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }
}
