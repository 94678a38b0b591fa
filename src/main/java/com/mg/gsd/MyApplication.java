/*
 * Sets up process-wide services and tracks whether the app is in the foreground so a splash ad can
 * be shown again after a long enough absence. onCreate does light setup (image loading, logging,
 * toasts, requests, screen sizing) and registers this object for activity lifecycle callbacks.
 * initSdks is a separate, heavier step that must be called after onCreate: it loads the database,
 * player and SDK options, then asks for the OAID, whose callback stores it, logs a launch record
 * and derives a short form. The lifecycle callbacks count started activities; when the count falls
 * to zero an idle timer is armed, and if it fires before the app returns, the next first activity
 * start reopens SplashActivity only to show an ad.
 */
package com.mg.gsd;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.mg.gsd.ui.home.HomeActivity;
import com.mg.gsd.ui.main.SplashActivity;
import com.my.mylib.BaseApplication;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.event.EventProcessFactory;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastLogInterceptor;
import com.hjq.toast.Toaster;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;
import com.socks.library.KLog;
import me.jessyan.autosize.AutoSizeConfig;

import app.config2.AppConfig;
import app.config2.DeviceInfo;
import app.config2.PermissionEventHandler;
import app.config2.StoragePaths;
import app.config2.UrlConfig;
import app.db.DbManager;
import app.db.CollectRecord;
import app.file.util.AppHelper;
import app.userdata.UserDataStore;
import app.files.ImageLoader;
import app.util2.DeviceUtils;
import app.file.util.Md5Utils;
import app.util2.SizeUtils;
import app.util2.StringUtils;
import app.billing.AdManager;
import app.request.RequestManager;
import media.player.PlayerManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import net.sqlcipher.database.SQLiteDatabase;

