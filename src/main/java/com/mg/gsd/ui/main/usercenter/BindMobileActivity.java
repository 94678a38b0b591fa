/*
 * Links a phone number to the cached user account. The user requests an SMS code: sendSmsCode
 * stores the authcode the server returns and starts a 60-second countdown on the code button.
 * Binding first checks the typed code against that stored authCode, then bindMobile sends the
 * updated user info. On success it saves the number in UserInfo, refreshes VIP info, posts a
 * "refresh" RxBus event and finishes. Network failures send messages to the handler, which shows
 * toasts; the handler drops messages once the activity is finishing, and onDestroy clears
 * everything still queued, the countdown included.
 */
package com.mg.gsd.ui.main.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.BaseActivity;
import com.my.mylib.bizinterface.model.LoginResult;
import com.my.mylib.bizinterface.model.SmsResult;
import com.my.mylib.view.GradientView;

import app.util.CommonHelper;
import app.config2.AppInit;
import app.config2.UserInfo;
import app.media.data.UserData;
import ad.report.AdBaseParams;
import app.billing.CoinManager;
import app.network.MixApiClient;
import app.player.model.CouponHolder;
import app.util2.RegexUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import com.hwangjr.rxbus.RxBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  描述 ：手机绑定页面
 */

public class BindMobileActivity extends BaseActivity {
	@BindView(R.id.m_phone_et)
	public EditText mPhoneEt;
	@BindView(R.id.m_code_et)
	public EditText mCodeEt;
	@BindView(R.id.m_code_tv)
	public TextView mCodeTv;
	@BindView(R.id.m_skip_tv)
	public GradientView mSkipTv;

	/**
	 * Text last read from the input fields; phone is also used by the network callbacks.
	 */
	public String phone,code;

	private static UserData currentUser;

	/**
	 * Null until an SMS request succeeds, so binding before that always fails the code check.
	 */
	public String authCode;

	/**
	 * Taken from the launching Intent, where empty or absent shows the skip button; set to
	 * "onSuccess" after a successful bind.
	 */
	public String status;

	private static final int MSG_CODE_SENT = 0;
	private static final int MSG_TOAST = 1;
	private static final int MSG_FINISH = 3;
	private static final int MSG_FINISH_WITH_TOAST = 4;

	public String bindType;

	/**
	 * Remaining countdown seconds; initView and the end of each countdown reset it to
	 * countdownSeconds.
	 */
	private int secondsLeft;
	private final int countdownSeconds = 60;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Messages that arrive after finish are dropped, so no toast or countdown starts.
			if (isFinishing()) {
				return;
			}

