/*
 * Sends conversion events to an ad channel through AdChannelReporter, with one private helper per
 * AdChannelReporter reporting call. Each helper builds a fresh AdChannelReporter on the
 * application context and passes a type code plus an optional amount, order id or result. On a
 * successful response a helper stores the given date through AppPrefs.setRetainToday, but only for
 * that helper's own code, and every helper ignores failures. The four public methods compare the
 * device channel from DeviceInfo against a fixed string and, on a match, route a fixed code
 * through reportWithActivity, so that is the only helper reachable from outside this class.
 */
package app.billing;

import android.app.Activity;

import ad.report.AdChannelReporter;
import com.mg.gsd.MyApplication;

/**
 * 上报事件
 */
public class ActionReporter {
    //保存当前的实例化对象，单例的时候为了防止多次重复实例化
    private static ActionReporter instance;



    /**
     * Event name strings exposed as public instance fields; the report methods shown here send
     * numeric codes instead.
     */
    public String actionRegister = "REGISTER";
    public String actionActivation = "ACTIVATION";
    public String actionPay = "PAY";
    /**
     * 单例模式获得实例对象
     *
     * @return 统计广告事件实体
     */
    public static ActionReporter getInstance() {
        // Lazy creation; the second null check inside the class lock stops two racing threads from
        // each building an instance.
        if (instance == null) {
            synchronized (ActionReporter.class) {
                if (instance == null) {
                    instance = new ActionReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 上报广告事件
     *
     * @param actionType
     */
    private void reportPlain(String actionType,String fullDate) {
        // Delegates with a null amount, so only the type code and the date reach the channel call.
        reportWithCallback(actionType, null,fullDate);

    }

    private void reportWithCallback(String actionType, String amount, String fullDate) {
        AdChannelReporter channelManager = new AdChannelReporter(MyApplication.getInstance());
        channelManager.reportBdad(actionType, amount, new AdChannelReporter.Callback() {
            @Override
            public void onSuccess(String msg) {
                // Only code 6 records the date; any other code leaves the stored retain day
                // unchanged.
                if (actionType.equals("6")) {
                    app.config2.AppPrefs.getInstance().setRetainToday(fullDate);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    private void reportWithActivity(Activity activity, String type, String orderId, String fullDate) {
        AdChannelReporter channelManager = new AdChannelReporter(MyApplication.getInstance());
        // This channel call needs the caller's Activity along with the code and the order id.
        channelManager.reportHuawei(activity, type, orderId, new AdChannelReporter.Callback() {
            @Override
            public void onSuccess(String msg) {
                // 上报支付时记录
                if (type.equals("3")) {
                    app.config2.AppPrefs.getInstance().setRetainToday(fullDate);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }
    private void reportStep(String typeCode, String orderId,String fullDate) {
        AdChannelReporter channelManager = new  AdChannelReporter(MyApplication.getInstance());
        channelManager.reportJlad(typeCode, orderId, new  AdChannelReporter.Callback() {
            @Override
            public void onSuccess(String result) {
                if (typeCode.equals("3")) {
                    app.config2.AppPrefs.getInstance().setRetainToday(fullDate);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }
    private void reportTask(String typeCode, String orderId, String fullDate) {
        AdChannelReporter channelManager = new AdChannelReporter(MyApplication.getInstance());
        channelManager.reportOppo(typeCode, orderId, new AdChannelReporter.Callback() {
            @Override
            public void onSuccess(String result) {
                // This helper records the date for code 4, where the neighbouring helpers use code
                // 3.
                if (typeCode.equals("4")) {
                    app.config2.AppPrefs.getInstance().setRetainToday(fullDate);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }
    private void reportDirect(String id,String result) {
        AdChannelReporter channelManager = new AdChannelReporter(MyApplication.getInstance());
        // Passes id and result straight through; neither outcome changes any local state.
        channelManager.reportVivo(id, result, new AdChannelReporter.Callback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(String error) {
            }
        });
    }


    private void reportOnly(String eventType) {
        // Sends the event with no extra value and no date.
        reportPayment(eventType, null, null);
    }

    private void reportPayment(String eventType, String extra, String fullDate) {
        AdChannelReporter channelManager = new AdChannelReporter(MyApplication.getInstance());
        channelManager.reportVivoAd(eventType, extra, new AdChannelReporter.Callback() {
            @Override
            public void onSuccess(String result) {
                // The constant-first equals keeps a null eventType from throwing here.
                if ("3".equals(eventType)) {
                    app.config2.AppPrefs.getInstance().setRetainToday(fullDate);
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    private void reportRetention(String eventType, String amount, String fullDate) {
        AdChannelReporter channelManager = new AdChannelReporter(MyApplication.getInstance());
        channelManager.reportXiaomi(eventType, amount, new AdChannelReporter.Callback() {
            @Override
            public void onSuccess(String result) {
                // Matches a named event string rather than a numeric code.
                if (eventType.equals("APP_RETENTION")) {
                    app.config2.AppPrefs.getInstance().setRetainToday(fullDate);
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }


    public void reportStartup(Activity activity) {
        // Constant-first comparison, so a null channel simply skips the report.
        if ("huawei".equals(app.config2.DeviceInfo.getInstance().channel)) {
            reportWithActivity(activity, "1", null, "");
        }
    }

    public void reportPurchase(Activity activity, String fullTime) {
        if ("huawei".equals(app.config2.DeviceInfo.getInstance().channel)) {
            // Purchase is the only public report that forwards a date, and its code 3 matches the
            // success check in reportWithActivity, so only this call can update the retain day.
            reportWithActivity(activity, "3", null, fullTime);
        }
    }

    public void reportActivation(Activity activity, String deviceId) {
        if ("huawei".equals(app.config2.DeviceInfo.getInstance().channel)) {
            // The device id travels in the order id slot of the channel call.
            reportWithActivity(activity, "4", deviceId, "");
        }
    }

    public void reportLaunch(Activity activity) {
        // Startup and launch both send no order id and an empty date; their codes 1 and 7 never
        // trigger the date write.
        if ("huawei".equals(app.config2.DeviceInfo.getInstance().channel)) {
            reportWithActivity(activity, "7", null, "");
        }
    }
}
