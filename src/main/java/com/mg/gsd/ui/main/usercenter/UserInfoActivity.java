/*
 * Shows the signed-in user's name, phone and weixin values from the UserInfo singleton, and on
 * save writes the edits back locally and sends them to the server. onCreate inflates the layout,
 * binds the views with ButterKnife and then fills them in initView, and clicks arrive in
 * onViewClicked. Saving checks both fields and stores them in the username and phone fields.
 * submitUserInfo then updates UserInfo and its file, the database row and the cached user before
 * making the network call. Both Retrofit callbacks post a what=1000 message to handler, which
 * shows a toast when the result is not a LoginResult.
 */
package com.mg.gsd.ui.main.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.BaseActivity;
import com.my.mylib.bizinterface.model.LoginResult;

import app.config2.AppInit;
import app.config2.UserInfo;
import app.db.DbManager;
import app.media.data.UserData;
import ad.report.AdBaseParams;
import app.file.util.ProtectedPaths;
import app.util.CommonHelper;
import app.network.MixApiClient;
import app.util2.SpUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户信息设置界面
 */
public class UserInfoActivity extends BaseActivity {

    @BindView(R.id.m_username_et)
    public EditText mUserNameEt;
    @BindView(R.id.m_phone_et)
    public EditText mPhoneEt;
    @BindView(R.id.m_wx_tv)
    public TextView mWxTv;
    @BindView(R.id.save)
    public TextView mSave;

    public String username;
    public String phone;

    /**
     * Starts this screen from the caller through CommonHelper, passing 1000 as the request code
     * argument.
     */
    public static void launch(Activity activity) {
        CommonHelper.startActivityForResultWith(activity, UserInfoActivity.class, 1000);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        View headLayoutView = findViewById(R.id.head_layout); // 根布局中的标题栏容器
        setupStatusBar(headLayoutView);
        setPageTitle("用户资料");
        // Binding must come after setContentView so the views exist, and before initView, which
        // reads the bound fields and would hit null otherwise.
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        // A null name shows as an empty field rather than the text null.
        mUserNameEt.setText(UserInfo.getInstance().name == null ? "" : UserInfo.getInstance().name);
        // 未绑定手机号时，手机号输入框只作为跳转到绑定页面的入口
        if (ProtectedPaths.isPlaceholder(UserInfo.getInstance().telephone)) {
            mPhoneEt.setText("绑定手机号");
            // Because the field is not focusable, the label cannot be edited, and a tap reaches
            // onViewClicked, which opens the binding screen; the save path turns this exact label
            // back into an empty phone.
            mPhoneEt.setFocusable(false);
            mPhoneEt.setClickable(true);
        } else {
            mPhoneEt.setText(UserInfo.getInstance().telephone);
        }
        mWxTv.setText(UserInfo.getInstance().weixin == null ? "" : UserInfo.getInstance().weixin);
    }

    /**
     * The handler uses the looper of the thread that constructs the activity, so network results
     * are handled on that thread; only what=1000 is acted on.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Skips the toast once the activity is finishing, for example when back was pressed
            // while the request was still pending.
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case 1000:
                    // A failure posts the exception message and an unsuccessful response can post
                    // a null body, so both fail this check; a LoginResult passes silently, so
                    // success shows no message.
                    if (!(msg.obj instanceof LoginResult)) {
                        ToastUtils.showText(UserInfoActivity.this, "保存失败");
                    }
                    break;
            }
            return false;
        }
    });

    /** 保存用户资料到本地并提交到服务器 */
    private void submitUserInfo() {
        // Local state is written before the request is sent and is not reverted if the server call
        // fails; the toast is the only sign of failure.
        UserInfo.getInstance().name = username;
        UserInfo.getInstance().telephone = phone;
        UserInfo.getInstance().weixin = mWxTv.getText().toString();
        UserInfo.getInstance().saveToFile();
        // The signed-in user's row and cached profile, which 我的 shows and 绑定手机 sends, take it too.
        UserData user = AppInit.getUser();
        user.setName(username);
        user.setTelephone(phone);
        user.setWeixin(mWxTv.getText().toString());
        // When DbManager has no instance the database update is skipped, but the cached user is
        // still set below.
        if (DbManager.getInstance() != null) {
            DbManager.getInstance().updateUser(user);
        }
        AppInit.setCachedCompanyInfo(user);

        // The weixin value is taken unchanged from mWxTv, which only initView sets; the empty
        // strings go in the other argument positions as they stand.
        new MixApiClient(AdBaseParams.buildBaseJson()).updateUserInfo(username, "", "", phone, mWxTv.getText().toString(), "", "", new Callback<LoginResult>() {

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                Message msg = new Message();
                msg.what = 1000;
                // getMessage may be null, but either way obj is not a LoginResult, so the handler
                // reports a save failure.
                msg.obj = t.getMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                Message msg = new Message();
                msg.what = 1000;
                // body() is null for a non-2xx response, which the handler also treats as a
                // failure.
                msg.obj = response.body();
                handler.sendMessage(msg);
            }
        });

    }

    @OnClick({R.id.back, R.id.m_phone_et, R.id.m_save_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.m_phone_et:
                // Falls back to weixin when no authtype preference is stored, and the value
                // reaches BindMobileActivity as its type extra.
                String authType = (String) SpUtils.get(this, "authtype", "weixin");
                Intent intent = new Intent();
                intent.setClass(this, BindMobileActivity.class);
                intent.putExtra("type", authType);
                startActivity(intent);
                // Because this screen closes, binding does not return here; it must be reopened to
                // show the new phone.
                finish();
                break;
            case R.id.m_save_tv:
                phone = mPhoneEt.getText().toString();
                username = mUserNameEt.getText().toString();
                // The label from initView means no phone is bound, so it counts as empty; an
                // unbound user who taps save gets the phone prompt, not the name one, because
                // phone is checked first.
                if (phone.equals("绑定手机号")) {
                    phone = "";
                }
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showText(this, "请输入手机号");
                    return;
                } else if (StringUtils.isEmpty(username)) {
                    ToastUtils.showText(this, "请输入用户名");
                    return;
                }
                submitUserInfo();
                break;
        }
    }
}
