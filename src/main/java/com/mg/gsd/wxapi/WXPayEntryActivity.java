/*
 * Receives WeChat Pay results and shows them on a small result screen. onCreate builds the layout,
 * creates the IWXAPI and hands the launching intent to it. onNewIntent does the same for later
 * intents, and the SDK reports back through onResp. A successful payment posts a refresh event,
 * schedules a refresh through WxPayHelper and closes the screen. A cancel just closes it, and any
 * other code stays on screen until the OK button is pressed.
 */
package com.mg.gsd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mg.gsd.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.CommonHelper;
import com.hwangjr.rxbus.RxBus;
import app.billing.TextHolder;
import app.pay.alipay.WxPayHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler,
        View.OnClickListener {
    private static final String logTag = "WXPayEntryActivity";
    private IWXAPI wxApi;
    private TextView resultTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_result);
        resultTitle = findViewById(R.id.wxpay_result_title);
        findViewById(R.id.wxpay_result_ok).setOnClickListener(this);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it, not the one that first started
        // the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(logTag, CommonHelper.newBuilderFromString("onPayFinish, errCode = ").append(baseResp.errCode).toString());
        // Only pay responses are handled, and other response types leave the screen unchanged.
        if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            resultTitle.setText(String.format("微信支付结果：%s", String.valueOf(baseResp.errCode)));
            //支付结果码
            switch (baseResp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    resultTitle.setText(String.format("支付成功"));
                    RxBus.get().post("refresh", new TextHolder("pay_vip_success"));
                    WxPayHelper.getInstance(this).scheduleRefresh();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.wxpay_result_ok){
            this.finish();
        }
    }
}
