/*
 * Base screen that provides portrait locking, status bar styling, the title text, a login and
 * free-trial gate, a loading dialog and two toast styles. checkUsageAllowed weighs login state,
 * membership and usageCount against the configured free tries, and records its verdict in canUse
 * for subclasses to read. usageCount is only compared here; AudioVolumeActivity loads, increments
 * and saves it. The toast and the loading dialog are built on first use and reused after that.
 */
package com.mg.gsd.ui.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.mg.gsd.R;
import com.mg.gsd.ui.login.PreLoginActivity;
import com.mg.gsd.ui.main.usercenter.VipActivity;

import app.util.CommonHelper;
import app.config2.AppConfig;
import app.config2.AppInit;
import app.file.util.AnalyticsHelper;
import ui.titlebar.TitleBarHelper;
import app.dialog.ConfirmDialog2;
import app.dialog.ProgressController;
import app.util2.ScreenUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;

public class BaseActivity extends AppCompatActivity implements TitleBarHelper {
    public int usageCount = 0;
    public ProgressController progressDialog;
    public String pageTitle = "";
    /**
     * Written by checkUsageAllowed. Being volatile, its latest write is visible to reads on other
     * threads.
     */
    public volatile boolean canUse = true;
    public boolean flagL, speedLabelsShown;
    private Toast toast;
    private TextView toastText;
    private ImageView toastIcon;
    private static final int MSG_SHOW_TOAST = 1;
    /**
     * The handler binds to the looper of the thread that builds the activity, so messages sent
     * from any thread are handled there. Returning false lets the Handler's own handleMessage run
     * as well.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_SHOW_TOAST:
                    Toast.makeText(BaseActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldLockPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Subclasses return false to leave rotation free.
     */
    public boolean shouldLockPortrait() {
        return true;
    }

    public void enableTranslucentStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public void disableTranslucentStatus() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public void setupStatusBar(View titleBar) {
        setupStatusBar(titleBar, false);
    }

    /**
     * light true asks for dark status bar text and dark navigation icons, which suits light title
     * bars.
     */
    public void setupStatusBar(View titleBar, boolean light) {
        ImmersionBar.with(this).titleBar(titleBar)
                .statusBarDarkFont(light).navigationBarDarkIcon(light).init();
    }

    /**
     * Returns true when the feature is blocked and false when it may run, and sets canUse to the
     * opposite. Not being logged in blocks at once. A non-member is blocked once usageCount
     * reaches the free tries, e.g. 3 tries with usageCount 3; otherwise the remaining count t
     * minus usageCount is shown, so usageCount 1 shows 2. Members always pass. This method never
     * increments usageCount.
     */
    public boolean checkUsageAllowed() {
        canUse = true;
        if (!AppInit.isLoggedIn()) {
            showLoginDialog();
            canUse = false;
            return true;
        }
        if (!AppInit.isVip()) {
            final int t = AppConfig.getInstance().getFreeTryTimes();
            if (usageCount >= t) {
                ToastUtils.showText(getApplicationContext(), "当前功能剩余试用次数：0");
                showVipDialog();
                canUse = false;
                // Each analytics label joins pageTitle with the user id from AppInit.
                AnalyticsHelper.trackEventWithLabel(this, "user_intent", pageTitle + " 非会员被打回：" + AppInit.getUser().getId());
                return true;
            }
            AnalyticsHelper.trackEventWithLabel(this, "user_intent", pageTitle + " 免费试用：" + AppInit.getUser().getId());
            ToastUtils.showText(getApplicationContext(), CommonHelper.newBuilderFromString("当前功能剩余试用次数：")
                    .append((t - usageCount)).toString());
        } else {
            AnalyticsHelper.trackEventWithLabel(this, "user_intent", pageTitle + " 是会员成功消费：" + AppInit.getUser().getId());
        }
        return false;
    }

