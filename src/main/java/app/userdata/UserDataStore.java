/*
 * Keeps named lists of CollectRecord in Hawk storage behind a lazily created, process-wide
 * instance. Hawk is built without encryption on first use. Each public key string names one stored
 * list, and most keys have a label string beside them. Every read or write calls initCache first,
 * so callers need no setup step.
 */
package app.userdata;

import android.content.Context;

import com.mg.gsd.MyApplication;

import app.db.CollectRecord;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared store for lists of CollectRecord keyed by name; each key has a display label. The Alt keys
 * hold the same strings as their primary keys.
 */
public class UserDataStore {
    private static UserDataStore instance;
    private static Context appContext;

    public static String modelLabel = "硬件型号(Model)";
    public static String modelKey = "model";

    public static String systemVersionLabel = "操作系统版本";
    public static String systemVersionKey = "system_version";

    public static String serialNumberKeyAlt = "SN";
    public static String serialNumberKey = "SN";

    public static String oaidKeyAlt = "OAID";
    public static String oaidKey = "OAID";

    public static String androidIdKeyAlt = "AndroidID";
    public static String androidIdKey = "AndroidID";


    public static String clipboardKey = "clipboard";
    public static String clipboardLabel = "剪切板";

    public static String packageInfoKey = "package_info";
    public static String packageInfoLabel = "App安装信息";

    public static String screenDisplayKey = "screen_display";
    public static String screenDisplayLabel = "分辨率";

    public static String ipInfoKey = "ip_info";
    public static String ipInfoLabel = "登录IP信息";

    public static String wifiStatusKey = "wifi_status";
    public static String operatorLabel = "运营商";

    public static String systemLogKey = "system_log";
    public static String systemLogLabel = "系统日志";

    public static String thirdPartyInfoKey = "userinfo_third";
    public static String thirdPartyInfoLabel = "三方登录";

    public static String phoneInfoKey = "userinfo_phone";//个人信息:包括手机号
    public static String phoneInfoLabel = "手机号登录"; //个人信息:包括手机号

    /**
     * The context goes into a static field, so the most recently constructed instance sets it for
     * all instances.
     */
    public UserDataStore(){
        this.appContext = MyApplication.getInstance();
    }

    /**
     * Double-checked locking creates the instance once, and later calls skip the lock.
     */
    public static UserDataStore getInstance() {
        if (instance == null) {
            synchronized (UserDataStore.class) {
                if (instance == null) {
                    instance = new UserDataStore();
                }
            }
        }
        return instance;
    }

    /**
     * A missing key yields a new empty list, which is not stored until saveList is called with it.
     */
    public List<CollectRecord> loadList(String key){
        initCache();
        if (Hawk.contains(key)){
            // Unchecked cast; whatever was stored under the key is returned as a list of CollectRecord.
            return (List) Hawk.get(key);
        }
        return new ArrayList<>();
    }

    public void initCache() {
        // The isBuilt check means Hawk is built once per process, and later calls do nothing.
        if (!Hawk.isBuilt()) {
            Hawk
                    .init(appContext)
                    .setEncryption(new NoEncryption())
                    .build();
        }
    }

    public void saveList(String key, List<CollectRecord> list) {
        initCache();
        // Replaces any list already stored under the key.
        Hawk.put(key, list);
    }
}
