/*
 * Passes analytics events to the Umeng MobclickAgent SDK in three forms: an event name alone, a
 * name with one label, or a name with a map of string attributes. The class keeps no state of its
 * own.
 */
package app.file.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AnalyticsHelper {

    public static final String USER_INTENT = "user_intent";


    /**
     * 跟踪事件
     * @param context 上下文
     * @param name 事件名称
     */
    public static void trackEvent(Context context, String name) {
        MobclickAgent.onEvent(context, name);
    }

    public static void trackEventWithLabel(Context context, String type, String label) {
        MobclickAgent.onEvent(context, type, label);
    }

    public static void trackEventWithMap(Context context, String eventType, HashMap<String, String> extraMap) {
        MobclickAgent.onEvent(context, eventType, extraMap);
    }

}
