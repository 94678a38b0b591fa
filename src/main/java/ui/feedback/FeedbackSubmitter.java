/*
 * Sends feedback forms to the backend through ApiRequest.query. Each form's fields are serialised
 * from a HashMap into one JSON object, and the reply's "status" field is mapped onto the caller's
 * ApiCallback. Both methods parse the reply the same way: "0" is success with an optional
 * "descinfo" text, and any other non-empty status is an error carrying "descinfo". submitFeedback
 * sends on the caller's thread, while submitFeedbackAsync starts a new Thread for each call and
 * sends a different set of fields.
 */
package ui.feedback;

import android.content.Context;

import com.mg.gsd.R;

import app.request.ApiRequest;
import app.callback.ApiCallback;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSubmitter {

    /**
     * Passed to ApiRequest and used to load the network_error string.
     */
    public Context context;

    public FeedbackSubmitter(Context context) {
        this.context = context;
    }

    /**
     * 提交反馈
     */
    public void submitFeedback( String appname, String bills, String code, String email, String extra, String phone , String title, String type,ApiCallback callback) {
        final String fun = "";
        try {
            // Gson writes the map as one flat JSON object and, with default settings, leaves out
            // entries whose value is null.
            HashMap<String, String> params = new HashMap<>();
            params.put("appname", appname);
            params.put("bills", bills);
            params.put("code", code);
            params.put("email", email);
            params.put("", extra);
            params.put("phone", phone);
            params.put("title", title);
            params.put("type", type);
            ApiRequest.query(context, fun, new Gson().toJson(params), new ApiCallback() {

                @Override
                public void onError(String errInfo) {
                    callback.onError(errInfo);
                }

                @Override
                public void onSuccess(String info) {
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        String status = jsonObject.getString("status");
                        // Success needs only status "0"; optString returns an empty string when
                        // "descinfo" is absent.
                        if (status.equals("0")){
                            // An accepted answer may come without a description.
                            String desc = jsonObject.optString("descinfo");
                            callback.onSuccess(desc);
                        }else if (status.equals("")){
                            callback.onError("");
                        }else {
                            // For other statuses, getString requires "descinfo" to be present.
                            String e = jsonObject.getString("descinfo");
                            callback.onError(e);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request reach the caller as the
            // localised network_error text.
            callback.onError(context.getString(R.string.network_error));
        }
    }

    /**
     * 在子线程中提交反馈
     */
    public void submitFeedbackAsync(String title, String type, String advice, String contact, String url, ApiCallback callback) {
        // Each call starts its own thread; nothing joins or cancels it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A different function code and field set from submitFeedback; the reply handling
                // below is the same.
                final String fun = "1112";
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("title", title);
                    params.put("type", type);
                    params.put("advice", advice);
                    params.put("contact", contact);
                    params.put("url", url);
                    ApiRequest .query(context, fun, new Gson().toJson(params), new ApiCallback() {

                        @Override
                        public void onError(String errInfo) {
                            callback.onError(errInfo);
                        }

                        @Override
                        public void onSuccess(String info) {
                            try {
                                JSONObject jsonObject = new JSONObject(info);
                                String status = jsonObject.getString("status");
                                if (status.equals("0")){
                                    // An accepted answer may come without a description.
                                    String desc = jsonObject.optString("descinfo");
                                    callback.onSuccess(desc);
                                }else if (status.equals("")){
                                    callback.onError("");
                                }else {
                                    String e = jsonObject.getString("descinfo");
                                    callback.onError(e);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    callback.onError(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