    /**
     * Also kept in pageTitle for the analytics labels in checkUsageAllowed. The title view is
     * optional.
     */
    public void setPageTitle(String title) {
        pageTitle = title;
        final TextView tv = findViewById(R.id.title);
        if (null != tv) {
            tv.setText(title);
        }
    }

    public void openPage(Class<?> clazz) {
        final Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    public void startActivityWithBundle(Class<?> clazz, Bundle extras) {
        final Intent intent = new Intent(this, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void showVipDialog() {
        final ConfirmDialog2.ConfirmListener confirmListener = new ConfirmDialog2.ConfirmListener() {

            @Override
            public void onPositive() {
                VipActivity.start(BaseActivity.this);
            }

            @Override
            public void onNegative() {
            }
        };
        ConfirmDialog2.showVipRechargeTip(getSupportFragmentManager(), confirmListener);
    }

    public void showSaveButton() {
        final TextView tv = findViewById(R.id.save);
        if (null != tv) {
            tv.setVisibility(View.VISIBLE);
        }
    }

    public void hideSaveButton() {
        final TextView tv = findViewById(R.id.save);
        if (null != tv) {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Posts to the UI thread, so worker callbacks can call it. The dialog is built once, and later
     * calls show it again without passing their msg.
     */
    public void showLoading(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == progressDialog) {
                    final ProgressController.ProgressListener progressListener = new ProgressController.ProgressListener() {

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    };
                    progressDialog = new ProgressController(BaseActivity.this, msg, progressListener);
                }
                progressDialog.show();
            }
        });
    }

    /**
     * Does nothing when showLoading was never called.
     */
    public void dismissLoading() {
        if (null != progressDialog) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Empty messages are ignored. The toast view is inflated once and shared with
     * showSuccessToast, and each call only swaps the icon and the text. The toast sits centred,
     * raised by 100 dp.
     */
    public void showWarningToast(String msg) {
        if (StringUtils.isEmpty(msg)) return;
        if (toast == null) {
            toast = new Toast(this);
            final View toastView = LayoutInflater.from(this).inflate(R.layout.toast_layout, null);
            toastText = (TextView) toastView.findViewById(R.id.tvToast);
            toast.setView(toastView);
            toastIcon = (ImageView) toastView.findViewById(R.id.img_toast);
            final int offset = ScreenUtils.dpToPx(this, -100.0F);
            toast.setGravity(Gravity.CENTER, 0, offset);
        }
        toastIcon.setBackgroundResource(R.drawable.warning);
        toastText.setText(msg);
        toast.show();
    }

    /**
     * Unlike showWarningToast, this one does not skip empty text.
     */
    public void showSuccessToast(String msg) {
        if (toast == null) {
            toast = new Toast(this);
            final View toastView = LayoutInflater.from(this).inflate(R.layout.toast_layout, null);
            toastText = (TextView) toastView.findViewById(R.id.tvToast);
            toast.setView(toastView);
            toastIcon = (ImageView) toastView.findViewById(R.id.img_toast);
            final int offset = ScreenUtils.dpToPx(this, -100.0F);
            toast.setGravity(Gravity.CENTER, 0, offset);
        }
        toastIcon.setBackgroundResource(R.drawable.toast_success);
        toastText.setText(msg);
        toast.show();
    }

    public void showLoginDialog() {
        final ConfirmDialog2.ConfirmListener confirmListener = new ConfirmDialog2.ConfirmListener() {

            @Override
            public void onPositive() {
                PreLoginActivity.start(BaseActivity.this);
            }

            @Override
            public void onNegative() {

            }
        };
        ConfirmDialog2.showLoginRequired(getSupportFragmentManager(), confirmListener);
    }

    /**
     * Can be called from a background thread: the text travels in message.obj to messageHandler,
     * which shows a long system toast.
     */
    public void sendToastMessage(String text) {
        final Message message = messageHandler.obtainMessage(MSG_SHOW_TOAST);
        message.obj = text;
        message.sendToTarget();
    }
}
