/*
 * Sends ad conversion events for this install's distribution channel to a reporting server. Each
 * channel-checked report method compares DeviceInfo's channel with its own fixed value and returns
 * without calling back on a mismatch; the values all differ, so calling all of them posts at most
 * once. A matching call builds a body of cmd, appid, the base block from buildBaseJson and a
 * per-channel param block, sends it through postJson on a worker thread, and maps the reply's
 * status onto the Callback. UrlConfig.trackId is static state that reportHuawei fills lazily and
 * reportHuaweiLink reads.
 */
package ad.report;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mg.gsd.MyApplication;
import com.mg.gsd.R;

import app.billing.ExecutorPool;
import app.config2.AppConfig;
import app.config2.DeviceInfo;
import app.config2.UrlConfig;
import app.file.util.Md5Utils;
import app.file.util.PackageUtils;
import app.log.core.Logger;
import app.util2.FormatUtils;
import app.util2.StringUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Extends AdBaseParams so every request body can call buildBaseJson directly; the failure paths
 * read callerContext, not the inherited context field.
 */
public class AdChannelReporter extends AdBaseParams {

    /**
     * Read only in the catch blocks, to resolve R.string.network_error, so it stays referenced for
     * as long as any worker thread started by this instance is running.
     */
    public Context callerContext;

    public AdChannelReporter(Context context) {
        this.callerContext = context;
    }

    /**
     * Calls equals on channel, so channel must be non-null here. UrlConfig.trackId is looked up
     * through PackageUtils only while it is empty; once it holds a value, later calls reuse the
     * static value and skip the lookup before handing off to reportHuaweiLink.
     */
    public void reportHuawei(Activity activity,String eventType, String fee, Callback callback) {
        if(!DeviceInfo.getInstance().channel.equals("huawei"))
        {
            return;
        }
        if (StringUtils.isEmpty(UrlConfig.trackId)) {
            UrlConfig.trackId = PackageUtils.getTrackId(activity, "com.shututek.original");
        }
        reportHuaweiLink(eventType,fee,callback);
    }