			switch (msg.what) {
				case MSG_CODE_SENT:
					ToastUtils.showText(BindMobileActivity.this,"验证码已发送!");
					// A code arrived, so the button is locked and counts down.
					showCountdown();
					break;
				case MSG_TOAST:
					String text = (String) msg.obj;
					ToastUtils.showText(BindMobileActivity.this,text);
					break;

				case MSG_FINISH:
					finish();
					break;

				case MSG_FINISH_WITH_TOAST:
					 text = (String) msg.obj;
					ToastUtils.showText(BindMobileActivity.this,text);
					finish();
					break;

				default:
					break;
			}
		}
	};


	/**
	 * Back and skip both refresh VIP info before closing. The code button checks the phone before
	 * requesting. Bind checks, in order, that the phone is present, that its format is valid, that
	 * a code is present and that the code matches.
	 */
	@OnClick({ R.id.back, R.id.m_code_tv, R.id.m_bind_tv,R.id.m_skip_tv })
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.back:
			case R.id.m_skip_tv:
				CoinManager.getInstance(this).refreshVipInfo();
				finish();
				break;
			case R.id.m_code_tv:
				phone = mPhoneEt.getText().toString();
				if (StringUtils.isEmpty(phone)) {
					ToastUtils.showText(this,"请输入手机号!");
					return;
				}

				if (!RegexUtils.isMobile(phone)) {
					ToastUtils.showText(this,"手机号格式不正确!");
					return;
				}
				sendSmsCode();
				break;
			case R.id.m_bind_tv:
				phone = mPhoneEt.getText().toString();
				code = mCodeEt.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					ToastUtils.showText(this,"请输入手机号!");
					return;
				}

				if (!RegexUtils.isMobile(phone)) {
					ToastUtils.showText(this,"手机号格式不正确!");
					return;
				}

				if (TextUtils.isEmpty(code)) {
					ToastUtils.showText(this,"请输入验证码!");
					return;
				}

				// Compares with the authcode from the last SMS response.
				if(!code.equals(authCode)){
					ToastUtils.showText(this,"验证码不正确!");
					return;
				}

				bindMobile();

				break;

			default:
				break;
		}
	}

	/**
	 * The cached user gets the new number before the request, so that object is changed even if
	 * the request fails. Name, qq, telephone and weixin are sent, and the other three fields are
	 * sent as empty strings. A thrown error shows its message, a non-2xx response shows the HTTP
	 * message, and success persists the number and closes the page.
	 */
	private void bindMobile() {
		currentUser = AppInit.getCachedCompanyInfo();
		currentUser.setTelephone(phone);

		MixApiClient client = new MixApiClient(AdBaseParams.buildBaseJson());

		client.updateUserInfo(currentUser.getName(), "", currentUser.getQq(), currentUser.getTelephone(),
				currentUser.getWeixin(), "", "", new Callback<LoginResult>() {

					@Override
					public void onFailure(Call<LoginResult> call, Throwable t) {
						Message msg = new Message();
						msg.what = MSG_TOAST;
						msg.obj = t.getMessage();
						handler.sendMessage(msg);
					}

					@Override
					public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
						if (!response.isSuccessful()) {
							Message msg = new Message();
							msg.what = MSG_TOAST;
							msg.obj = response.message();
							handler.sendMessage(msg);
							return;
						}
						UserInfo.getInstance().telephone = phone;

						UserInfo.getInstance().saveToFile();

						status = "onSuccess";
						CoinManager.getInstance(BindMobileActivity.this).refreshVipInfo();
						// Tells listeners on the "refresh" tag that the account changed.
						RxBus.get().post("refresh",new CouponHolder("login_complete"));
						finish();
					}
				});

	}

	/**
	 * A missing response body is handled like an HTTP failure, so authCode is only set from a real
	 * body.
	 */
	private void sendSmsCode() {
		MixApiClient client = new MixApiClient(AdBaseParams.buildBaseJson());

		client.sendSmsCode(phone, new Callback<SmsResult>() {
			@Override
			public void onFailure(Call<SmsResult> call, Throwable t) {
				Message msg = new Message();
				msg.obj = t.getMessage();
				msg.what = MSG_TOAST;
				handler.sendMessage(msg);
			}

			@Override
			public void onResponse(Call<SmsResult> call, Response<SmsResult> response) {
				if (!response.isSuccessful() || response.body() == null) {
					Message msg = new Message();
					msg.obj = response.message();
					msg.what = MSG_TOAST;
					handler.sendMessage(msg);
					return;
				}
				authCode = response.body().getAuthcode();
				handler.sendEmptyMessage(MSG_CODE_SENT);
			}
		});
	}

	/**
	 * Disables the button and shows the current seconds, for example 60, then schedules the first
	 * tick one second later.
	 */
	private void showCountdown() {
		mCodeTv.setClickable(false);

		mCodeTv.setText(CommonHelper.newBuilderFromString("获取验证码(")
				.append(String.valueOf(secondsLeft)).append("s)").toString());

		mCodeTv.setTextColor(getResources().getColor(R.color.third_txt));

		handler.postDelayed(countdownRunnable, 1000);
	}

	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			// Decrements before the check: starting from 60 the ticks show 59 down to 0. The next
			// tick reaches -1, which restores the label, resets to 60 and re-enables the button in
			// red, about 61 seconds after the code was sent.
			secondsLeft -= 1;

			if (secondsLeft >= 0) {
				mCodeTv.setText(CommonHelper.newBuilderFromString("获取验证码(")
						.append(String.valueOf(secondsLeft)).append("s)").toString());

				mCodeTv.setTextColor(getResources().getColor(R.color.third_txt));

				handler.postDelayed(this, 1000);
			} else {
				mCodeTv.setText("获取验证码");

				secondsLeft = countdownSeconds;

				mCodeTv.setClickable(true);

				mCodeTv.setTextColor(getResources().getColor(R.color.red));
			}
		}
	};

	/**
	 * Opens UserInfoActivity with request code 1000.
	 */
	public static void startUserInfoActivity(Activity activity) {
		CommonHelper.startActivityForResultWith(activity, UserInfoActivity.class,
				1000);
	}

	/**
	 * Must run after ButterKnife.bind, because mSkipTv is only assigned by the binding.
	 */
	public void initView(){
		bindType = getIntent().getStringExtra("type");

		status = getIntent().getStringExtra("status");

		secondsLeft = countdownSeconds;

		if(StringUtils.isEmpty(status)){
			mSkipTv.setVisibility(View.VISIBLE);
		}else {
			mSkipTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super, which has already started finishing the activity.
		CoinManager.getInstance(this).refreshVipInfo();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bind_mobile);

		setupStatusBar(findViewById(R.id.head_layout));

		setPageTitle("手机绑定");

		// Fills the @BindView fields and click handlers; initView depends on them.
		ButterKnife.bind(this);

		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes queued toasts, finish messages and pending countdown ticks so none run after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}
}
