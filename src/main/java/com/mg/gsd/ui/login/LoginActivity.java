package com.mg.gsd.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.BaseActivity;
import com.mg.gsd.ui.main.WebviewActivity;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.my.mylib.bizinterface.model.ParamInfo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import app.billing.ExecutorPool;
import app.request.ApiRequest;
import app.dialog.DialogHelper;
import app.login.LoginManager;
import app.base.DialogBuilder;
import app.callback.ApiCallback;
import app.player.model.CouponHolder;
import app.util2.SpUtils;
import app.util2.ToastUtils;
import app.config2.UrlConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements LoginManager.LoginCallback {


    @BindView(R.id.m_choice_iv)
    public ImageView mChoiceIv;

    public String telephone;
    public boolean agreementChecked = false;

    private PhoneNumberAuthHelper authHelper;
    private TokenResultListener tokenListener;
    private ProgressDialog loadingDialog;
    public UMShareAPI shareApi;

    public static void startOneKeyLogin(LoginActivity activity) {
        activity.prepareOneKeyLogin();
    }

    public static PhoneNumberAuthHelper getAuthHelper(LoginActivity activity) {
        return activity.authHelper;
    }

    public static void startPhoneLogin(LoginActivity activity) {
        activity.doPhoneLogin();
    }

    public static Handler getHandler(LoginActivity activity) {
        return activity.handler;
    }

    public static void loginWithParamInfo(LoginActivity activity, ParamInfo phone) {
        activity.submitThirdPartyLogin(phone);
    }

    private void submitThirdPartyLogin(ParamInfo paramInfo) {
        LoginManager.getInstance(this).thirdPartyLogin(paramInfo, this);
    }

    private void prepareOneKeyLogin() {
        authHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), tokenListener);
        authHelper.checkEnvAvailable(2);
        authHelper.keepAuthPageLandscapeFullSreen(true);
        requestLoginToken(5000);
    }


    private void doPhoneLogin() {
        showLoading2("");
        LoginManager.getInstance(this).phoneLogin(telephone, this);
    }


    private void requestTelephone(String str) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("accessToken", str);
        ApiRequest.query(this, "", new Gson().toJson(hashMap), new ApiCallback() {
            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    telephone = jSONObject.getString("telephone");
                    getHandler(LoginActivity.this).sendEmptyMessage(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String str) {
            }
        });
    }

    private void initAuthHelper(String info) {
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenFailed(String s) {
                getAuthHelper(LoginActivity.this).hideLoginLoading();
                dismissLoading2();
                try {
                    TokenRet fromJson = TokenRet.fromJson(s);
                    if (!"".equals(fromJson.getCode())) {
                        ToastUtils.showText(LoginActivity.this, "一键登录失败请使用其他登录方式");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getAuthHelper(LoginActivity.this).setAuthListener(null);
            }

            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet fromJson = TokenRet.fromJson(s);
                    "".equals(fromJson.getCode());
                    if ("".equals(fromJson.getCode())) {
                        handleLoginToken(fromJson.getToken());
                        getAuthHelper(LoginActivity.this).setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        authHelper = PhoneNumberAuthHelper.getInstance(this, tokenListener);
        authHelper.getReporter().setLoggerEnable(false);
        authHelper.setAuthSDKInfo(info);
        AuthUIConfig authUIConfig = new AuthUIConfig.Builder()
                .setLogBtnText("")
                .setLogBtnTextColor(0xffffffff)
                .setLogoHidden(false)
                .setNavColor(0xff026ed2)
                .setStatusBarColor(0xff026ed2)
                .setNavText("")
                .setNavTextColor(0xffffffff)
                .setNumberColor(0xffffffff)
                .setLogoImgPath("ic_launcher")
                .setLogBtnBackgroundPath("login_btn_bg2")
                .setNumberSize(28)
                .setNumberColor(0xff000000).create();

        authHelper.setAuthUIConfig(authUIConfig);


    }

    public void requestLoginToken(int i) {
        authHelper.getLoginToken(this, i);
        showLoading2("正在唤起授权页");
    }

    public void handleLoginToken(String str) {
        requestTelephone(str);
        dismissLoading2();
        ExecutorPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getAuthHelper(LoginActivity.this).quitLoginPage();
                    }
                });
            }
        });
    }

    public void dismissLoading2() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (isFinishing()) {
                return false;
            }
            switch (message.what) {
                case 0:
                    dismissLoading2();
                    finish();
                    break;
                case 1:
                    String str = (String) message.obj;
                    dismissLoading2();
                    ToastUtils.showText(LoginActivity.this, str);
                    finish();
                    break;
                case 2000:
                    startPhoneLogin(LoginActivity.this);
                    break;
            }
            return false;
        }
    });

    @Override
    public void onLoginError(String str) {
        Message message = new Message();
        message.what = 1;
        message.obj = str;
        handler.sendMessage(message);
    }

    public void showLoading2(String str) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        loadingDialog.setMessage(str);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    public void initView() {
        setContentView(R.layout.activity_login);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
        ButterKnife.bind(this);
        initAuthHelper("");
        shareApi = UMShareAPI.get(this);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        UMShareAPI.get(this).onActivityResult(i, i2, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initView();
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(CouponHolder couponHolder) {
        if (couponHolder.name.equals("login_complete")) {
            finish();
        }
    }

    @Override
    public void onSuccess() {
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }

    @OnClick({R.id.m_back_iv, R.id.wx, R.id.mobile, R.id.privacy, R.id.m_one_login_ll, R.id.m_choice_iv, R.id.user_statement})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_choice_iv:
                if (agreementChecked) {
                    agreementChecked = false;
                    mChoiceIv.setImageResource(R.mipmap.icon_unselect);
                } else {
                    agreementChecked = true;
                    mChoiceIv.setImageResource(R.mipmap.icon_select);
                }
                break;
            case R.id.m_one_login_ll:
                if (agreementChecked) {
                    prepareOneKeyLogin();
                } else {
                    DialogHelper.showPrivacyDialog(this, new DialogBuilder.DialogClickListener() {
                        @Override
                        public void onClick(DialogBuilder customDialog, View view) {
                            agreementChecked = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_select);
                            startOneKeyLogin(LoginActivity.this);
                        }
                    });
                }

                break;
            case R.id.mobile:
                intent.setClass(this, MobileLoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.privacy:
                WebviewActivity.launchWithTitle(this, "", UrlConfig.getPrivacyUrl());

                break;
            case R.id.user_statement:
                WebviewActivity.launchWithTitle(this, "用户服务条款", UrlConfig.getProductUrl());
                break;
            case R.id.wx:
                if (agreementChecked) {
                    shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                    RxBus.get().post("refresh", new CouponHolder("logining"));
                } else {
                    DialogHelper.showPrivacyDialog(this, new DialogBuilder.DialogClickListener() {
                        @Override
                        public void onClick(DialogBuilder customDialog, View view) {
                            agreementChecked = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_select);
                            shareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                            RxBus.get().post("refresh", new CouponHolder("logining"));
                        }
                    });
                }

                break;
        }
    }

    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            if (share_media.getName().contains("")) {
                ParamInfo paramInfo = new ParamInfo();
                paramInfo.authtype = "weixin";
                paramInfo.authname = map.get("name");
                paramInfo.authpassword = map.get("openid");
                paramInfo.name = map.get("name");
                paramInfo.sex = map.get("gender").equals("") ? "" : "";
                paramInfo.qq = "";
                paramInfo.telephone = "";
                paramInfo.weixin = "";
                paramInfo.email = "";
                paramInfo.photo = map.get("iconurl");
                SpUtils.put(LoginActivity.this, "isWeixinInstalled", true);
                loginWithParamInfo(LoginActivity.this, paramInfo);
            } else if (share_media.getName().equals("qq")) {
                ParamInfo paramInfo = new ParamInfo();
                paramInfo.authtype = "qq";
                paramInfo.authname = map.get("name");
                paramInfo.authpassword = map.get("uid");
                paramInfo.name = map.get("name");
                paramInfo.sex = map.get("gender").equals("") ? "" : "";
                paramInfo.qq = "";
                paramInfo.telephone = "";
                paramInfo.weixin = "";
                paramInfo.email = "";
                paramInfo.photo = map.get("iconurl");
                loginWithParamInfo(LoginActivity.this, paramInfo);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            String message = throwable.getMessage();
            if (message.contains("没有安装应用")) {
                if (share_media.getName().contains("")) {
                    ToastUtils.showText(LoginActivity.this, "");
                } else if (share_media.getName().equals("qq")) {
                    ToastUtils.showText(LoginActivity.this, "");
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };
}
