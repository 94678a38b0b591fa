/*
 * Retrofit interface for the backend. Each method sends the caller's ready-made RequestBody with
 * the token header and returns a Call, and the Call's answer type decides how
 * ResponseConverterFactory reads the reply. The caller builds the body, puts the command inside it
 * and runs the Call, so nothing here picks or checks the command.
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

import java.util.HashMap;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The backend has one address: every command is a POST of {"cmd","base","param"} to it, the
 * token in a header; the methods differ only in the answer they read.
 */
public interface ApiService {

    /**
     * Retrofit resolves "." against the base URL, which Retrofit requires to end in "/", so every
     * method posts to the base path itself. A null token leaves the header out.
     */
    @POST(".")
    Call<WXPayResult> wxPay(@Header("token") String token, @Body RequestBody body);

    /**
     * Same signature and answer type as wxPay, so only the command inside the body tells the two
     * apart; passing the other method's body compiles and runs.
     */
    @POST(".")
    Call<WXPayResult> wxPayOrder(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<AliPayResult> aliPayRecharge(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<AliPayResult> aliPayOrder(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<LoginResult> loginByPhone(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<LoginResult> login(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<SmsResult> sendSms(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<LoginResult> bindAccount(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<LoginResult> register(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<BaseResult> submitFeedback(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<AliyunToken> getAliyunToken(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<WxQrCodeBean> getQrCode(@Header("token") String token, @Body RequestBody body);

    /**
     * Reads only the fields BaseResult declares, and Gson skips any others, so extra data in the
     * answer is dropped.
     */
    @POST(".")
    Call<BaseResult> getBaseResult(@Header("token") String token, @Body RequestBody body);

    /**
     * Where BaseBeanResult uses its type argument, Object makes Gson build maps, lists, Double
     * numbers, strings or booleans. The caller must cast, and a whole number such as 3 arrives as
     * 3.0.
     */
    @POST(".")
    Call<BaseBeanResult<Object>> evaluateBean(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<EvaResult> evaluate(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<AnchorTypes> getAnchorTypes(@Header("token") String token, @Body RequestBody body);

    /**
     * Reads the answer as a flat JSON object. Gson turns number and boolean values into their
     * text, while a nested object or array as a value, or a repeated key, makes the parse fail.
     */
    @POST(".")
    Call<HashMap<String, String>> getConfig(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<AnchorDetails> getAnchorDetails(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<ConsumCoins> getConsumCoins(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<CouponInfo> getCoupons(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<PaymentInfo> getPaymentInfo(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<ChargeInfo> getChargeInfo(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<Bills> getBills(@Header("token") String token, @Body RequestBody body);

    @POST(".")
    Call<VideoParseInfo> parseVideo(@Header("token") String token, @Body RequestBody body);
}
