/*
 * Builds the base block shared by every ad report body: device fields from DeviceInfo, the user id
 * from AppInit, the sid from the cached company info, and fixed ap, pid and appid values.
 * Reporters call buildBaseJson once per request, so each body carries the singletons' values at
 * that moment.
 */
package ad.report;

import android.content.Context;

import org.json.JSONObject;

import app.config2.AppInit;
import app.config2.DeviceInfo;

public class AdBaseParams {
    public Context context;
    public static final String BASE_URL = "http://mix.example/mix/";
    public static final String SOURCE_TAG = "a";
    public static JSONObject buildBaseJson()
    {
        JSONObject baseJson = new JSONObject();
        // Any exception, for example a null from getCachedCompanyInfo, stops the filling but the
        // object is still returned, so a request can go out with a partial base block holding only
        // the keys put before the failure.
        try {
            baseJson.put("sha1",DeviceInfo.getInstance().sha1);
            baseJson.put("deviceid",DeviceInfo.getInstance().deviceId);
            baseJson.put("osid",DeviceInfo.getInstance().platform);
            baseJson.put("userid",AppInit.getInstance().getUserId());
            baseJson.put("sid", AppInit.getCachedCompanyInfo().getSid());
            baseJson.put("lg",DeviceInfo.getInstance().locale);
            baseJson.put("df",DeviceInfo.getInstance().channel);
            baseJson.put("version",DeviceInfo.getInstance().appVersion);
            baseJson.put("ua",DeviceInfo.getInstance().deviceSummary);
            baseJson.put("ap","wifi");
            baseJson.put("pid","mix");
            baseJson.put("appid","YOUR_APP_ID");
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return baseJson;
    }
 }