    /**
     * Has no channel check and does not fill trackId, so a direct call posts whatever
     * UrlConfig.trackId holds at that moment. A new Thread is started per call, and every Callback
     * method runs on that thread, not on the caller's.
     */
    public void reportHuaweiLink(String eventType, String fee, Callback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    URL url = new URL(UrlConfig.serverUrl("https://ads.example/bizad//adhuawei/linkEvent"));
                    JSONObject json = new JSONObject();
                    json.put("cmd", "eventCall");
                    json.put("appid", "YOUR_APP_ID");
                    json.put("base", buildBaseJson());
                    JSONObject param = new JSONObject();
                    // An empty fee leaves the fee key out of param entirely rather than sending an
                    // empty value; the same rule holds in every reporter except reportVivoAd.
                    if (!StringUtils.isEmpty(fee)) {
                        param.put("fee", FormatUtils.formatDecimal("0", fee));
                    }
                    param.put("eventType", eventType);
                    param.put("addf", AppConfig.getInstance().getAdDef());
                    if (StringUtils.isEmpty("")) {
                        param.put("imei", "");
                    } else {
                        param.put("imei", "");
                    }
                    param.put("idfa", "");
                    param.put("androidid", UrlConfig.getDeviceId());
                    // An empty oaid from MyApplication is replaced by UrlConfig.defaultOaid, so
                    // the server gets the fallback value instead of an empty string.
                    if (StringUtils.isEmpty(MyApplication.getInstance().getOaidString())) {
                        param.put("oaid", UrlConfig.defaultOaid);
                    } else {
                        param.put("oaid", MyApplication.getInstance().getOaidString());
                    }

                    param.put("idfa", "");
                    // Sent unhashed, as resolved by reportHuawei or left by an earlier call.
                    param.put("trackid", UrlConfig.trackId);
                    json.put("param", param);
                    Logger.e("https://ads.example/bizad//adhuawei/linkEvent");
                    Logger.e(json.toString());
                    result = postJson(url, json);
                    Logger.e(result);
                    // The reply must parse as a JSON object with a status key; a non-JSON body or
                    // a missing status throws JSONException and ends as network_error. Android's
                    // getString coerces numbers, so a numeric 0 counts as success just like the
                    // string "0".
                    JSONObject resultObj = new JSONObject(result);
                    String status = resultObj.getString("status");
                    // Status mapping shared by every reporter: "0" hands the raw reply text to
                    // onSuccess, "100027" yields a fixed prompt message, and any other status
                    // forwards the server's descinfo. A reply without descinfo throws here and is
                    // reported as network_error instead.
                    if (status.equals("0")) {
                       callback.onSuccess(result);
                    } else if (status.equals("100027")) {
                        callback.onFailure("请检查权限或升级版本");
                    } else {
                        callback.onFailure(resultObj.getString("descinfo"));
                    }
                } catch (Exception e) {
                    callback.onFailure(callerContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Same flow and status mapping as reportHuaweiLink, for its own channel value and endpoint,
     * but androidid and oaid are sent only as md5Padded hashes. No fallback oaid is applied, so an
     * empty oaid is hashed as it is, and no trackid is sent.
     */
    public void reportVivo(String eventType, String fee,Callback callback) {
        if(!DeviceInfo.getInstance().channel.equals("vivo"))
        {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    URL url = new URL(UrlConfig.serverUrl("https://ads.example/bizad/ad/aidsvivoEvent"));
                    JSONObject json = new JSONObject();
                    json.put("cmd", "eventCall");
                    json.put("appid", "YOUR_APP_ID");
                    json.put("base", buildBaseJson());
                    JSONObject param = new JSONObject();
                    if (!StringUtils.isEmpty(fee)) {
                        param.put("fee", FormatUtils.formatDecimal("0", fee));
                    }
                    param.put("eventType", eventType);
                    param.put("addf", AppConfig.getInstance().getAdDef());
                    if (StringUtils.isEmpty("")) {
                        param.put("imei", "");
                    } else {
                        param.put("imei", Md5Utils.md5Padded(""));
                    }
                    param.put("idfa", "");
                    param.put("androidid", Md5Utils.md5Padded(UrlConfig.getDeviceId()));
                    // Hashes the app's oaid directly, unlike reportHuaweiLink and reportXiaomi,
                    // which substitute UrlConfig.defaultOaid when it is empty.
                    param.put("oaid", Md5Utils.md5Padded(MyApplication.getInstance().getOaidString()));
                    json.put("param", param);
                    result = postJson(url, json);
                    JSONObject resultObj = new JSONObject(result);
                    String status = resultObj.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(result);
                    } else if (status.equals("100027")) {
                        callback.onFailure("请检查权限或升级版本");
                    } else {
                        callback.onFailure(resultObj.getString("descinfo"));
                    }
                } catch (Exception e) {
                    callback.onFailure(callerContext.getString(R.string.network_error));
                }
            }
        }).start();
    }


    /**
     * Same flow as reportVivo except for the oaid: it is sent twice, hashed under hash_oaid and
     * raw under oaid, while androidid is still hashed.
     */
    public void reportOppo(String eventType, String fee, Callback callback) {
        if(!DeviceInfo.getInstance().channel.equals("oppo"))
        {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    URL url = new URL(UrlConfig.serverUrl("https://ads.example/bizad/ad/aidsoppoEvent"));
                    JSONObject json = new JSONObject();
                    json.put("cmd", "eventCall");
                    json.put("appid", "YOUR_APP_ID");
                    json.put("base", buildBaseJson());
                    JSONObject param = new JSONObject();
                    if (!StringUtils.isEmpty(fee)) {
                        param.put("fee", FormatUtils.formatDecimal("0", fee));
                    }
                    param.put("eventType", eventType);
                    param.put("addf", AppConfig.getInstance().getAdDef());
                    if (StringUtils.isEmpty("")) {
                        param.put("imei", "");
                    } else {
                        param.put("imei", Md5Utils.md5Padded(""));
                    }
                    param.put("idfa", "");
                    param.put("androidid", Md5Utils.md5Padded(UrlConfig.getDeviceId()));
                    param.put("hash_oaid",Md5Utils.md5Padded(MyApplication.getInstance().getOaidString()));
                    param.put("oaid", MyApplication.getInstance().getOaidString());
                    json.put("param", param);
                    result = postJson(url, json);
                    JSONObject resultObj = new JSONObject(result);
                    String status = resultObj.getString("status");
                    if (status.equals("0")) {
                      callback.onSuccess(result);
                    } else if (status.equals("100027")) {
                        callback.onFailure("请检查权限或升级版本");
                    } else {
                        callback.onFailure(resultObj.getString("descinfo"));
                    }
                } catch (Exception e) {
                    callback.onFailure(callerContext.getString(R.string.network_error));
                }
            }
        }).start();
    }



    /**
     * Differs from the other reporters: it sends no addf, sends androidid unhashed, computes
     * hash_oaid from the app's oaid even when that is empty while oaid itself falls back to
     * UrlConfig.defaultOaid, and adds a time field. Request and reply are written to android Log
     * under a fixed tag.
     */
    public void reportXiaomi(String eventType, String fee, Callback callback) {
        if(!DeviceInfo.getInstance().channel.equals("xiaomi"))
        {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    URL url = new URL(UrlConfig.serverUrl("https://ads.example/bizad/ad/aixzdsXm/adEvent"));
                    JSONObject json = new JSONObject();
                    json.put("cmd", "eventCall");
                    json.put("appid", "YOUR_APP_ID");
                    json.put("base", buildBaseJson());
                    JSONObject param = new JSONObject();
                    if (!StringUtils.isEmpty(fee)) {
                        param.put("fee", FormatUtils.formatDecimal("0", fee));
                    }
                    param.put("eventType", eventType);
                    param.put("hash_oaid", Md5Utils.md5Padded(MyApplication.getInstance().getOaidString()));
                    param.put("androidid", UrlConfig.getDeviceId());
                    if (StringUtils.isEmpty(MyApplication.getInstance().getOaidString())) {
                        param.put("oaid", UrlConfig.defaultOaid);
                    } else {
                        param.put("oaid", MyApplication.getInstance().getOaidString());
                    }
                    param.put("idfa", "");
                    // Concatenating with "" turns the current epoch milliseconds into decimal
                    // text, for example 12345L becomes "12345".
                    param.put("time", ""+System.currentTimeMillis());
                    json.put("param", param);
                    Log.e("dddd", json.toString());
                    result = postJson(url, json);
                    JSONObject resultObj = new JSONObject(result);
                    Log.e("dddd", resultObj.toString());
                    String status = resultObj.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(result);
                    } else if (status.equals("100027")) {
                        callback.onFailure("请检查权限或升级版本");
                    } else {
                        callback.onFailure(resultObj.getString("descinfo"));
                    }
                } catch (Exception e) {
                    callback.onFailure(callerContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * The comparison uses the constant as the receiver, so a null channel returns quietly instead
     * of throwing. The work is submitted to ExecutorPool rather than to a new Thread, so the
     * callback runs on one of that pool's threads.
     */
    public void reportJlad(String eventType, String fee, Callback callback) {
        if(!"jlad".equals(DeviceInfo.getInstance().channel))
        {
            return;
        }
        ExecutorPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    URL url = new URL(UrlConfig.serverUrl("https://ads.example/bizad/ad/aixzdsJl/adEvent"));
                    JSONObject json = new JSONObject();
                    json.put("cmd", "eventCall");
                    json.put("appid", "YOUR_APP_ID");
                    json.put("base", buildBaseJson());
                    JSONObject param = new JSONObject();
                    if (!StringUtils.isEmpty(fee)) {
                        param.put("fee", FormatUtils.formatDecimal("0", fee));
                    }
                    param.put("eventType", eventType);
                    // A fixed addf value here, where the other reporters that send addf read
                    // AppConfig's ad definition.
                    param.put("addf", "gdtad");
                    if (StringUtils.isEmpty("")) {
                        param.put("imei", "");
                    } else {
                        param.put("imei", Md5Utils.md5Padded(""));
                    }
                    param.put("idfa", "");
                    param.put("androidid", Md5Utils.md5Padded(UrlConfig.getDeviceId()));
                    param.put("hash_oaid", Md5Utils.md5Padded(MyApplication.getInstance().getOaidString()));
                    // Both oaid keys carry the same md5Padded value.
                    param.put("oaid", Md5Utils.md5Padded(MyApplication.getInstance().getOaidString()));
                    json.put("param", param);
                    result = postJson(url, json);
                    JSONObject resultObj = new JSONObject(result);
                    String status = resultObj.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(result);
                    } else if (status.equals("100027")) {
                       callback.onFailure("请检查权限或升级版本");
                    } else {
                        callback.onFailure(resultObj.getString("descinfo"));
                    }
                } catch (Exception e) {
                    callback.onFailure(callerContext.getString(R.string.network_error));
                }
            }
        });
    }


    /**
     * Also compares with the constant first, so a null channel returns quietly. Its cmd differs
     * from the "eventCall" the other reporters send, it sends no addf, and request and reply are
     * written to Logger.
     */
    public void reportVivoAd(String eventType, String fee, Callback callback) {
        if(!"vivoad".equals(DeviceInfo.getInstance().channel))
        {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    URL url = new URL(UrlConfig.serverUrl("https://ads.example/bizad/ad/commonVivo/adEvent"));
                    JSONObject json = new JSONObject();
                    json.put("cmd", "aixzds-app");
                    json.put("appid", "YOUR_APP_ID");
                    json.put("base", buildBaseJson());
                    JSONObject param = new JSONObject();
                    // The fee goes in unformatted and even when empty; with Android's JSONObject a
                    // null fee removes the key instead of storing a null.
                    param.put("fee", fee);
                    param.put("eventType", eventType);
                    if (StringUtils.isEmpty("")) {
                        param.put("imei", "");
                    } else {
                        param.put("imei", Md5Utils.md5Padded(""));
                    }
                    param.put("idfa", "");
                    param.put("androidid", Md5Utils.md5Padded(UrlConfig.getDeviceId()));
                    param.put("oaid",Md5Utils.md5Padded(MyApplication.getInstance().getOaidString()));
                    json.put("param", param);
                    Logger.e(json.toString());
                    result = postJson(url, json);
                    Logger.e(result);
                    JSONObject resultObj = new JSONObject(result);
                    String status = resultObj.getString("status");
                    if (status.equals("0")) {
                         callback.onSuccess(result);
                    } else if (status.equals("100027")) {
                        callback.onFailure("请检查权限或升级版本");
                    } else {
                       callback.onFailure(resultObj.getString("descinfo"));
                    }
                } catch (Exception e) {
                    callback.onFailure(callerContext.getString(R.string.network_error));
                }
            }
        }).start();
    }


    /**
     * Same param block as reportHuaweiLink without trackid and without the oaid fallback:
     * androidid and oaid go in raw. Unlike the other reporters, its catch prints the stack trace
     * before reporting network_error.
     */
    public void reportBdad(String eventType, String fee, Callback callback) {
        if(!DeviceInfo.getInstance().channel.equals("bdad"))
        {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    URL url = new URL(UrlConfig.serverUrl("https://ads.example/bizad/ad/xzyuanbdevent"));
                    JSONObject json = new JSONObject();
                    json.put("cmd", "eventCall");
                    json.put("appid", "YOUR_APP_ID");
                    json.put("base", buildBaseJson());
                    JSONObject param = new JSONObject();
                    if (!StringUtils.isEmpty(fee)) {
                        param.put("fee", FormatUtils.formatDecimal("0", fee));
                    }
                    param.put("eventType", eventType);
                    param.put("addf", AppConfig.getInstance().getAdDef());
                    if (StringUtils.isEmpty("")) {
                        param.put("imei", "");
                    } else {
                        param.put("imei", "");
                    }
                    param.put("idfa", "");
                    param.put("androidid", UrlConfig.getDeviceId());
                    // If getOaidString returns null, JSONObject.put removes the key, so no oaid
                    // key is sent.
                    param.put("oaid", MyApplication.getInstance().getOaidString());
                    json.put("param", param);
                    Logger.e("dddd::https://ads.example/bizad/ad/xzyuanbdevent");
                    Logger.e("dddd::" + json.toString());
                    result = postJson(url, json);
                    Logger.e("dddd::" + result);
                    JSONObject resultObj = new JSONObject(result);
                    String status = resultObj.getString("status");
                    if (status.equals("0")) {
                         callback.onSuccess(result);
                    } else if (status.equals("100027")) {
                        callback.onFailure("请检查权限或升级版本");
                    } else {
                         callback.onFailure(resultObj.getString("descinfo"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(callerContext.getString(R.string.network_error));
                }
            }
        }).start();
    }



    /**
     * POSTs the json body to url and returns the response, its lines joined without separators
     * (harmless for a JSON body). Only the connect timeout is set: the read timeout keeps
     * HttpURLConnection's default of zero, so a stalled response holds the calling thread
     * indefinitely. For an HTTP error status getInputStream throws IOException, which ends in the
     * caller's network_error path, not its descinfo path.
     */
    private static String postJson(URL url, JSONObject json) throws IOException {
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        try {
            http.setConnectTimeout(20 * 1000);
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setDoInput(true);
            http.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            String body = json.toString();
            DataOutputStream os = new DataOutputStream(http.getOutputStream());
            // Encoded as UTF-8 to match the charset named in Content-Type; DataOutputStream.write
            // adds no length prefix, so the bytes on the wire are exactly the JSON text.
            os.write(body.getBytes("utf8"));
            os.flush();
            os.close();
            InputStream is = http.getInputStream();
            String result = "";
            String readLine;
            // No charset is given, so the reply is decoded with the platform default, which on
            // Android is UTF-8.
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(is));
            while ((readLine = responseReader.readLine()) != null) {
                result += readLine;
            }
            responseReader.close();
            return result;
        } finally {
            // Runs after both a normal return and an exception, so the connection is released even
            // when writing or reading fails.
            http.disconnect();
        }
    }

    /**
     * A report that passes its channel check calls back from its worker thread, so UI work here
     * must be posted to the main thread; a report that fails its channel check calls neither
     * method.
     */
    public interface Callback {
        /**
         * Receives the full raw reply text, not just the parsed status.
         */
        void onSuccess(String result);

        /**
         * Gets the fixed prompt message, the server's descinfo, or the localized network_error
         * string.
         */
        void onFailure(String error);
    }
}
