// Stand-in for umeng share (not served). WeChat sign-in answers with the profile of one stand-in
// WeChat account (name, openid, gender, iconurl), as the SDK does after the user confirms in WeChat.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> data = new HashMap<>();
        data.put("name", "wx_user");
        data.put("openid", "stand-in-openid");
        data.put("uid", "stand-in-openid");
        data.put("gender", "男");
        data.put("iconurl", "");
        listener.onComplete(platform, 2, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