public class MyApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Assigned in onCreate, so getInstance throws with its message if called before the
     * application has been created.
     */
    private static MyApplication instance;
    public static Context appContext;

    public static Activity currentActivity;
    private List<Activity> activities;

    /**
     * Set true only by ResetSplashAdTask once the app has stayed in the background for the
     * configured time, and cleared when the ad activity is launched or the app goes to the
     * background again.
     */
    private boolean splashAdPending = false; // 标记是否需要显示广告
    private boolean pendingRefresh = false;
    /**
     * Static and volatile so the one-time device info collection in initStorageAndServices happens
     * once per process even if called from another thread.
     */
    private static volatile boolean storageInitDone = false;
    /**
     * A cancelled Timer cannot schedule again, so onActivityStarted cancels and nulls it and
     * onActivityStopped builds a fresh one when needed.
     */
    private Timer idleTimer = new Timer();
    private static String oaid;
    /**
     * Stays null until saveLaunchRecord runs with a non-empty OAID.
     */
    private static String shortOaid;

    public static String getOaid() {
        return oaid;
    }

    /**
     * Returns the stored value so callers can assign and read it in one expression.
     */
    public static String setOaid(String oaid) {
        MyApplication.oaid = oaid;
        return MyApplication.oaid;
    }

    private boolean hasPermission(Context context, String permission) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static String getShortOaid(){
        return shortOaid;
    }

    /**
     * Loads the saved launch list, appends one record and saves the whole list back, so the list
     * grows by one entry for each OAID callback.
     */
    private void saveLaunchRecord() {
        List<CollectRecord> launchHistory = UserDataStore.getInstance().loadList(UserDataStore.oaidKey);
        CollectRecord record = new CollectRecord();
        // The current time is converted to seconds before formatting, while the timestamp field
        // below keeps milliseconds.
        record.time = SizeUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        record.content = MyApplication.oaid;
        record.timestamp = System.currentTimeMillis() + "";
        launchHistory.add(record);
        UserDataStore.getInstance().saveList(UserDataStore.oaidKey, launchHistory);
        // An empty OAID leaves shortOaid unchanged; an OAID of, say, 64 characters exceeds 50 and
        // is replaced by its padded MD5, while a 36-character one is used as is.
        if (!StringUtils.isEmpty(MyApplication.oaid)){
            if (MyApplication.oaid.length() > 50){
                shortOaid = Md5Utils.md5Padded(MyApplication.oaid);
            } else {
                shortOaid = MyApplication.oaid;
            }
        }
    }

    public static MyApplication getInstance() {
        return Objects.requireNonNull(instance, "please inherit BaseApplication or call setApplication.");
    }

    public static String getOaidString() {
        return oaid;
    }

    /**
     * The OAID arrives asynchronously, so getOaid and UrlConfig.oaid stay unset until the callback
     * runs, and saveLaunchRecord runs only from it.
     */
    private void initOaid() {
        UMConfigure.getOaid(instance, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                MyApplication.setOaid(oaid);
                UrlConfig.oaid = MyApplication.getOaid();
                saveLaunchRecord();
            }
        });
    }


    /**
     * Runs on the Timer's own thread after the idle delay and only raises the flag; the launch
     * itself waits for the next onActivityStarted.
     */
    public class ResetSplashAdTask extends TimerTask{
        @Override
        public void run() {
            splashAdPending = true;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        ImageLoader.init(this);
        KLog.init(false, "KLog");

        Toaster.init(this);
        Toaster.setDebugMode(false);
        Toaster.setInterceptor(new ToastLogInterceptor());

        instance = this;


        // The VM policy is applied from the builder before detectFileUriExposure is added to it.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        UMConfigure.preInit(this, "", DeviceUtils.getChannel(this));
        RequestManager.INSTANCE.init(this);
        AutoSizeConfig.getInstance().init(this);

        // From here every activity start and stop passes through the callbacks below, which keep
        // startedCount and currentActivity up to date.
        registerActivityLifecycleCallbacks(this);
    }


    /**
     * Depends on instance and appContext from onCreate; it also creates the activities list, which
     * stays null until this runs.
     */
    public void initSdks() {
        SQLiteDatabase.loadLibs(this);
        PlayerManager.getInstance().initialize(this);
        Unicorn.config(this, "", buildUnicornOptions(), new UnicornImageLoader() {
            @Override
            @Nullable
            public Bitmap loadImageSync(String uri, int targetWidth, int targetHeight) {
                return null;
            }

            @Override
            public void loadImage(String uri, int targetWidth, int targetHeight, final ImageLoaderListener listener) {
            }
        });

        // The database is opened only when the current process name equals the package name, that
        // is, in the main process and not in any secondary process this app may run.
        if (getPackageName().equalsIgnoreCase(Objects.requireNonNull(getCurrentProcessName(MyApplication.this)))){
            // 初始化数据库
            DbManager.init(MyApplication.getInstance(), StoragePaths.getConfPath());
        }


        activities = new ArrayList<Activity>();

        AppHelper.setupRefreshStyles();
        AppHelper.initUmengAndShare(appContext);

        // Hawk is set up without encryption, so its stored values are kept in plain form.
        Hawk.init(this)
            .setEncryption(new NoEncryption())
            .build();

        // Started last so the OAID callback runs after the database and storage helpers above are
        // ready.
        initOaid();
    }
    private YSFOptions buildUnicornOptions(){
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.sdkEvents = new SDKEvents();
        // Only event type 5 gets a handler, a PermissionEventHandler bound to this application;
        // any other type returns null.
        options.sdkEvents.eventProcessFactory = new EventProcessFactory() {
            @Override
            public UnicornEventBase eventOf(int type) {
                switch (type) {
                    case 5:
                        return new PermissionEventHandler(MyApplication.getInstance());
                    default:
                        return null;
                }
            }
        };
        return options;
    }

    /**
     * On API 28 and later the platform call is used directly; older versions try
     * /proc/self/cmdline, then match this pid against the running processes, and finally return an
     * empty string.
     */
    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }

        // 方法1：尝试通过/proc/self/cmdline获取
        String processName = readProcessCmdline();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // 方法2：通过ActivityManager获取（兼容旧版）
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return "";  // 返回空字符串而不是null
    }

    private static String readProcessCmdline() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/self/cmdline"));
            String line = reader.readLine();
            reader.close();
            // The file holds NUL-separated arguments; trim removes the trailing NUL characters
            // because they fall below the space character.
            return line != null ? line.trim() : null;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The setup call repeats on every invocation, and the directories are created on every call
     * while all-files access is granted, but device info is collected only the first time access
     * is found.
     */
    public static void initStorageAndServices() {
        AppHelper.initUmengAndShare(getInstance());
        if (XXPermissions.isGranted(getInstance(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            HomeActivity.createAppDirectories();
            // 只在首次有权限时执行一次
            if (!storageInitDone) {
                DeviceInfo.getInstance().collectDeviceInfo();
                storageInitDone = true;
            }
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.e("activity_stack",activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Incremented before anything else so the 1 == startedCount check below sees this activity
        // counted.
        startedCount++;
        // Returning before the idle delay elapses cancels the pending task, so splashAdPending
        // stays false.
        if(idleTimer!=null){
            //关闭定时器
            idleTimer.cancel();
            idleTimer=null;
        }
        // Classes are compared by simple name; while the splash screen is on top currentActivity
        // is null.
        if (!activity.getClass().getSimpleName().equals(SplashActivity.class.getSimpleName()))
            currentActivity = activity;
        else
            currentActivity = null;

        // Only the first started activity after the app was fully in the background can trigger
        // the ad, and never when that activity is the splash screen itself.
        if(1==startedCount){
            if (AdManager.getInstance().isAdAllowed() && splashAdPending) {
                if (!activity.getClass().getSimpleName().equals(SplashActivity.class.getSimpleName())) {
                    splashAdPending = false;
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.putExtra("justShowAd", true);
                    intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }

        // 恢复待刷新任务
        if (pendingRefresh) {
            // The refresh requested through setPendingRefresh runs once on the next activity start
            // and is then cleared.
            AppConfig.getInstance(getApplicationContext()).refreshConfig();
            pendingRefresh = false;
        }
    }

    @Override public void onActivityResumed(Activity activity) {}
    @Override
    public void onActivityPaused(Activity activity) {}
    /**
     * Counts started minus stopped activities; it is 0 exactly when no activity is visible.
     */
    private int startedCount=0;
    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // When the last visible activity stops, the idle task is scheduled with the delay from
        // AppConfig.
        if(0==startedCount){
            if(idleTimer==null){
                idleTimer= new Timer();
            }
            //重新激活定时器
            idleTimer.schedule(new ResetSplashAdTask(), AppConfig.getInstance(MyApplication.this).getSplashAdRefreshTime());
            // Cleared here so the ad is owed only if the timer actually fires while the app stays
            // in the background.
            splashAdPending = false;
        }
    }
    /**
     * True between the first onActivityStarted and the matching last onActivityStopped.
     */
    public boolean isInForeground() {
        return startedCount > 0;
    }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Takes effect on the next onActivityStarted, not immediately.
     */
    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }


}
