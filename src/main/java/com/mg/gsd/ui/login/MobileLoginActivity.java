package com.mg.gsd.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.BaseActivity;
import com.my.mylib.bizinterface.model.SmsResult;

import ad.report.AdBaseParams;
import app.login.LoginManager;
import app.network.MixApiClient;
import app.util2.RegexUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in with a phone number and the code the backend sends to it (SendAuthCode); the code is
 * checked against the server's answer, as BindMobileActivity does, then LoginManager signs in.
 */
public class MobileLoginActivity extends BaseActivity implements LoginManager.LoginCallback, View.OnClickListener {
    private EditText phoneEt;
    private EditText codeEt;
    private TextView codeTv;
    private String authCode;
    private String authPhone;
    private CountDownTimer timer;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MobileLoginActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_login);
        setPageTitle("手机号登录");
        phoneEt = findViewById(R.id.m_phone_et);
        codeEt = findViewById(R.id.m_code_et);
        codeTv = findViewById(R.id.m_code_tv);
        findViewById(R.id.back).setOnClickListener(this);
        codeTv.setOnClickListener(this);
        findViewById(R.id.m_login_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String phone = phoneEt.getText().toString();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.m_code_tv:
                if (!RegexUtils.isMobile(phone)) {
                    ToastUtils.showText(this, "手机号格式不正确!");
                    return;
                }
                sendSmsCode(phone);
                break;
            case R.id.m_login_tv:
                if (!RegexUtils.isMobile(phone)) {
                    ToastUtils.showText(this, "手机号格式不正确!");
                    return;
                }
                if (StringUtils.isEmpty(authCode) || !authCode.equals(codeEt.getText().toString()) || !phone.equals(authPhone)) {
                    ToastUtils.showText(this, "验证码不正确!");
                    return;
                }
                showLoading("登录中...");
                LoginManager.getInstance(this).phoneLogin(phone, this);
                break;
        }
    }

    private void sendSmsCode(final String phone) {
        new MixApiClient(AdBaseParams.buildBaseJson()).sendSmsCode(phone, new Callback<SmsResult>() {
            @Override
            public void onResponse(Call<SmsResult> call, Response<SmsResult> response) {
                if (response.body() == null) {
                    ToastUtils.showText(MobileLoginActivity.this, "验证码发送失败");
                    return;
                }
                authCode = response.body().getAuthcode();
                authPhone = phone;
                codeTv.setEnabled(false);
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long left) {
                        codeTv.setText(left / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        codeTv.setEnabled(true);
                        codeTv.setText("获取验证码");
                    }
                }.start();
            }

            @Override
            public void onFailure(Call<SmsResult> call, Throwable t) {
                ToastUtils.showText(MobileLoginActivity.this, "验证码发送失败");
            }
        });
    }

    @Override
    public void onSuccess() {
        dismissLoading();
        finish();
    }

    @Override
    public void onLoginError(String msg) {
        dismissLoading();
        ToastUtils.showText(this, msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
