/*
 * Builds, once per process, the identity fields sent with requests: the signing certificate SHA-1,
 * device id, locale, channel, app version and a manufacturer, model and OS summary.
 * collectDeviceInfo is separate and appends timestamped entries for model, system version, Android
 * ID and screen size to UserDataStore history lists, adding one new entry per key on each call.
 */
package app.config2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import app.db.CollectRecord;
import com.mg.gsd.MyApplication;

import app.config3.AppConstants;
import app.file.util.AppHelper;
import app.userdata.UserDataStore;
import app.util2.DeviceUtils;
import app.util2.SignatureUtils;
import app.util2.SizeUtils;

import java.util.List;
import java.util.Locale;

/**
 * What the app tells its backend about this install (the "base" of every request) and, once the
 * user has granted storage, the device details it records for the privacy list.
 */
public class DeviceInfo {
    private static DeviceInfo instance;

    public String sha1;
    public String deviceId;
    public String platform = "android";
    public String locale;
    public String channel;
    public String appVersion;
    public String deviceSummary;

    /**
     * The instance is created lazily under the class lock, so every field is read once from the
     * application instance and then stays fixed.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    private DeviceInfo() {
        MyApplication app = MyApplication.getInstance();
        sha1 = SignatureUtils.getSha1Signature(app, app.getPackageName(), SignatureUtils.sha1Algorithm);
        deviceId = AppHelper.getDeviceId(app);
        locale = Locale.getDefault().toString();
        channel = DeviceUtils.getChannel(app);
        // A null or empty channel from DeviceUtils falls back to the build flavor constant.
        if (channel == null || channel.isEmpty()) {
            channel = AppConstants.FLAVOR;
        }
        try {
            appVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the build-time version name when the package manager cannot find this
            // package.
            appVersion = AppConstants.VERSION_NAME;
        }
        deviceSummary = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * Records the model, system version, Android ID and screen size in UserDataStore.
     */
    public void collectDeviceInfo() {
        MyApplication app = MyApplication.getInstance();
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        record(UserDataStore.modelKey, Build.MODEL);
        record(UserDataStore.systemVersionKey, "Android " + Build.VERSION.RELEASE);
        record(UserDataStore.androidIdKey, Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
        record(UserDataStore.screenDisplayKey, dm.widthPixels + "x" + dm.heightPixels);
    }

    /**
     * Read, append, save: the list for key grows by one entry on every call, and nothing is
     * removed here.
     */
    private void record(String key, String value) {
        List<CollectRecord> list = UserDataStore.getInstance().loadList(key);
        CollectRecord item = new CollectRecord();
        // time is the current second formatted for display, while timestamp keeps milliseconds as
        // a plain string.
        item.time = SizeUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        item.content = value;
        item.timestamp = System.currentTimeMillis() + "";
        list.add(item);
        UserDataStore.getInstance().saveList(key, list);
    }
}
