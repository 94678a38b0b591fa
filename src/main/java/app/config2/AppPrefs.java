/*
 * Wraps a key-value preference store so the app can read and write settings (URLs, recharge
 * version, ad flag, daily markers, last apply time, text color, VIP state) through typed getters
 * and setters. Instances hold no fields. Every call goes straight to SpUtils with
 * MyApplication.appContext, so all callers share the stored values and that context must be set
 * before any method runs. Each getter uses the same key string as its setter and casts the stored
 * value to the type of its default.
 */
package app.config2;

import com.mg.gsd.MyApplication;

import app.util2.SpUtils;

public class AppPrefs {
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;

    private static AppPrefs instance = null;

    private AppPrefs() {
    }

    /**
     * Lazily creates the single instance; synchronized so two threads calling at the same time
     * cannot each construct one.
     */
    public synchronized static AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }


    public String getBackgroundMusicUrl() {
        // Returns "" when nothing is stored, so callers should test for empty rather than null.
        return (String) SpUtils.get(MyApplication.appContext, "BackgroundMusicUrl", "");
    }

    public int getRechargeVersion() {
        return (int) SpUtils.get(MyApplication.appContext, "rechargeVersion", 0);
    }

    public boolean isDelAdsNew() {
        // Any exception in the lookup, such as a stored value that fails the Boolean cast, is
        // swallowed and reported as false.
        boolean isDelAdsNew = false;
        try {
            // Reads only when the key exists, so an absent key also gives false.
            if (SpUtils.contains(MyApplication.appContext, "DelAdsNew")) {
                isDelAdsNew = (boolean) SpUtils.get(MyApplication.appContext, "DelAdsNew", false);
            }
        } catch (Exception e) {

        }

        return isDelAdsNew;
    }

    public String getFeedBackUrl() {
        return (String) SpUtils.get(MyApplication.appContext, "FeedBackUrl", "");
    }

    public String getRetainToday() {
        // "0" is returned until setRetainToday has written the key "isRetainToday"; getToday
        // follows the same rule with "isToday".
        String isRetainToday = "0";
        if (SpUtils.contains(MyApplication.appContext, "isRetainToday")) {
            isRetainToday = (String) SpUtils.get(MyApplication.appContext, "isRetainToday", "0");
        }
        return isRetainToday;
    }

    public String getToday() {
        String isToday = "0";
        if (SpUtils.contains(MyApplication.appContext, "isToday")) {
            isToday = (String) SpUtils.get(MyApplication.appContext, "isToday", "0");
        }
        return isToday;
    }

    public long getLastApplyTime() {
        return (long) SpUtils.get(MyApplication.appContext, "LastApplyTime", 0L);
    }

    public int getTextColor() {
        return (int) SpUtils.get(MyApplication.appContext, "TextColor", 0);
    }

    public String getRealVideoUrl() {
        return (String) SpUtils.get(MyApplication.appContext, "RealVideoUrl", "");
    }

    public String getVipEndTime() {
        return (String) SpUtils.get(MyApplication.appContext, "VipEndTime", "");
    }

    public int getVipStatus() {
        return (int) SpUtils.get(MyApplication.appContext, "VipStatus", 0);
    }

    public void setBackgroundMusicUrl(String url) {
        // A null argument is ignored and the earlier value stays in place; the other String
        // setters behave the same, while the int, long and boolean setters always write.
        if (url != null) {
            SpUtils.put(MyApplication.appContext, "BackgroundMusicUrl", url);
        }
    }

    public void setRechargeVersion(int i) {
        SpUtils.put(MyApplication.appContext, "rechargeVersion", i);
    }

    public void setDelAdsNew(boolean b) {
        SpUtils.put(MyApplication.appContext, "DelAdsNew", b);
    }

    public void setFeedBackUrl(String url) {
        if (url != null) {
            SpUtils.put(MyApplication.appContext, "FeedBackUrl", url);
        }
    }

    public void setRetainToday(String code) {
        if (code != null) {
            SpUtils.put(MyApplication.appContext, "isRetainToday", code);
        }
    }

    public void setToday(String isToday) {
        if (isToday != null) {
            SpUtils.put(MyApplication.appContext, "isToday", isToday);
        }
    }

    public void setLastApplyTime(long lastApplyTime) {
        SpUtils.put(MyApplication.appContext, "LastApplyTime", lastApplyTime);
    }

    public void setTextColor(int color) {
        SpUtils.put(MyApplication.appContext, "TextColor", color);
    }

    public void setRealVideoUrl(String url) {
        if (url != null) {
            SpUtils.put(MyApplication.appContext, "RealVideoUrl", url);
        }
    }

    public void setVipEndTime(String VipEndTime) {
        if (VipEndTime != null) {
            SpUtils.put(MyApplication.appContext, "VipEndTime", VipEndTime);
        }
    }

    public void setVipStatus(int code) {
        SpUtils.put(MyApplication.appContext, "VipStatus", code);
    }
}
