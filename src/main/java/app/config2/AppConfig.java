/*
 * Holds remote feature switches and settings as a string-to-string map, seeded from a serialized
 * file on external storage and replaced by the server's gray-control response. The constructor
 * loads the file, starts a network fetch, then schedules a Timer that repeats refreshConfig while
 * the app is in the foreground and otherwise flags a pending refresh on the application object.
 * Each non-null response body becomes the new configMap and is written back to the file, so the
 * next cold start begins from the last fetched values. The getters read keys from configMap, parse
 * them, and fall back to built-in defaults when a key is missing or empty.
 */
package app.config2;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mg.gsd.MyApplication;

import app.file.util.PermissionUtils;
import app.log.core.Logger;

import app.util2.ArrayUtils;
import app.util2.FileUtils;
import app.util2.SpUtils;
import app.util2.StringUtils;

import ad.report.AdBaseParams;
import app.file.util.ProtectedPaths;
import app.network.MixApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppConfig {

    /**
     * Lazily created by either getInstance overload; both are synchronized on the class, so
     * concurrent first calls through them create a single instance.
     */
    private static AppConfig instance;
    private Context context;
    /**
     * Static, so it is shared across instances; written through setErrorCode (checkStoreVerify
     * stores -1 when its request fails) and read by isSpecialVersion.
     */
    private static int lastErrorCode;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * The passed context is ignored; the instance always takes its context from MyApplication in
     * the constructor.
     */
    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }


    public static final String FILE_NAME = "graycontrol.data";
    /**
     * Server keys mapped to raw string values; every assignment replaces the whole map rather than
     * merging, so a key absent from a response is gone until a later response brings it back.
     */
    public HashMap<String, String> configMap;
    /**
     * Only getWxPayOpen returns ENABLED as a default, and only when the map is null.
     */
    public static final int DISABLED = 0;
    public static final int ENABLED = 1;

    /**
     * Returns true only when the file was read and deserialized. It returns false without touching
     * the map when the map already has entries, so a populated map is never overwritten from disk.
     * Otherwise it installs an empty map before the permission check, so the map is non-null even
     * when permission is missing or the file is absent.
     */
    private boolean loadLocalConfig() {
        if (configMap != null && !configMap.isEmpty()) {
            return false;
        }
        configMap = new HashMap<>();
        if (!PermissionUtils.hasPermission(MyApplication.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return false;
        }
        // The directory path is concatenated directly with the file name, so getConfPath must end
        // with a separator for the file to sit inside that directory.
        File file = new File(StoragePaths.getConfPath() + FILE_NAME);
        if (file.exists()) {
            try (FileInputStream input = new FileInputStream(file)) {
                // resolveClass admits only HashMap and String; any other class in the stream
                // raises InvalidClassException, which the catch below turns into a false return
                // with the empty map left in place.
                ObjectInputStream obi = new ObjectInputStream(input) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        String name = desc.getName();
                        if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
                            throw new InvalidClassException(name, "Unexpected class in config file");
                        }
                        return super.resolveClass(desc);
                    }
                };
                configMap = (HashMap) obi.readObject();
                input.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Writes only when MANAGE_EXTERNAL_STORAGE is reported as granted; otherwise the new map lives
     * only in memory and the next cold start reads the previous file. The old file is deleted
     * first and then rewritten with Java serialization; an IOException is only printed.
     */
    private void saveLocalConfig(HashMap<String, String> newGrayControl) {
        if (!PermissionUtils.hasPermission(MyApplication.getInstance(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            return;
        }
        try {
            File file = new File(StoragePaths.getConfPath() + FILE_NAME);
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream fos = new FileOutputStream(StoragePaths.getConfPath() + FILE_NAME)) {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(newGrayControl);
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry the network callbacks use to write a response body through a given instance.
     */
    public static void persistConfig(AppConfig appConfig, HashMap newGrayControl) {
        appConfig.saveLocalConfig(newGrayControl);
    }

    /**
     * Returns the stored value so a caller can record and use it in one expression.
     */
    public static int setErrorCode(int errorCode) {
        lastErrorCode = errorCode;
        return lastErrorCode;
    }

    /**
     * Order matters: refreshConfig runs before getRefreshTime, so the timer period comes from the
     * file-loaded or empty map, and the later network response never changes this Timer's period.
     * An empty map gives one hour; RefreshTime "2" gives 120000 ms. A value that yields 0 or less
     * makes scheduleAtFixedRate throw IllegalArgumentException out of the constructor.
     */
    public AppConfig() {
        context = MyApplication.getInstance();
        //初始化
        refreshConfig();
        new Timer().scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                //定时器,定时刷新数据,缓存
                if (MyApplication.getInstance().isInForeground()) {
                    // Runs on the Timer's own thread, not the main thread.
                    refreshConfig();
                } else {
                    // Sets a flag instead of fetching; this class never reads the flag back, so
                    // acting on it is left to MyApplication.
                    MyApplication.getInstance().setPendingRefresh(true);//表示延时刷新
                }
            }
        }, getRefreshTime(), getRefreshTime());
    }

    /**
     * True only for a value that parses to 1; a non-numeric value throws NumberFormatException to
     * the caller.
     */
    public boolean isNo3applyopen() {
        String a = configMap.get("No3applyopen");
        if (!StringUtils.isEmpty(a) && Integer.parseInt(a) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Depends only on the last code passed to setErrorCode, not on configMap.
     */
    public boolean isSpecialVersion() {
        return lastErrorCode == 100027;
    }

    /**
     * 刷新配置.先加载本地缓存,再从网络上加载
     */
    public void refreshConfig() {
        // The file is read only while the map is empty. A response replaces the map and is
        // persisted. For a non-2xx response Retrofit's body() is null, so the current map is kept.
        // onFailure leaves the current map untouched.
        loadLocalConfig();//先加载一下
        // A new client is built on every refresh from the current base request parameters supplied
        // by AdBaseParams.
        MixApiClient mixApiClient = new MixApiClient(AdBaseParams.buildBaseJson());

        mixApiClient.getGrayControl(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                if (response.body() == null) {
                    return;
                }
                // The body is written to the file before it becomes configMap.
                persistConfig(AppConfig.this, response.body());
                configMap = response.body();
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {

            }
        });
    }

    /**
     * A null map reports ENABLED, but a missing or empty key reports DISABLED; any other value is
     * returned as parsed, so "1" gives 1.
     */
    public int getWxPayOpen() {
        if (configMap == null) {
            return ENABLED;
        }
        String wxPayOpen = configMap.get("WXPayOpen");
        if (!StringUtils.isEmpty(wxPayOpen)) {
            return Integer.parseInt(wxPayOpen);
        }
        return DISABLED;
    }

    /**
     * Stored in SharedPreferences through SpUtils under "IsShowFeedBack", outside configMap, so
     * config refreshes never reset it; isShowFeedBack reads it with default false.
     */
    public void setShowFeedBack(boolean isShowFeedBack) {
        SpUtils.putBoolean(MyApplication.getInstance(), "IsShowFeedBack", isShowFeedBack);
    }

    public String getShareImage() {
        String shareImage = configMap.get("shareImage_zh_hans");
        if (StringUtils.isEmpty(shareImage)) {
            shareImage = "https://static.example/app/logo/logo_s.png";
        }
        return shareImage;
    }

    public boolean isShowFeedBack() {
        return (boolean) SpUtils.get(MyApplication.getInstance(), "IsShowFeedBack", false);
    }

    /**
     * Only the exact string "1" enables SMS login; unlike the integer getters, an odd value here
     * never throws.
     */
    public boolean isSmsLogin() {
        String smsLogin = configMap.get("smsLogin");
        if (!StringUtils.isEmpty(smsLogin)) {
            return "1".equals(smsLogin);
        }
        return false;
    }

    /**
     * Defaults to 3 for a null map or a missing key; a non-numeric value throws
     * NumberFormatException.
     */
    public int getFreeTryTimes() {
        if (configMap == null) {
            return 3;
        }
        String freeTryTimes = configMap.get("FreeTryTimes");
        if (StringUtils.isEmpty(freeTryTimes)) {
            return 3;
        }
        return Integer.parseInt(freeTryTimes);
    }

    /**
     * True only when the value parses to ENABLED, that is 1.
     */
    public boolean isWxpayOpenWhenAlipayInstalled() {
        String wxpayOpenWhenAlipayInstalled = configMap.get("wxpayOpenWhenAlipayInstalled");
        if (StringUtils.isEmpty(wxpayOpenWhenAlipayInstalled)) {
            return false;
        }
        return Integer.parseInt(wxpayOpenWhenAlipayInstalled) == ENABLED;
    }

    public int getRewardVideoTimes() {
        String tempRewardVideoTimes = configMap.get("RewardVideoTimes");
        if (StringUtils.isEmpty(tempRewardVideoTimes)) {
            return 3;
        }
        int rewardVideoTimes = Integer.parseInt(tempRewardVideoTimes);
        return rewardVideoTimes;
    }

    /**
     * Defaults to 1 when absent; a parsed value is returned unchecked, so zero or negative amounts
     * pass through.
     */
    public int getRewardVideoCoins() {
        String tempRewardVideoCoins = configMap.get("RewardVideoCoins");
        if (StringUtils.isEmpty(tempRewardVideoCoins)) {
            return 1;
        }
        int rewardVideoCoins = Integer.parseInt(tempRewardVideoCoins);
        return rewardVideoCoins;
    }

    public String getContactUrl() {
        String contactUrl = configMap.get("ContactUrl");
        if (StringUtils.isEmpty(contactUrl)) {
            contactUrl = "http://www.app.example/app/default/contract/index.php";

        }
        return contactUrl;
    }

    /**
     * Tries a channel-specific key first, built from the UMENG_CHANNEL manifest meta-data plus
     * "_newversionurl" (channel "beta" gives "beta_newversionurl"), then the generic
     * "newversionurl". A missing channel entry builds "null_newversionurl" and falls through to
     * the generic key; any exception is printed and yields an empty string.
     */
    public String getNewVersionUrl() {
        try {
            String channelUrlKey = MyApplication.getInstance().getPackageManager().getApplicationInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL") + "_newversionurl";
            String newVersionUrl = configMap.get(channelUrlKey);
            if (!StringUtils.isEmpty(newVersionUrl)) {
                return newVersionUrl;
            }
            newVersionUrl = configMap.get("newversionurl");
            if (StringUtils.isEmpty(newVersionUrl)) {
                return "";
            }
            return newVersionUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Expects "flag:item,item", so "1:a,b" gives [a, b] and anything after a second colon is
     * ignored. Returns null when ProtectedPaths.isInvalidValue rejects the value or no colon is
     * present; Arrays.asList returns a fixed-size list.
     */
    public List<String> getCustomerServiceList() {
        String customerService = configMap.get("customerService");
        if (!ProtectedPaths.isInvalidValue(customerService)) {
            String[] temp = customerService.split(":");
            if (temp.length > 1) {
                List<String> list = Arrays.asList(temp[1].split(","));
                return list;
            }
        }
        return null;
    }

    /**
     * Only the part before the first colon counts: "1:a,b" gives true, "0:a,b" false, and a value
     * without a colon is compared whole.
     */
    public boolean isCustomerServiceEnabled() {
        String customerService = configMap.get("customerService");
        Logger.log(customerService);
        if (!ProtectedPaths.isInvalidValue(customerService)) {
            String[] temp = customerService.split(":");
            Logger.log(ArrayUtils.join(temp));
            String header = temp[0];
            return "1".equals(header);//1开启
        }
        return false;
    }

    /**
     * 正常版本号
     */
    public String getNewVersionCode() {
        // Returned as a string with "0" as the fallback; any comparison with the installed version
        // is done by callers.
        String newVersionCode = configMap.get("newversioncode");
        if (StringUtils.isEmpty(newVersionCode)) {
            newVersionCode = "0";
        }
        return newVersionCode;
    }


    /**
     * 下一发布版本号
     */
    public String getNextReleaseVersion() {
        String version = configMap.get("NextReleaseVersion");
        if (StringUtils.isEmpty(version)) {
            version = "0";
        }
        return version;
    }

    /**
     * 配置刷新周期
     */
    public int getRefreshTime() {
        // The value is minutes as a float, converted to milliseconds and truncated to int, so
        // "1.5" gives 90000. A null map gives one minute, while a map lacking the key gives one
        // hour.
        if (configMap == null) {
            return 1000 * 60; //保底1分钟
        }
        String refreshTime = configMap.get("RefreshTime");
        if (StringUtils.isEmpty(refreshTime)) {
            return 1000 * 60 * 60; //保底1小时
        }
        return (int) (Float.parseFloat(refreshTime) * (1000 * 60));
    }

    public String getNewVersionDesc() {
        String desc = configMap.get("newversiondesc");
        if (StringUtils.isEmpty(desc)) {
            desc = "";
        }
        return desc;
    }

    public String getSmsCodeTemp() {
        String smsCodeTemp = configMap.get("smsCodeTemp");
        if (StringUtils.isEmpty(smsCodeTemp)) {
            smsCodeTemp = "YOUR_SMS_TEMPLATE_ID";
        }
        return smsCodeTemp;
    }


    public String getAboutQq() {
        String aboutQq = configMap.get("aboutqq");
        if (StringUtils.isEmpty(aboutQq)) {
            aboutQq = "123456789";
        }
        return aboutQq;
    }

    public String getAboutQqQun() {
        String aboutqqqun = configMap.get("aboutqqqun");
        if (StringUtils.isEmpty(aboutqqqun)) {
            aboutqqqun = "987654321";
        }
        return aboutqqqun;
    }

    public String getPrefixShareUrl() {
        String prefixShareUrl = configMap.get("prefixShareUrl");
        if (StringUtils.isEmpty(prefixShareUrl)) {
            prefixShareUrl = "http://www.tts.example/share/share.php";
        }
        return prefixShareUrl;
    }

    /**
     * Minutes as an integer string, so "5" gives 300000 ms; a fractional value such as "0.5"
     * throws NumberFormatException because Integer.parseInt is used.
     */
    public int getSplashAdRefreshTime() {
        if (configMap == null) {
            return 10 * 60 * 1000; //保底10分钟
        }
        String splashADRefreshTime = configMap.get("SplashADRefreshTime");
        if (StringUtils.isEmpty(splashADRefreshTime)) {
            return 10 * 60 * 1000; //保底10分钟
        }
        return Integer.parseInt(splashADRefreshTime) * 60 * 1000;
    }

    /**
     * Tries three keys from most to least specific, "<versionCode>_<channel>_StoreVerifyAd", then
     * "<versionCode>_StoreVerifyAd", then "StoreVerifyAd"; version 12 on channel "beta" first
     * tries "12_beta_StoreVerifyAd". The first non-empty value is parsed and returned. Any
     * exception, such as a non-numeric value, is printed and gives DISABLED, as does a map holding
     * none of the keys.
     */
    public int getStoreVerifyAd() {
        try {
            PackageManager packageManager = MyApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            ApplicationInfo appInfo = packageManager.getApplicationInfo(
                    MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            String currentChannel = appInfo.metaData.getString("UMENG_CHANNEL");
            String storeVerifyAd = versionCode + "_" + currentChannel + "_StoreVerifyAd";
            if (configMap == null) {
                return DISABLED;//默认0保障活着
            }
            String storeVerifyAdFromMapKey = configMap.get(storeVerifyAd);
            if (!StringUtils.isEmpty(storeVerifyAdFromMapKey)) {
                return Integer.parseInt(storeVerifyAdFromMapKey);
            }
            storeVerifyAd = versionCode + "_StoreVerifyAd";
            storeVerifyAdFromMapKey = configMap.get(storeVerifyAd);
            if (!StringUtils.isEmpty(storeVerifyAdFromMapKey)) {
                return Integer.parseInt(storeVerifyAdFromMapKey);
            }

            storeVerifyAdFromMapKey = configMap.get("StoreVerifyAd");
            if (!StringUtils.isEmpty(storeVerifyAdFromMapKey)) {
                return Integer.parseInt(storeVerifyAdFromMapKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DISABLED;//默认0保障活着
    }

    /**
     * Defaults to 200 when absent; a non-numeric value throws NumberFormatException.
     */
    public int getDeleteAdCost() {
        String deleteAdCost = configMap.get("DeleteAdCost");
        if (!StringUtils.isEmpty(deleteAdCost)) {
            int cost = Integer.parseInt(deleteAdCost);
            return cost;
        }
        return 200;
    }

    /**
     * Calls finish at once, with no request, when the map is null or holds any of the three keys
     * getStoreVerifyAd consults. Otherwise, including after an exception in the package lookup, it
     * fetches the config and calls finish when the call completes: after a null body, after
     * replacing configMap, or after recording error code -1 on failure.
     */
    public void checkStoreVerify(FinishCallback finish) {
        try {
            PackageManager packageManager = MyApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            ApplicationInfo appInfo = packageManager.getApplicationInfo(
                    MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            String currentChannel = appInfo.metaData.getString("UMENG_CHANNEL");
            String storeVerifyAd = versionCode + "_" + currentChannel + "_StoreVerifyAd";
            if (configMap == null) {
                //不刷新了
                finish.finish();
                return;
            }
            String storeVerifyAdFromMapKey = configMap.get(storeVerifyAd);
            if (!StringUtils.isEmpty(storeVerifyAdFromMapKey)) {
                finish.finish();
                return;
            }
            storeVerifyAd = versionCode + "_StoreVerifyAd";
            storeVerifyAdFromMapKey = configMap.get(storeVerifyAd);
            if (!StringUtils.isEmpty(storeVerifyAdFromMapKey)) {
                finish.finish();
                return;
            }

            storeVerifyAdFromMapKey = configMap.get("StoreVerifyAd");
            if (!StringUtils.isEmpty(storeVerifyAdFromMapKey)) {
                finish.finish();
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        MixApiClient mixApiClient = new MixApiClient(AdBaseParams.buildBaseJson());
        mixApiClient.getGrayControl(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                if (response.body() == null) {
                    finish.finish();
                    return;
                }
                configMap = response.body();
                // finish runs after configMap is replaced, so the callback sees the new values,
                // but before the file is written.
                finish.finish();
                persistConfig(AppConfig.this, response.body());
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                setErrorCode(-1);
                finish.finish();
            }
        });
    }

    /**
     * Completion hook for checkStoreVerify, which calls it on each of its exit paths, whether or
     * not a request was made.
     */
    public interface FinishCallback {
        void finish();
    }


    /**
     * Defaults to 0 for a null map or a missing key.
     */
    public int getChargeVersion() {
        if (configMap == null) {
            return 0;
        }
        String chargeVersion = configMap.get("charge_version");
        if (!StringUtils.isEmpty(chargeVersion)) {
            return Integer.parseInt(chargeVersion);
        }
        return 0;
    }

    /**
     * Defaults to 31 when absent; otherwise the parsed value is returned as is.
     */
    public int getTextCheckFlag() {
        String textCheckFlag = configMap.get("textCheckFlag");
        if (StringUtils.isEmpty(textCheckFlag)) {
            return 31;
        }
        return Integer.parseInt(textCheckFlag);
    }

    public int getAdVendor() {
        String adVendor = configMap.get("AdVendor");
        if (StringUtils.isEmpty(adVendor)) {
            return 0;
        }
        return Integer.parseInt(adVendor);
    }

    /**
     * Falls back to DeviceInfo's channel when AdDef is absent or empty.
     */
    public String getAdDef() {
        String adDef = configMap.get("AdDef");
        if (StringUtils.isEmpty(adDef)) {
            adDef = DeviceInfo.getInstance().channel;
        }
        return adDef;
    }

    /**
     * 删除本地配置
     */
    public void deleteLocalConfig() {
        // Removes only the file; configMap keeps its entries, and loadLocalConfig will not reread
        // the disk while the map is non-empty.
        FileUtils.deleteIfExists(StoragePaths.getConfPath() + FILE_NAME);
    }
}
