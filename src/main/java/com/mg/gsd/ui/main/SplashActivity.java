/*
 * Runs the launch screen: it gets privacy consent, starts the SDKs and then sends the user to the
 * home screen. onCreate calls checkVersion, which compares the stored version code with the
 * installed one. On a mismatch the policy dialog appears; its success, or the agree button of the
 * fallback dialog, stores the version and calls onPrivacyAgreed. onPrivacyAgreed starts the SDKs,
 * records the storage permission and posts MSG_GO_HOME after 1500 ms on the shared handler. Ad
 * callbacks share that handler: onShow cancels the timer, while onDismiss and onAdFailed call
 * goHome at once.
 */
package com.mg.gsd.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mg.gsd.MyApplication;
import com.mg.gsd.R;
import com.mg.gsd.ui.home.HomeActivity;
import com.mg.gsd.ui.main.personal.PrivacyUtil;
import com.umeng.commonsdk.UMConfigure;

import com.gyf.immersionbar.ImmersionBar;
import d.lib.sdk.ad.AdLoader;
import app.callback.ApiCallback;
import app.util2.DeviceUtils;
import app.util2.SpUtils;
import app.config2.UrlConfig;
import app.dialog.PrivacyStatementDialog;

import me.jessyan.autosize.internal.CancelAdapt;

public class SplashActivity extends Activity implements AdLoader.AdDismissListener, CancelAdapt {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private ViewGroup splashContainer;
    private TextView skipView;
    // 是否已经成功加载广告
    private boolean adLoaded = false;
    // 应用版本号
    private static final String VERSION_KEY = "version";
    public boolean adSkipped = false;
    /**
     * Read from the "justShowAd" intent extra; when true, goHome only finishes this screen without
     * opening HomeActivity, and onCreate skips its brought-to-front exit.
     */
    public boolean justShowAd = false;
    // 首页有可能已启动
    public boolean homeLaunched = false;

    public boolean dismissed = false;

    /**
     * MSG_NONE is handled as a no-op; MSG_SHOW_WEB carries the URL in obj and the link kind in
     * arg1.
     */
    private static final int MSG_NONE = 0x0;
    // 进入应用
    private static final int MSG_GO_HOME = 0x1;
    private static final int MSG_SHOW_WEB = 0x2;
    private static final int MSG_WAIT = 0x1;

    /**
     * Created with no Looper argument while the activity is built on the main thread, so every
     * message here, including the delayed go-home, runs on the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GO_HOME:
                    goHome();
                    break;
                case MSG_SHOW_WEB:
                    // arg1 is 1 for spans built for the user agreement and 2 for the privacy
                    // policy, so anything other than 1 opens with the privacy title.
                    if (msg.arg1 == 1) {
                        WebviewActivity.launchWithTitleAndScale(
                            SplashActivity.this, "用户服务条款", (String)msg.obj, true);

                    } else {
                        WebviewActivity.launchWithTitleAndScale(
                            SplashActivity.this,
                            getString(R.string.app_name)+"隐私政策", (String)msg.obj, true);
                    }

                    break;
                case MSG_NONE:
                    break;
            }
            return false;
        }
    });

    private static final String AD_SHOW_TIME_KEY = "ad_show_time";

    private void goHome() {
        // Clearing every pending message stops a queued MSG_GO_HOME or MSG_SHOW_WEB from running
        // after finish() when goHome is reached early through an ad callback.
        handler.removeMessages(MSG_GO_HOME);
        handler.removeCallbacksAndMessages(null);
        // homeLaunched makes HomeActivity start at most once, even if the timer and an ad callback
        // both reach goHome.
        if (!justShowAd && !homeLaunched) {
            homeLaunched = true;
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * A click is posted to the activity handler as MSG_SHOW_WEB rather than opening the page
     * directly, so the web page opens on the next pass of the UI message loop.
     */
    public class LinkSpan extends ClickableSpan {
        private String url;
        private Context context;
        public int kind;
        public LinkSpan(SplashActivity context, int kind, String url) {
            this.context = context;
            this.url = url;
            this.kind = kind;
        }

