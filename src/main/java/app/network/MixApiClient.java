/*
 * Builds and sends the app's JSON command requests to the server, and also downloads files to
 * local storage. Each request method follows the same steps. It wraps a command name, the shared
 * base object held since construction and a method-specific param object into one JSON envelope.
 * It serialises that as an application/json body and hands it, with the getToken value, to one
 * ApiService method whose call is enqueued with the caller's Callback. The Retrofit service is
 * built once in the constructor over an OkHttp client carrying DataEncryptInterceptor, so the
 * constructor must run before any request method; the static downloadFile stands apart, using its
 * own OkHttpClient and reporting through a DownloadListener.
 */
package app.network;

import com.mg.gsd.ui.bean.WxQrCodeBean;
import com.my.mylib.bizinterface.model.AliPayResult;
import com.my.mylib.bizinterface.model.AliyunToken;
import com.my.mylib.bizinterface.model.AnchorDetails;
import com.my.mylib.bizinterface.model.AnchorTypes;
import com.my.mylib.bizinterface.model.BaseBeanResult;
import com.my.mylib.bizinterface.model.BaseResult;
import com.my.mylib.bizinterface.model.Bills;
import com.my.mylib.bizinterface.model.ChargeInfo;
import com.my.mylib.bizinterface.model.ConsumCoins;
import com.my.mylib.bizinterface.model.CouponInfo;
import com.my.mylib.bizinterface.model.EvaResult;
import com.my.mylib.bizinterface.model.LoginResult;
import com.my.mylib.bizinterface.model.PaymentInfo;
import com.my.mylib.bizinterface.model.SmsResult;
import com.my.mylib.bizinterface.model.VideoParseInfo;
import com.my.mylib.bizinterface.model.WXPayResult;

import app.config2.UrlConfig;
import app.util.CommonHelper;
import app.util2.DateUtils;
import app.util2.FormatUtils;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * One instance per base object: the base JSON and the service are fixed at construction, and the
 * request methods only read them, returning at once while the reply arrives later through the
 * Callback.
 */
public class MixApiClient {
    /**
     * Log tag passed to CommonHelper.failWithError by the request methods that report build errors
     * through it.
     */
    public static final String TAG = "c";

    /**
     * Read in the constructor; field initialisers run before the constructor body, so as declared
     * this is false there and no logging interceptor is added.
     */
    private boolean debugLogging = false;
    /**
     * Retrofit proxy created once in the constructor; every request method sends through it.
     */
    public ApiService service;
    /**
     * Placed under the "base" key of every request. It holds the very JSONObject reference passed
     * to the constructor, so changes the caller later makes to that object show up in later
     * requests. If it is null, org.json's put removes the key and requests go out without "base".
     */
    private JSONObject baseJson = null;

    /**
     * Passed to UrlConfig.serverUrl to obtain the Retrofit base URL; Retrofit rejects a base URL
     * whose path does not end in "/", and this value does end in one.
     */
    public static final String BASE_URL = "http://api.example/app/";

