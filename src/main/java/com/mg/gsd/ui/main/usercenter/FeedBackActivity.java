/*
 * Lets a logged-in user send a report with text, a required contact and up to three uploaded
 * images. Picking an image first checks the storage permission and then opens a single-image
 * picker. Each picked file is uploaded at once, and only after the upload succeeds is its path
 * shown in the grid and its stored name recorded. On submit, the recorded names are joined and
 * sent with the text through MixApiClient. The outcome is routed through submitHandler, which
 * either finishes the screen or shows the error and re-enables the commit button.
 */
package com.mg.gsd.ui.main.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.PickerConfig;
import com.mg.gsd.R;
import com.mg.gsd.ui.adapter.PicAdapter;
import com.mg.gsd.ui.main.BaseActivity;
import com.my.mylib.view.MYGridView;
import com.my.mylib.bizinterface.model.EvaResult;

import app.billing.FeedbackManager;
import app.billing.FileExporter;
import d.t.a.callback.IndexCallback;
import app.config2.AppInit;
import app.config2.AppPrefs;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import ad.report.AdBaseParams;
import app.util.CommonHelper;
import app.network.MixApiClient;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 意见反馈
 */

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the picker. Results from the permission screen are matched on 1000 instead.
     */
    private static final int CODE_IMPORT = 900;
    @BindView(R.id.m_feedback_et)
    public EditText mFeedbackEt;
    @BindView(R.id.m_mobile_et)
    public EditText mMobileEt;
    @BindView(R.id.m_pic_gv)
    public MYGridView mPicGv;
    @BindView(R.id.m_pic_iv)
    public ImageView mPicIv;
    @BindView(R.id.m_commit_tv)
    public TextView mCommitTv;
    /**
     * picPaths and uploadedNames stay index-aligned: both grow together in the upload success
     * callback and shrink at the same index in the adapter's delete callback.
     */
    public List<String> picPaths = new ArrayList<>();
    public String reportType;
    public String content;
    public String contact;
    public ArrayList<Media> selectedMedia;
    public String picUrls;
    public PicAdapter picAdapter;
    public String extraInfo;
    public List<String> uploadedNames = new ArrayList<>();
    public int picCount = 0;

    public static void start(Activity activity) {
        CommonHelper.startActivityForResultWith(activity, FeedBackActivity.class, 1000);
    }

    /**
     * Uses the same request code 1000 as start, with the type carried in the intent extra
     * "ActionType".
     */
    public static void startForType(Activity activity, int type) {
        Intent intent = new Intent(activity, FeedBackActivity.class);
        intent.putExtra("ActionType", type);
        activity.startActivityForResult(intent, 1000);
    }

    @OnClick({R.id.m_pic_iv, R.id.m_commit_tv, R.id.back, R.id.first_tag, R.id.second_tag, R.id.third_tag})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.m_pic_iv:
                // 获取权限
                if (!PermissionUtils.hasPermission(FeedBackActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    ArrayList<String> msg = CommonHelper.singletonList("读写权限用于举报模块获取手机本地图片，以便用户进行选择图片上传");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                    AppHelper.startPermissionActivity(this, msg, permissions);
                } else {
                    openPicker();
                }
                break;
            case R.id.m_commit_tv:
                if (!AppInit.isValidUser()) {
                    showLoginDialog();
                    return;
                }

                content = mFeedbackEt.getText().toString();
                contact = mMobileEt.getText().toString();
                // 已上传的图片名以换行拼接
                picUrls = "";
                for (int i = 0; i < uploadedNames.size(); i++) {
                    if (i == 0) {
                        picUrls = uploadedNames.get(i);
                    } else {
                        picUrls = picUrls + "\r\n" + uploadedNames.get(i);
                    }
                }

                // Only the contact is required, so empty feedback text is still sent.
                if (StringUtils.isEmpty(contact)) {
                    ToastUtils.showText(this, "请留下您的联系方式!");
                    return;
                }

                // The button stays disabled until a failure message re-enables it, so a second tap
                // cannot start a parallel submit. On success the activity finishes instead.
                mCommitTv.setClickable(false);
                submitReport();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setupStatusBar(findViewById(R.id.head_layout));
        ButterKnife.bind(this);

        initView();
    }

    public void initView() {
        // Replaces the debouncing listener that binding attached to the back view, so back clicks
        // arrive here directly.
        findViewById(R.id.back).setOnClickListener(this);

        setPageTitle("举报");
        // A fixed category sent as the report type in every submission.
        reportType = "举报";

        picAdapter = new PicAdapter(this);
        picAdapter.setCallback(new IndexCallback() {
            @Override
            public void onIndexChanged(int index) {
                // Removing from both lists at the same index keeps each name paired with its
                // preview. The add button reappears because the count has dropped below three.
                picPaths.remove(index);
                uploadedNames.remove(index);
                picAdapter.setPaths(picPaths);
                picAdapter.notifyDataSetChanged();
                mPicIv.setVisibility(View.VISIBLE);
            }
        });
        mPicGv.setAdapter(picAdapter);
    }

    private void openPicker() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        // One image per pick, so each pick adds at most one entry.
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, CODE_IMPORT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CODE_IMPORT) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");

                if (selectedMedia.size() > 0) {
                    // Uploads first, so the image is listed only after the upload reports success.
                    FeedbackManager.getInstance(FeedBackActivity.this).sendOpinion(this, selectedMedia.get(0).path, "png", new FileExporter.SuccessListener() {
                        @Override
                        public void onSuccess() {
                            picPaths.add(selectedMedia.get(0).path);

                            // Hides the add button on the third image: after the third path is
                            // added the size is 3, and the button disappears.
                            if (picPaths.size() == 3)
                                mPicIv.setVisibility(View.GONE);

                            picAdapter.setPaths(picPaths);
                            picAdapter.notifyDataSetChanged();

                            // The uploaded name is read from preferences after success and
                            // appended at the same index as the path just added.
                            String uploadName = AppPrefs.getInstance().getFeedBackUrl();
                            uploadedNames.add(uploadName);
                        }
                    });
                }
            }
        } else if (requestCode == 1000) {
            // A result with request code 1000 is treated as the return from the permission screen,
            // so the permission is checked again here.
            if (PermissionUtils.hasPermission(FeedBackActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE"))
                openPicker();
            else
                ToastUtils.showText(FeedBackActivity.this, "本功能需要SD卡写入读取权限");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending result messages so that none calls finish or touches views after
        // destruction.
        submitHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Message 1000 means success and closes the screen. Message 2000 carries an error text in obj,
     * which is shown, and the commit button is re-enabled.
     */
    public Handler submitHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    dismissLoading();
                    ToastUtils.showText(FeedBackActivity.this, "反馈已提交");
                    finish();
                    break;

                case 2000:
                    dismissLoading();
                    String errMsg = (String) msg.obj;
                    ToastUtils.showText(FeedBackActivity.this, errMsg);
                    mCommitTv.setClickable(true);
                    break;
            }
            return false;
        }
    });

    // 提交举报
    private void submitReport() {
        showLoading("提交举报中...");

        MixApiClient mixApiClient = new MixApiClient(AdBaseParams.buildBaseJson());

        // Sends a fixed title, the report type, the text, the contact and the CRLF-joined image
        // names built in onClick.
        mixApiClient.sendFeedback("意见反馈", reportType, content, contact, picUrls, new Callback<EvaResult>() {
            @Override
            public void onFailure(Call<EvaResult> call, Throwable t) {
                // Failures are posted to submitHandler rather than handled here, so both outcomes
                // go through one path.
                Message message = new Message();
                message.what = 2000;
                message.obj = "举报失败!";
                submitHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call<EvaResult> call, Response<EvaResult> response) {
                if (!response.isSuccessful()) {
                    Message message = new Message();
                    message.what = 2000;
                    message.obj = "举报失败!";
                    submitHandler.sendMessage(message);
                    return;
                }
                submitHandler.sendEmptyMessage(1000);
            }
        });
    }
}
