package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;

import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Device state (network, storage, permissions, channel), click throttling, and the number and date
 * formats the VIP and account screens show.
 */
public class DeviceUtils {
    private static long lastClickTime;

    public static String getUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    private static boolean granted(Context context, String permission) {
        return XXPermissions.isGranted(context, permission);
    }

    public static boolean checkPermission(String permission, Context context) {
        return granted(context, permission);
    }

    public static boolean isGranted(String permission, Context context) {
        return granted(context, permission);
    }

    public static boolean isPermissionGranted(String permission, Context context) {
        return granted(context, permission);
    }

    public static boolean hasPermission(String permission, Context context) {
        return granted(context, permission);
    }

    /**
     * All-files access, or the storage access the app asks for (MANAGE_EXTERNAL_STORAGE, which
     * XXPermissions answers with the read and write permissions for this targetSdk).
     */
    public static boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            return true;
        }
        return granted(context, "android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    /**
     * External storage is mounted and the app may write to it.
     */
    public static boolean isStorageReady(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && hasStoragePermission(context);
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * The channel the manifest names (meta-data UMENG_CHANNEL), or "" without one.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + "), " + context.getPackageName();
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * True when the previous call came less than intervalMs ago; the call is then not counted as a
     * new click.
     */
    public static boolean isFastClick(int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isDoubleClick(int intervalMs) {
        return isFastClick(intervalMs);
    }

    /**
     * seconds is a Unix time in seconds as text.
     */
    public static String formatDate(String seconds, String pattern) {
        return SizeUtils.formatTimestamp(seconds, pattern);
    }

    public static String formatTime(String seconds, String pattern) {
        return SizeUtils.formatTimestamp(seconds, pattern);
    }

    public static String formatDecimal(String format, String value) {
        return FormatUtils.formatDecimal(format, value);
    }

    public static long parseDateMillis(String date) {
        return DateUtils.parseToMillis(date);
    }

    /**
     * price / days to scale decimals, as a float.
     */
    public static float calculateDailyPriceFloat(String price, String days, int scale) {
        return FormatUtils.divide(price, days, scale);
    }

    /**
     * price / days to scale decimals as text, never below minimum.
     */
    public static String calculateDailyPrice(String price, String days, int scale, String minimum) {
        float daily = calculateDailyPriceFloat(price, days, scale);
        float min = Float.parseFloat(minimum);
        return String.valueOf(daily < min ? min : daily);
    }

    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The file's text decrypted with key (CipherUtil), or null when it does not decrypt.
     */
    public static String readEncryptedContent(String path, String key) {
        return CipherUtil.decrypt(FileUtils.readFileToString(new File(path)), key);
    }
}