    /**
     * 下载文件
     */
    public static void downloadFile(String url,
                                    final String dir,
                                    final String fileName,
                                    final DownloadListener listener) {
        // Uses a new OkHttpClient per call rather than the instance's client, so
        // DataEncryptInterceptor and logging do not apply to downloads, and no MixApiClient
        // instance is needed.
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once; OkHttp runs the callbacks below on its own background threads,
        // so every DownloadListener method is called off the calling thread.
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection-level failures such as timeouts or cancellation arrive here, before
                // the directory or file has been touched.
                listener.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Streams are declared outside the try so the finally block can close whichever of
                // them was opened.
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                File dirFile = new File(dir);
                // The directory is created before the status check, so it exists afterwards even
                // when the download fails; if mkdirs cannot create it, the FileOutputStream
                // constructor throws inside the try and onFailure reports it.
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // An existing file with this name is overwritten, because FileOutputStream opens
                // it without append.
                File file = new File(dirFile, fileName);
                try {
                    is = response.body().byteStream();
                    // Non-2xx responses become an IOException so they reach onFailure through the
                    // same catch as read errors; because this check comes before the output stream
                    // is opened, no file is created for them.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, and can be 0; both make
                    // total > 0 false below, so no progress is reported and only onComplete or
                    // onFailure fires.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    // Reads at most buf.length (2048) bytes per pass until read returns -1;
                    // onProgress is called once per chunk, so the same percentage can be reported
                    // several times in a row.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // With total 4096 and sum 1024, 1024 * 1.0f / 4096 = 0.25, times 100
                            // gives 25. The 1.0f makes the division floating point, since integer
                            // division would yield 0 until the last chunk, and the cast truncates,
                            // so 99.9 reports 99.
                            int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            listener.onProgress(progress);
                        }
                    }
                    // Flush happens before onComplete, but the stream is closed only in finally,
                    // after onComplete has returned.
                    fos.flush();
                    // 下载完成
                    listener.onComplete(file);
                } catch (Exception e) {
                    // Catches Exception, so the HTTP status error, read and write errors, and
                    // runtime exceptions thrown by the listener's own onProgress or onComplete all
                    // end up in onFailure.
                    listener.onFailure(e);
                } finally {

                    // Close errors are swallowed so one failing close does not keep the other
                    // stream open and no second listener call follows the result already reported.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }


    /**
     * Single access point for the shared base object; returns the stored reference, possibly null,
     * without copying.
     */
    private JSONObject getBaseJson() {
        return baseJson;
    }

    /**
     * Passed as the first argument of every ApiService call; recomputed from
     * DateUtils.getCurrentDateTime on each request rather than stored.
     */
    private String getToken() {
        return DateUtils.getCurrentDateTime();
    }

    /**
     * Stores the base object, then builds the OkHttp client and Retrofit service that every
     * request method depends on.
     */
    public MixApiClient(JSONObject json) {
        baseJson = json;

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if (debugLogging) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(logging);
        }

        // Application interceptors run in the order added, so when logging is on it sees each
        // outgoing request before DataEncryptInterceptor and each response after it.
        clientBuilder.addInterceptor(new DataEncryptInterceptor());

        OkHttpClient client = clientBuilder.build();

        // ResponseConverterFactory.createDefault governs how reply bodies become the result types
        // named in each Callback; every request made through this service uses the client built
        // above.
        service = new Retrofit.Builder()
                .baseUrl(UrlConfig.serverUrl(BASE_URL))
                .addConverterFactory(ResponseConverterFactory.createDefault())
                .client(client)
                .build().create(ApiService.class);
    }

    /**
     * Sends cmd WXPayOrder through service.wxPay; neednotifyadd is always the string "1".
     */
    public void wxPayOrder(double fee, String productName, final Callback<WXPayResult> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "WXPayOrder");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            // %f always writes six digits after the decimal point, so a fee of 9.9 is sent as the
            // string "9.900000".
            obj.put("fee", String.format("%f", fee));
            obj.put("productName", productName);
            obj.put("neednotifyadd", "1");

            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.wxPay(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            // An exception while building the payload or starting the call goes to
            // CommonHelper.failWithError with a prefix, the log tag, a user-facing message and the
            // callback; nothing is enqueued then.
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("wxPayOrder error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * Same fee text and fields as wxPayOrder, with cmd ALiPayOrder, sent through
     * service.aliPayRecharge; the different key order in param does not change the JSON object's
     * content.
     */
    public void aliPayOrder(double fee, String productName, final Callback<AliPayResult> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "ALiPayOrder");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            obj.put("fee", String.format("%f", fee));
            obj.put("neednotifyadd", "1");
            obj.put("productName", productName);

            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.aliPayRecharge(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("aliPayOrder error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * Subscription variant with cmd WXSubscribeOrder; param matches wxPayOrder, and the call goes
     * through service.wxPayOrder.
     */
    public void wxPaySubscribeOrder(double fee, String productName, final Callback<WXPayResult> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "WXSubscribeOrder");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            obj.put("fee", String.format("%f", fee));
            obj.put("neednotifyadd", "1");
            obj.put("productName", productName);

            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.wxPayOrder(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("wxPaySubscribOrder error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * Subscription variant with cmd ALiSubscribeOrder sent through service.aliPayOrder; unlike the
     * other payment methods it also sends subject, a second copy of productName, and type "2".
     */
    public void aliPaySubscribeOrder(double fee, String productName, final Callback<AliPayResult> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "ALiSubscribeOrder");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();

            // The fee is first made a string by concatenation (9.9 gives "9.9", 10.0 gives "10.0")
            // and then passed with the pattern "#.##" to FormatUtils.formatDecimal, instead of the
            // %f text the other payment methods use.
            obj.put("fee", FormatUtils.formatDecimal("#.##", fee + ""));
            obj.put("neednotifyadd", "1");
            obj.put("productName", productName);
            obj.put("subject", productName);
            obj.put("type", "2");

            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.aliPayOrder(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("aliPaySubscribeOrder error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * Sends the three auth fields under cmd UserLogin via service.loginByPhone; a null argument
     * drops its key, since org.json's put removes the mapping for a null value.
     */
    public void userLogin(final String authtype,
                          final String authname,
                          final String authpassword,
                          final Callback<LoginResult> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "UserLogin");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            obj.put("authtype", authtype);
            obj.put("authname", authname);
            obj.put("authpassword", authpassword);

            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.loginByPhone(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("userLogin error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * Requests an auth code for telephone under cmd SendAuthCode through service.sendSms.
     */
    public void sendSmsCode(final String telephone, final Callback<SmsResult> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "SendAuthCode");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            // param is attached before it is filled; both fields are still sent because put keeps
            // the object reference and serialisation happens only after they are added.
            json.put("param", obj);
            obj.put("telephone", telephone);
            // Fixed signname, also used by getQrCode; callers cannot change it.
            obj.put("signname", "示例公司");

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.sendSms(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("getPaymentInfo error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * Sends cmd BindPhone with the three auth fields plus seven profile fields through
     * service.bindAccount; any null argument omits that key.
     */
    public void bindPhone(final String authtype,
                          final String authname,
                          final String authpassword,
                          final String name,
                          final String sex,
                          final String qq,
                          final String telephone,
                          final String weixin,
                          final String email,
                          final String photo,
                          final Callback<LoginResult> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "BindPhone");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            obj.put("authtype", authtype);
            obj.put("authname", authname);
            obj.put("authpassword", authpassword);
            obj.put("name", name);
            obj.put("sex", sex);
            obj.put("qq", qq);
            obj.put("telephone", telephone);
            obj.put("weixin", weixin);
            obj.put("email", email);
            obj.put("photo", photo);

            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.bindAccount(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("getAliyunToken error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * Sends the seven profile fields under cmd UpdateUserInfo through service.register. Only
     * JSONException is caught, so any other exception while building or enqueuing propagates to
     * the caller instead of reaching the callback.
     */
    public void updateUserInfo(final String name,
                               final String sex,
                               final String qq,
                               final String telephone,
                               final String weixin,
                               final String email,
                               final String photo,
                               final Callback<LoginResult> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "UpdateUserInfo");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            obj.put("name", name);
            obj.put("sex", sex);
            obj.put("qq", qq);
            obj.put("telephone", telephone);
            obj.put("weixin", weixin);
            obj.put("email", email);
            obj.put("photo", photo);

            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.register(getToken(), anBody).enqueue(callback);

        } catch (JSONException ex) {
            // The callback gets a null Call and a plain Throwable carrying only the user-facing
            // message, so implementations must not dereference the Call and cannot see the
            // original exception.
            callback.onFailure(null, new Throwable("网络错误， 请稍后重试"));
        }
    }

    /**
     * Sends the three auth fields under cmd UserUnregister through service.submitFeedback, reading
     * the reply as a BaseResult.
     */
    public void userUnRegister(final String authtype,
                               final String authname,
                               final String authpassword,
                               final Callback<BaseResult> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "UserUnregister");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            obj.put("authtype", authtype);
            obj.put("authname", authname);
            obj.put("authpassword", authpassword);

            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.submitFeedback(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("userUnRegister error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * Sends cmd AliyunTTS with an empty param, which still serialises as "param":{}; the reply is
     * read as AliyunToken.
     */
    public void getAliyunToken(final Callback<AliyunToken> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "AliyunTTS");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.getAliyunToken(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("getAliyunToken error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * Sends remarkState and the same fixed signname as sendSmsCode under cmd CreateQyQrCode,
     * returning a WxQrCodeBean.
     */
    public void getQrCode(final String remarkState, final Callback<WxQrCodeBean> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "CreateQyQrCode");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            obj.put("remarkState", remarkState);
            obj.put("signname", "示例公司");

            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.getQrCode(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("getPaymentInfo error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * Sends cmd EarnCoins through service.getBaseResult, so only a BaseResult comes back.
     */
    public void earnCoins(final int coins, final String descinfo,
                          final Callback<BaseResult> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "EarnCoins");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            // coins is an int and is written as a JSON number (10 gives "coins":10), whereas
            // consumeCoins sends its amount as a string ("10" gives "consumecoins":"10").
            obj.put("coins", coins);
            obj.put("descinfo", descinfo);

            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.getBaseResult(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("earnCoins error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * 提交反馈/建议
     */
    public void sendAdvice(final String tilte,
                           final String type,
                           final String advice,
                           final String contact,
                           final String atts,
                           final Callback<BaseBeanResult<Object>> callback) {
        // Sends cmd SendAdvice through service.evaluateBean with a generic BaseBeanResult; the
        // tilte argument goes under title and atts goes under url.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "SendAdvice");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            obj.put("title", tilte);
            obj.put("type", type);
            obj.put("advice", advice);
            obj.put("contact", contact);
            obj.put("url", atts);

            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.evaluateBean(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("getPaymentInfo error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * 提交评价
     */
    public void sendFeedback(final String tilte,
                             final String type,
                             final String advice,
                             final String contact,
                             final String atts,
                             final Callback<EvaResult> callback) {
        // Builds exactly the same SendAdvice payload as sendAdvice; the two differ only in the
        // service method, evaluate here, and the result type, EvaResult.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "SendAdvice");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            obj.put("title", tilte);
            obj.put("type", type);
            obj.put("advice", advice);
            obj.put("contact", contact);
            obj.put("url", atts);

            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.evaluate(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("sendAdvice error: "), TAG,"网络错误，请稍后重试", callback, null);
        }
    }

    /**
     * 获取主播类型
     */
    public void getAnchorType(final Callback<AnchorTypes> callback) {
        // Query with an empty param under cmd GetAnchorType, returning AnchorTypes.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "GetAnchorType");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.getAnchorTypes(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("getAnchorType error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * 获取配置信息
     */
    public void getGrayControl(final Callback<HashMap<String, String>> callback) {
        // Sends cmd GrayControl with an empty param; service.getConfig delivers the reply as a
        // plain string-to-string HashMap, so callers read each setting by key.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "GrayControl");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.getConfig(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("grayControl error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * Query with an empty param under cmd GetAnchorDetail, returning AnchorDetails.
     */
    public void getAnchorDetail(final Callback<AnchorDetails> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "GetAnchorDetail");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.getAnchorDetails(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("getAnchorDetail error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * Sends amount, description and consume type under cmd ConsumeCoins, passing each through as
     * given with no check that coins holds a number.
     */
    public void consumeCoins(String coins, String descInfo, String consumeType, final Callback<ConsumCoins> callback) {

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "ConsumeCoins");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            obj.put("consumecoins", coins);
            obj.put("descinfo", descInfo);
            obj.put("consumetype", consumeType);

            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.getConsumCoins(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("consumeCoins error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * Query with an empty param under cmd CouponInfo, returning CouponInfo through
     * service.getCoupons.
     */
    public void getCouponInfo(final Callback<CouponInfo> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "CouponInfo");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.getCoupons(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("getAliyunToken error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * Query with an empty param under cmd GetPaymentInfo, returning PaymentInfo.
     */
    public void getPaymentInfo(final Callback<PaymentInfo> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "GetPaymentInfo");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.getPaymentInfo(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("getPaymentInfo error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    /**
     * Sends cmd queryProductInfo with an empty param and reads the reply as ChargeInfo.
     */
    public void getChargeInfo(final Callback<ChargeInfo> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "queryProductInfo");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.getChargeInfo(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            // Errors here skip CommonHelper and go straight to the callback with a null Call and
            // only the user-facing message.
            callback.onFailure(null, new Throwable("网络错误， 请稍后重试"));
        }
    }

    /**
     * Query with an empty param under cmd GetBills, returning Bills.
     */
    public void getBills(final Callback<Bills> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "GetBills");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.getBills(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("getBills error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    // 第三方登录
    public void thirdPartyLogin(final String authtype,
                                final String authname,
                                final String authpassword,
                                final String name,
                                final String sex,
                                final String qq,
                                final String telephone,
                                final String weixin,
                                final String email,
                                final String photo,
                                final Callback<LoginResult> callback) {
        // Sends cmd ThirdPartyLogin through service.login with the same auth and profile fields as
        // bindPhone plus isforcebindphone.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "ThirdPartyLogin");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();
            obj.put("authtype", authtype);
            obj.put("authname", authname);
            obj.put("authpassword", authpassword);
            // Always the string "1"; this method gives callers no way to send another value.
            obj.put("isforcebindphone", "1");
            obj.put("name", name);
            obj.put("sex", sex);
            obj.put("qq", qq);
            obj.put("telephone", telephone);
            obj.put("weixin", weixin);
            obj.put("email", email);
            obj.put("photo", photo);

            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.login(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("thirdPartLogin error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

    public void parseVideo(final String url,
                           final Callback<VideoParseInfo> callback) {

        // Sends the given url as a JSON string under cmd VideoParse and reads the reply as
        // VideoParseInfo; the url itself is not fetched by this client.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "VideoParse");
            json.put("base", getBaseJson());

            JSONObject obj = new JSONObject();

            obj.put("url", url);

            json.put("param", obj);

            // 序列化数据
            String str = json.toString();

            RequestBody anBody = RequestBody.create(MediaType.parse("application/json"), str);

            service.parseVideo(getToken(), anBody).enqueue(callback);

        } catch (Exception ex) {
            CommonHelper.failWithError(ex, CommonHelper.newBuilderFromString("getAliyunToken error: "), TAG,"网络错误， 请稍后重试", callback, null);
        }
    }

}
