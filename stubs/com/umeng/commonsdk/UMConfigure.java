// Stand-in for umeng's common SDK (com.umeng.umsdk:common), which no registry serves: analytics and
// share start here. It keeps the init state and hands out a fixed OAID; nothing leaves the machine.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final String STAND_IN_OAID = "00000000-0000-0000-0000-000000000000";

    private static boolean initDone;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initDone = true;
    }

    public static boolean getInitStatus() {
        return initDone;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
    }

    public static void enableImsiCollection(boolean enable) {
    }

    public static void enableImeiCollection(boolean enable) {
    }

    public static void getOaid(Context context, OnGetOaidListener listener) {
        if (listener != null) {
            listener.onGetOaid(STAND_IN_OAID);
        }
    }
}
