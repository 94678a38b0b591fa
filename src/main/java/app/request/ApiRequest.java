/*
 * Sends a request through RequestManager's shared HTTPS HttpRequest and maps the outcome onto
 * ApiCallback. It first checks the network, then executes with encryption type 6. A successful
 * response is either passed on raw or checked for a JSON status. Request errors are retried
 * recursively until the retry limit, and the final error goes to callback.onError.
 */
package app.request;

import android.content.Context;

import app.callback.ApiCallback;
import app.util2.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {

    private static final int maxRetries = 5;

    public static int getMaxRetries(){
        return maxRetries;
    }

    public static void query(Context context, String token, String method, ApiCallback callback) {
        // The count starts at 0. Attempts with counts 0 to 4 retry on error, and the attempt at 5
        // reports the error, so a request makes at most six attempts.
        queryWithRetry(context, token, method, 0, callback);  // Start with 0 retries
    }

    // Retries failed requests until getMaxRetries() is reached
    public static void queryWithRetry(Context context, String token, String method, int retryCount, ApiCallback callback) {
        // The network is checked again on every retry, so losing the connection mid-retry ends
        // with the "500" error instead.
        if (DeviceUtils.isNetworkAvailable(context)) {
            RequestManager.RequestBuilder requestBuilder = new RequestManager.RequestBuilder()
                    .setRequest(RequestManager.INSTANCE.getHttpsRequest(context))
                    .setBaseUrl("")
                    .setCertPath(token).setMethod(method);

            requestBuilder.execute(6, new RequestManager.ResultListener() {
                @Override
                public void onSuccess(String res) {
                    try {
                        // For token "1106", the raw body is delivered without JSON parsing or a
                        // status check.
                        if (token.equals("1106")) {
                            callback.onSuccess(res);
                        } else {
                            JSONObject jsonObjectt = new JSONObject(res);
                            String state = jsonObjectt.getString("status");
                            // Only status "0" counts as success. Every other status, including
                            // "100015", reports descinfo through onFail.
                            if (state.equals("0")) {
                                callback.onSuccess(res);
                            } else if (state.equals("100015")) {
                                callback.onFail(jsonObjectt.getString("descinfo"));
                            }
                            else {
                                callback.onFail(jsonObjectt.getString("descinfo"));
                            }
                        }

                    } catch (JSONException e) {
                        // A body that is not JSON, or one that lacks status or descinfo, ends here
                        // with a generic failure message.
                        callback.onFail("数据获取失败");

                        e.printStackTrace();
                    }
                }

                @Override
                public void onProgress(float progress) {

                }

                @Override
                public void onError(int code) {
                    if (retryCount < getMaxRetries()) {
                        queryWithRetry(context, token, method, retryCount + 1, callback);
                    }else {
                        callback.onError(code+"", "数据获取失败");
                    }
                }
            });
        } else {
            callback.onError("500", "没有网络,请联网");
        }
    }


}
