// Stand-in for aliyun's phone-number auth SDK (not served). There is no carrier here: a token request
// answers at once as if the user confirmed the number on the auth page, with the code the app takes
// for success and a stand-in token that the backend turns into the phone number.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    public static final String SUCCESS_CODE = "";
    public static final String STAND_IN_TOKEN = "stand-in-access-token";

    private TokenResultListener listener;
    private final Reporter reporter = new Reporter();

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        PhoneNumberAuthHelper helper = new PhoneNumberAuthHelper();
        helper.listener = listener;
        return helper;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void checkEnvAvailable(int type) {
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    public void setAuthSDKInfo(String info) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void getLoginToken(Context context, int timeoutMs) {
        if (listener == null) {
            return;
        }
        try {
            listener.onTokenSuccess(new JSONObject().put("code", SUCCESS_CODE).put("token", STAND_IN_TOKEN).toString());
        } catch (JSONException e) {
            listener.onTokenFailed("{}");
        }
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public static class Reporter {
        public void setLoggerEnable(boolean enable) {
        }
    }
}
