/*
 * Fetches a WeChat Pay order from the backend through MixApiClient and hands the returned signing
 * fields to the WeChat SDK as a PayReq. payWithRetry and payByAmount follow the same path and
 * differ in the client call: wxPayOrder versus wxPaySubscribeOrder. Each shows a progress dialog,
 * sends the request asynchronously, and then either launches the SDK payment or routes the failure
 * text to the handler, which shows it as a Toast. The helper is a singleton, so the IWXAPI, the
 * Context and the last PayReq are shared across all calls.
 */
package app.pay.alipay;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import ad.report.AdBaseParams;
import app.billing.CoinManager;
import app.network.MixApiClient;

import com.my.mylib.bizinterface.model.WXPayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class WxPayHelper {

    private double amount;
    private int payType = 0;
    private PayReq payReq;
    private Context context;
    /**
     * Built by the first getInstance call, so later calls get this same helper even when they pass
     * a different Context.
     */
    private static WxPayHelper instance;
    private IWXAPI api;
    private int retryCount = 10;

    private WxPayHelper(Context context) {
        this.context = context;
        // The SDK handle is bound to the Context passed to the first getInstance call and is never
        // rebuilt, although the pay methods later replace the context field.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
    }

    /**
     * Synchronized so that two threads racing on the first call cannot create two helpers with
     * separate IWXAPI handles.
     */
    public static synchronized WxPayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxPayHelper(context);
        }
        return instance;
    }

    public void scheduleRefresh() {
        int delay = 2000;
        // A no-argument Handler uses the calling thread's Looper, so this must be called from a
        // thread that has one. The refresh runs 2000 ms later on that thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                CoinManager.getInstance(context).refreshVipInfo();
            }
        }, delay);
    }

    public void payWithRetry(double mount, String sn,int type,int slot,  Context context) {
        // Overwrites the shared context field, so the failure toast from any pending request uses
        // whichever Context the most recent pay call passed.
        this.context = context;

        this.amount = mount;
        this.payType = type;
        this.retryCount = slot;

        final ProgressDialog progressDialog = ProgressDialog.show(context, null, "获取订单中...");

        JSONObject jsonStr = AdBaseParams.buildBaseJson();

        MixApiClient apiClient = new MixApiClient(jsonStr);

        retrofit2.Callback<WXPayResult> callback = new retrofit2.Callback<WXPayResult>() {

            @Override
            public void onFailure(Call<WXPayResult> call, Throwable t) {
                progressDialog.dismiss();  // Hide progress on failure
                // The error text goes through the handler rather than straight to Toast, so the
                // toast is shown on the Looper of the thread that created this helper.
                Message msg = new Message();
                msg.obj = t.getMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call<WXPayResult> call, Response<WXPayResult> response) {

                // Each response builds a new PayReq and stores it in the shared field, replacing
                // the one from any earlier request.
                payReq = new PayReq();
                WXPayResult wxPayResult = response.body();
                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = wxPayResult.getPartnerid();
                payReq.prepayId = wxPayResult.getPrepayid();
                payReq.nonceStr = wxPayResult.getNoncestr();
                payReq.timeStamp = wxPayResult.getTimestamp();
                payReq.packageValue = wxPayResult.getPackagevalue();
                payReq.sign = wxPayResult.getSign();
                payReq.extData = "app data";
                Log.d("PAY_GET", "PayReq end");
                // registerApp is called before every sendReq, so the SDK is registered even on the
                // first payment after process start.
                api.registerApp("YOUR_WECHAT_APP_ID");
                api.sendReq(payReq);
                // The dialog stays up until sendReq has handed the request to the SDK.
                progressDialog.dismiss();
            }
        };

        // The call is asynchronous and this method returns at once, while one of the two callbacks
        // above later dismisses the dialog.
        apiClient.wxPayOrder(mount, sn, callback);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Follows the same steps as payWithRetry but orders through wxPaySubscribeOrder and leaves
     * retryCount untouched. this.amount already holds mount when the request is sent.
     */
    public void payByAmount(double mount, String sn,int type, Context context) {
        this.context = context;
        this.payType = type;
        this.amount = mount;
        final ProgressDialog progressDialog = ProgressDialog.show(context, null, "获取订单中...");

        JSONObject jsonStr = AdBaseParams.buildBaseJson();

        MixApiClient apiClient = new MixApiClient(jsonStr);

        apiClient.wxPaySubscribeOrder(this.amount, sn, new retrofit2.Callback<WXPayResult>() {

            @Override
            public void onFailure(Call<WXPayResult> call, Throwable t) {
                progressDialog.dismiss();  // Hide progress on failure
                Message msg = new Message();
                msg.obj = t.getMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call<WXPayResult> call, Response<WXPayResult> response) {

                payReq = new PayReq();
                WXPayResult wxPayResult = response.body();
                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = wxPayResult.getPartnerid();
                payReq.prepayId = wxPayResult.getPrepayid();
                payReq.nonceStr = wxPayResult.getNoncestr();
                payReq.timeStamp = wxPayResult.getTimestamp();
                payReq.packageValue = wxPayResult.getPackagevalue();
                payReq.sign = wxPayResult.getSign();
                payReq.extData = "app data";
                Log.d("PAY_GET", "PayReq end");
                api.registerApp("YOUR_WECHAT_APP_ID");
                api.sendReq(payReq);
                progressDialog.dismiss();
            }
        });
    }


}
