/*
 * Collects a satisfaction rating and an optional text and posts them as feedback through
 * MixApiClient. onCreate inflates the layout and binds the views, then initView wires the back and
 * submit clicks, a text watcher that keeps a character counter current, and a rating listener that
 * stores the rating as a string. onClick requires a rating and a valid user before
 * submitEvaluation sends "rating|text" and finishes on success. Text delivered through
 * onSecondaryResult is appended to a buffer on the handler's looper and mirrored into the input
 * field.
 */
package com.mg.gsd.ui.main.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.mg.gsd.R;
import com.mg.gsd.ui.main.BaseActivity;
import com.my.mylib.bizinterface.model.EvaResult;

import d.t.a.callback.ResultCallback;
import app.config2.AppInit;
import ad.report.AdBaseParams;
import app.util.CommonHelper;
import app.network.MixApiClient;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EvaActivity extends BaseActivity implements View.OnClickListener , ResultCallback
{

	@BindView(R.id.m_eva_star)
	public SimpleRatingBar mEvaStar;
	@BindView(R.id.m_input_et)
	public EditText mInputEt;
	@BindView(R.id.m_limit_tv)
	public TextView mLimitTv;
	/**
	 * Stays null until the user touches the stars, and the submit check treats null or empty as
	 * "no rating".
	 */
	public String rating;
	public String inputText;

	/**
	 * Starts with request code 1000 so the caller can match the result in its own
	 * onActivityResult.
	 */
	public static void start(Activity activity)
	{
		CommonHelper.startActivityForResultWith(activity, EvaActivity.class, 1000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eva);
		setupStatusBar(findViewById(R.id.head_layout));
		// Binding must follow setContentView so the views exist, and it must precede initView,
		// which dereferences the bound fields.
		ButterKnife.bind(this);

		initView();
	}

	/**
	 * Collects every piece of text from onSecondaryResult, and the input field is overwritten with
	 * the whole buffer each time, so manual edits are replaced on the next delivery.
	 */
	public StringBuilder contentBuilder = new StringBuilder();
	@Override
	public void onPrimaryResult(String text)
	{
	}

	@Override
	public void onSecondaryResult(String text)
	{
		// Hands the text to the handler so the field update runs on the handler's looper rather
		// than on the caller's thread.
		Message message = new Message();
		message.what = 1000;
		message.obj = text;
		handler.sendMessage(message);
	}

	/**
	 * Created during construction with no explicit looper, so it uses the constructing thread's
	 * looper. Returning false lets the message fall through to the handler's own handleMessage.
	 */
	public Handler handler = new Handler(msg -> {
		if(msg.what == 1000)
		{
			String text = (String) msg.obj;
			contentBuilder.append("" + text);
			mInputEt.setText(contentBuilder.toString());
		}
		return false;
	});

	public void initView()
	{
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.m_eva_tv).setOnClickListener(this);

		setPageTitle("满意度测评");

		mInputEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				inputText = mInputEt.getText().toString();
				// Shows the current length against 200; for example, 15 characters gives "15/200".
				// Nothing here stops input past 200.
				mLimitTv.setText(inputText.length() + "/" + 200);
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mEvaStar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(SimpleRatingBar ratingBar, float rating, boolean fromUser) {
				// The float becomes text, so 3.5 becomes "3.5", and this is the first part of the
				// submitted value.
				EvaActivity.this.rating = "" + rating;
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if(id == R.id.back)
		{
			finish();
		}
		else if(id == R.id.m_eva_tv)
		{
			// The rating is checked before login, so an unrated form never opens the login dialog.
			if(StringUtils.isEmpty(rating))
			{
				ToastUtils.showText(this, "请给满意度打分!");
				return;
			}

			if(!AppInit.isValidUser())
			{
				showLoginDialog();
				return;
			}

			showLoading("提交中...");
			submitEvaluation();
		}
	}

	private void submitEvaluation()
	{
		MixApiClient mixApiClient = new MixApiClient(AdBaseParams.buildBaseJson());

		// Rating and text are joined with "|", for example "4.0|good". If the field was never
		// edited, inputText is null and an empty text is sent, giving "4.0|".
		mixApiClient.sendFeedback("满意度测评", "满意度", rating + "|" + (inputText == null ? "" : inputText), "", "", new Callback<EvaResult>() {
			@Override
			public void onFailure(Call<EvaResult> call, Throwable t)
			{
				ToastUtils.showText(EvaActivity.this, "满意度提交失败!");
				dismissLoading();
			}

			@Override
			public void onResponse(Call<EvaResult> call, Response<EvaResult> response)
			{
				// Loading is dismissed before the success check so that it closes on both
				// outcomes.
				dismissLoading();
				if(!response.isSuccessful())
				{
					ToastUtils.showText(EvaActivity.this, "满意度提交失败!");
					return;
				}
				ToastUtils.showText(EvaActivity.this, "满意度测评已提交!");
				finish();
			}
		});
	}
}
