// Stand-in for the qiyu customer-service SDK (com.qiyukf.unicorn), which no registry serves. It
// accepts the options and the user it is given at once; the chat page itself is not here.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

import com.qiyukf.nimlib.sdk.RequestCallback;

public class Unicorn {
    public static boolean config(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        return true;
    }

    public static void initSdk() {
    }

    public static void setUserInfo(YSFUserInfo info, RequestCallback<Void> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.i("Unicorn", "customer service: " + title);
    }
}
