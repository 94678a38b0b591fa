/*
 * Complaint form screen where the user types a description and a contact, can attach images, and
 * submits everything to the server. Each picked image is uploaded through FeedbackManager as soon
 * as it is chosen. On success, its local path goes into picPaths for the grid and a key read from
 * AppPrefs goes into uploadedKeys; the keys are joined into picUrls at submit time. The submit
 * callback turns every outcome into a MSG_RESULT_OK or MSG_RESULT_ERROR message for uiHandler,
 * which handles the loading dialog, the toast and navigation in one place. The reason and type
 * labels come from the launching intent, with defaults when they are absent.
 */
package com.mg.gsd.ui.feedback;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.PickerConfig;
import com.mg.gsd.R;
import com.my.mylib.view.MYGridView;
import com.my.base.BaseActivity;
import com.my.mylib.bizinterface.model.BaseBeanResult;

import app.network.MixApiClient;
import app.util2.ToastUtils;
import ad.report.AdBaseParams;
import d.t.a.callback.IndexCallback;
import app.config2.AppPrefs;
import app.config2.UserInfo;
import ui.titlebar.TitleBarHelper;
import app.billing.FeedbackManager;
import app.billing.FileExporter;
import app.file.util.PermissionUtils;
import app.file.util.ProtectedPaths;
import app.files.ContactHelper;
import app.dialog.ProgressController;
import ui.feedback.FinishActivityListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedBackActivity2 extends BaseActivity implements TitleBarHelper {
    public ImageView backView;
    public ImageView addPicView;
    public TextView  titleView;
    public TextView  commitView;
    public TextView  descriptionView;

    public EditText feedbackEdit;
    public EditText mobileEdit;
    public MYGridView picGrid;
    public LinearLayout titleLayout;

    /**
     * Media list returned by the picker for request code 900; only its first entry is used.
     */
    public ArrayList<Media> selectedMedia;
    public com.mg.gsd.ui.adapter.PicAdapter picAdapter;
    /**
     * Local paths shown by picAdapter, kept index-aligned with uploadedKeys because the remove
     * callback deletes the same index from both lists.
     */
    public List<String> picPaths = new ArrayList<>();
    public List<String> uploadedKeys = new ArrayList<>();
    /**
     * Created on the first showLoading call and reused afterwards; the static getter and setter
     * below read and write it.
     */
    private ProgressController loadingDialog;

    public int picIndex = 0;
    /**
     * Read from the "key" extra with a default, shown on the commit button, and sent as the reason
     * field of the request.
     */
    public String reason;
    /**
     * Read from the "key_type" extra with a default, and used only in the description text.
     */
    public String feedbackType;

    /**
     * These are filled from the form in onCommitClick just before submitFeedback reads them.
     */
    public String content;
    public String contact;
    public String picUrls;
    public String note;


    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback2;
    }

    @Override
    public void initView() {
        titleLayout = findViewById(R.id.include_title);
        backView = findViewById(R.id.m_back_iv);
        titleView = findViewById(R.id.m_title_tv);
        feedbackEdit = findViewById(R.id.m_feedback_et);
        mobileEdit = findViewById(R.id.m_mobile_et);
        picGrid = findViewById(R.id.m_pic_gv);
        addPicView = findViewById(R.id.m_pic_iv);
        commitView = findViewById(R.id.m_commit_tv);
        descriptionView = findViewById(R.id.description_tv);
        ContactHelper.initTitleBar(this,titleLayout);
        titleLayout.setBackgroundResource(R.color.transparent);
        backView.setImageResource(R.mipmap.icon_arrow_left_white);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        // Both extras may be missing, for example when FeedBackTypeActivity's submit button starts
        // this screen without extras; the defaults below then apply.
        Intent intent = getIntent();
        if (null != intent) {
            reason = intent.getStringExtra("key");
            feedbackType = intent.getStringExtra("key_type");
        }
        if (ProtectedPaths.isEmpty(reason)) {
            reason = "举报";
        }
        if (ProtectedPaths.isEmpty(feedbackType)) {
            feedbackType = "其他问题";
        }
        titleView.setText("我要投诉");
        commitView.setText(reason);
        // With key_type set to a type title, that title appears inside the brackets of the
        // description; without it, the default type is shown there.
        descriptionView.setText(String.format("描述【%s】的具体情况",feedbackType));
        picAdapter = new com.mg.gsd.ui.adapter.PicAdapter(this);
        // Called with the grid position of an image to drop. Removing that index from both lists
        // keeps paths and keys aligned, and showing the add button again reopens a slot after it
        // was hidden at three images.
        picAdapter.setCallback(new IndexCallback() {
            @Override
            public void onIndexChanged(int index) {
                picPaths.remove(index);
                uploadedKeys.remove(index);
                picAdapter.setPaths(picPaths);
                picAdapter.notifyDataSetChanged();
                addPicView.setVisibility(View.VISIBLE);
            }
        });
        picGrid.setAdapter(picAdapter);
        bindListeners();
    }

    @Override
    public void initData() {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_feedback2;
    }

    /**
     * The back arrow is wired to FinishActivityListener, and the add and commit views are wired to
     * the private handlers below.
     */
    public void bindListeners() {
        findViewById(R.id.m_back_iv).setOnClickListener(new FinishActivityListener(this));
        addPicView.setOnClickListener((View v) -> onAddPicClick(v));
        commitView.setOnClickListener((View v) -> onCommitClick(v));
    }



    /**
     * 添加图片(最多三张)
     */
    private void onAddPicClick(View v) {
        // Without the storage permission, a tips dialog with the explanation and the permission
        // list is shown and the picker stays closed. onActivityResult re-checks the permission for
        // request code 1000 and opens the picker once it is granted.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> tipsTitle = new ArrayList<>();//需要展示的说明内容
            tipsTitle.add("存储权限用于举报模块获取手机本地图片，以便用户进行选择图片上传!");
            ArrayList<String> perms = new ArrayList<>();
            perms.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            ContactHelper.showPermissionTips(this, tipsTitle, perms);
            return;
        }
        openPicker();
    }



    /**
     * 提交
     */
    private void onCommitClick(View v) {
        content = feedbackEdit.getText().toString();
        contact = mobileEdit.getText().toString();
        picUrls = "";
        // Joins the uploaded keys with CRLF, so keys a, b and c give a, CRLF, b, CRLF, c. With no
        // images, picUrls stays empty.
        for (int i = 0; i < uploadedKeys.size(); i++) {
            if (i == 0) {
                picUrls = uploadedKeys.get(i);
            } else {
                picUrls = picUrls + "\r\n" + uploadedKeys.get(i);
            }
        }
        // The login check runs before field validation, so a logged-out user is sent to login
        // whatever was typed.
        if (!UserInfo.getInstance().isLoggedIn()) {
            ContactHelper.toLogin(this);
            showMessageText("请先登录");
            return;
        }
        if (ProtectedPaths.isEmpty(content)) {
            showMessageText("请填写投诉原因以便我们核实情况!");
        } else if (ProtectedPaths.isEmpty(contact)) {
            showMessageText("请留下您的联系方式!");
        } else {
            // Disabling the button blocks repeat submissions while the request is pending. The
            // error branch of uiHandler enables it again, and the success branch finishes the
            // screen.
            commitView.setClickable(false);
            submitFeedback();
        }
    }

    /**
     * Static accessor used from the anonymous runnables; the setter returns the value it stored.
     */
    public static ProgressController getLoadingDialog(FeedBackActivity2 feedBackActivity2) {
        return feedBackActivity2.loadingDialog;
    }

    public static ProgressController setLoadingDialog(FeedBackActivity2 feedBackActivity2, ProgressController progressController) {
        feedBackActivity2.loadingDialog = progressController;
        return progressController;
    }

    @Override
    public void showLoading(String loadingMessage) {
        // Posted to the UI thread so callers on any thread can use it. Later calls reuse the
        // existing dialog and do not pass their message to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getLoadingDialog(FeedBackActivity2.this) == null) {
                    setLoadingDialog(FeedBackActivity2.this,new ProgressController(FeedBackActivity2.this, loadingMessage, new ProgressController.ProgressListener() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    }));

                }
                getLoadingDialog(FeedBackActivity2.this).show();
            }
        });

    }

    private void closePage(View view) {
        finish();
    }

    public void onBackClick(View view) {
        finish();
    }

    private void openPicker() {
        Intent intent = new Intent();
        intent.setClass(FeedBackActivity2.this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        // Each picker trip allows one image, so the three-image cap comes from repeated picks.
        // Request code 900 routes the result to onActivityResult.
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 900);
    }

    private void submitFeedback() {
        showLoading("提交中...");
        Log.e("RESULT", "ERROR=开始发送请求");
        // Sends a fixed category label plus reason, content, contact and the joined picUrls. Every
        // outcome becomes a message to uiHandler instead of touching views here.
        new MixApiClient(AdBaseParams.buildBaseJson()).sendAdvice("意见反馈", reason, content, contact, picUrls, new Callback<BaseBeanResult<Object>>() {
            @Override
            public void onResponse(Call<BaseBeanResult<Object>> call, Response<BaseBeanResult<Object>> response) {
                BaseBeanResult result = response.body();
                if (null != result) {
                    // Status "0" means success and "100027" maps to a fixed permission or upgrade
                    // message. Any other status shows the server's descinfo, or a fallback when it
                    // is null.
                    if ("0".equalsIgnoreCase(result.getStatus())) {
                        uiHandler.sendEmptyMessage(MSG_RESULT_OK);
                    } else if ("100027".equalsIgnoreCase(result.getStatus())) {
                        Message msg = new Message();
                        msg.what = MSG_RESULT_ERROR;
                        msg.obj = "请检查权限或升级版本";
                        uiHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = MSG_RESULT_ERROR;
                        msg.obj = null != result.getDescinfo() ? result.getDescinfo() : "未知错误";
                        uiHandler.sendMessage(msg);
                    }
                } else {
                    // A null body, which Retrofit gives for non-2xx responses, also ends as an
                    // error message.
                    Message msg = new Message();
                    msg.what = MSG_RESULT_ERROR;
                    msg.obj = "未知错误";
                    uiHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call<BaseBeanResult<Object>> call, Throwable t) {
                // Transport failures show the network_error string resource rather than the
                // exception text.
                Log.e("RESULT", "ERROR=" + t.getMessage());
                Message msg = new Message();
                msg.what = MSG_RESULT_ERROR;
                msg.obj = getString(R.string.network_error);
                uiHandler.sendMessage(msg);
            }
        });
    }

    private final static int MSG_RESULT_OK = 1000;
    private final static int MSG_RESULT_ERROR = 2000;

    /**
     * Built during activity construction, so it runs on the main looper and every result branch
     * touches views on the UI thread. Returning false lets Handler's default handleMessage run,
     * which does nothing.
     */
    public Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESULT_OK:
                    hideLoading();
                    showMessageText("反馈已提交");
                    startActivity(new Intent(FeedBackActivity2.this,FeedBackResultActivity.class));
                    finish();
                    break;
                case MSG_RESULT_ERROR:
                    hideLoading();
                    // The error senders above put the text to show in obj.
                    String errStr = (String) msg.obj;
                    showMessageText(errStr);
                    commitView.setClickable(true);
                    break;

            }
            return false;
        }
    });


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 900 carries the picker result, and 1000 re-checks the storage permission to
        // either open the picker or show a toast.
        if (requestCode == 900) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    // Uploads the first selected image as png before it appears in the grid. Its
                    // path and the key read from AppPrefs are added only in the success callback,
                    // so a failed upload leaves both lists unchanged.
                    FeedbackManager.getInstance(FeedBackActivity2.this).sendOpinion(FeedBackActivity2.this, selectedMedia.get(0).path, "png", new FileExporter.SuccessListener() {
                        @Override
                        public void onSuccess() {
                            picPaths.add(selectedMedia.get(0).path);
                            // Hides the add button once the third image is in; removing any image
                            // shows it again.
                            if (picPaths.size() == 3) {
                                addPicView.setVisibility(View.GONE);
                            }
                            picAdapter.setPaths(picPaths);
                            picAdapter.notifyDataSetChanged();
                            String key = AppPrefs.getInstance().getFeedBackUrl();
                            uploadedKeys.add(key);
                        }
                    });
                }
            }
        }else if (requestCode == 1000) {
            if (PermissionUtils.hasPermission(FeedBackActivity2.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                openPicker();
            } else {
                ToastUtils.showText(FeedBackActivity2.this, "本功能需要SD卡写入读取权限");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending result messages so none run after the activity is destroyed.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void hideLoading() {
        // Does nothing if showLoading never created the dialog; otherwise it dismisses the dialog
        // on the UI thread.
        if (null != loadingDialog) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getLoadingDialog(FeedBackActivity2.this).dismiss();
                }
            });
        }
    }
}