        @Override
        public void onClick(View widget) {
            Message msg = getHandler(SplashActivity.this).obtainMessage(MSG_SHOW_WEB);
            msg.obj = this.url;
            msg.arg1 = this.kind;
            msg.sendToTarget();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Links are drawn blue with no underline, overriding the default link styling from
            // super.
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);
        }
    }

    /**
     * 获取程序版本号
     *
     * @return 程序版本号
     */
    private int getVersionCode() {
        // Stays -1 if the package lookup fails; checkVersion then sees a mismatch with the stored
        // value and shows the policy dialog again.
        int versionCode = -1;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = getPackageManager().getPackageInfo(
                "com.mg.gsd", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void onPrivacyAgreed() {
        // The SDKs start first, then the static consent flag is set, and only then is the splash
        // timer scheduled.
        MyApplication.getInstance().initSdks();
        PrivacyUtil.isAgreePrivacy = true;
        initPermissionsAndSplash();
    }

    private void checkVersion() {
        // On first launch nothing is stored, so the default 0 is read; an installed version code
        // of, say, 5 differs from it and brings up the policy dialog.
        int oldVersionCode = (int) SpUtils.get(this, VERSION_KEY, 0);
        int newVersionCode = getVersionCode();

        if (oldVersionCode != newVersionCode) {
            showUserPolicyDialog();
        } else {
            onPrivacyAgreed();
        }
    }

    private void initPermissionsAndSplash() {
        // The result goes both to the static UrlConfig flag and to the "permissionsOk" preference
        // so that other screens can read it.
        if (DeviceUtils.hasPermission("android.permission.MANAGE_EXTERNAL_STORAGE", MyApplication.getInstance())) {
            UrlConfig.hasStoragePermission = true;
            SpUtils.put(this,"permissionsOk", true);
        } else {
            UrlConfig.hasStoragePermission = false;
            SpUtils.put(this,"permissionsOk", false);

        }
        // 1500 ms fallback: unless onShow removes it, this message runs goHome.
        handler.sendEmptyMessageDelayed(MSG_GO_HOME, 1500);


        findViewById(R.id.splash).setVisibility(View.VISIBLE);
        findViewById(R.id.tx_ad).setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the skip view's space in the layout.
        skipView.setVisibility(View.INVISIBLE);

    }

    private void showPrivacyDialog() {
        final Dialog dlg = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        // The content view is set after show(), once the dialog window exists; the findViewById
        // calls below depend on that layout.
        dlg.show();
        dlg.setCancelable(false);
        dlg.setContentView(R.layout.dialog_statement);
        String text = "感谢您使用"+getString(R.string.app_name)+"软件，在使用我们的软件前请您仔细阅读";
        text += "《隐私政策》及《用户协议》";
        text += "、为保证您可以正常使用本软件所有功能，请同意我们的协议。";

        TextView tv = (TextView) dlg.findViewById(R.id.content);
        SpannableString sp = new SpannableString(text);
        String chaper = "《用户协议》";
        // Every occurrence of the title gets a span, and idx + 6 matches the six-character
        // bracketed title; the text holds each title once, so each loop adds one span.
        for( int idx = text.indexOf(chaper); idx != -1; idx = text.indexOf(chaper, idx+1)) {
            sp.setSpan(new LinkSpan(this, 1, UrlConfig.getProductUrl()), idx, idx + 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        chaper = "《隐私政策》";
        for( int idx = text.indexOf(chaper); idx != -1; idx = text.indexOf(chaper, idx+1)) {
            sp.setSpan(new LinkSpan(this, 2,UrlConfig.getPrivacyUrl()), idx, idx + 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setText(sp);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        dlg.findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the current version code means the next launch with the same build skips
                // both dialogs and goes straight to onPrivacyAgreed.
                SpUtils.put(SplashActivity.this, VERSION_KEY, getVersionCode());
                onPrivacyAgreed();
                dlg.dismiss();
            }
        });
        dlg.findViewById(R.id.disagreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing the terms ends the whole process.
                System.exit(0);
                dlg.dismiss();
            }
        });
    }


    private void showUserPolicyDialog() {
        // Umeng is told that consent is not yet granted before any dialog is shown.
        UMConfigure.submitPolicyGrantResult(getApplicationContext(), false);
        PrivacyStatementDialog dlg = new PrivacyStatementDialog(this);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setListener(new ApiCallback() {
            @Override
            public void onError(String error) {
                // An error from the policy dialog falls back to this activity's own statement
                // dialog with clickable links.
                showPrivacyDialog();
            }

            @Override
            public void onSuccess(String successMsg) {
                SpUtils.put(SplashActivity.this, VERSION_KEY, getVersionCode());
                onPrivacyAgreed();
            }
        });
        dlg.show();
    }

    @Override
    public void onAdEvent() {

    }

    /**
     * Neither override calls super, so no view state is saved or restored across recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        justShowAd = getIntent().getBooleanExtra("justShowAd",false);
        if (!justShowAd) {
            // If this launch only brought an existing task to the front, the screen closes before
            // any layout or consent check runs.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                // 如果SplashActivity已经启动则结束
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_splash);

        ImmersionBar.with(this).init();

        splashContainer = (ViewGroup) findViewById(R.id.splash_container);
        skipView = (TextView) findViewById(R.id.skip_view);
        // Must run after skipView is assigned, because checkVersion can reach
        // initPermissionsAndSplash synchronously and that method uses skipView.
        checkVersion();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 开屏页屏蔽返回键和Home键
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDismiss() {
        goHome();
    }

    @Override
    public void onShow() {
        // While an ad is on screen, only onDismiss or onAdFailed leads on to the home screen.
        handler.removeMessages(MSG_GO_HOME);
    }

    /**
     * These static helpers let LinkSpan and other code reach the private handler and methods of a
     * given SplashActivity.
     */
    public static Handler getHandler(SplashActivity act) {
        return act.handler;
    }

    public static void callShowPrivacyDialog(SplashActivity act) {
        act.showPrivacyDialog();
    }

    public static void callPrivacyAgreed(SplashActivity act) {
        act.onPrivacyAgreed();
    }

    public static int callVersionCode(SplashActivity act) {
        return act.getVersionCode();
    }

    public static void callGoHome(SplashActivity act) {
        act.goHome();
    }

    @Override
    public void onAdFailed(String error, int code) {
        // A failed ad is treated as finished loading and leads straight to goHome instead of
        // waiting for the timer.
        adLoaded = true;
        goHome();
    }

    @Override
    public void onAdLoaded() {
        adLoaded = true;
    }
}
