/*
 * Shows the app version and a set of entries: terms, privacy policy, a third-party SDK list and a
 * filing page open in WebviewActivity, and the others open local activities. Tapping the icon
 * three times within one second shows device information as a toast. trackClicks does this with a
 * sliding window of tap timestamps kept in clickTimes. onCreate routes every clickable view to the
 * single onClick switch.
 */
package com.mg.gsd.ui.main.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.BaseActivity;
import com.mg.gsd.ui.main.WebviewActivity;
import com.mg.gsd.ui.main.personal.PersonalActivity;

import app.util.CommonHelper;
import app.util2.DeviceUtils;
import app.config2.UrlConfig;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Number of taps needed inside the time window.
     */
    public final int clickThreshold = 3;

    /**
     * Uptime stamps of the most recent taps, oldest first; zero entries never pass the time check
     * once uptime is larger than the window.
     */
    public long[] clickTimes = new long[clickThreshold];

    /**
     * Drops the oldest stamp, appends the current uptime and fires when the oldest stamp is within
     * duration of now. With taps at 10000, 10400 and 10800 and a duration of 1000, 10000 >= 9800
     * holds, so the toast shows. With taps at 10000, 10400 and 11100, 10000 >= 10100 fails. After
     * a hit the array is refilled with zeros, so another full series of taps is needed.
     */
    private void trackClicks(int clicks, long duration) {
        // 复制从第二个元素到最后一个元素之间的数组区间到数组的起始位置
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        // 记录点击发生时的时间戳
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        // 当时间戳数据全满并且第一个时间戳与当前的时间差小于持续时间时
        if (clickTimes[0] >= SystemClock.uptimeMillis() - duration) {
            // 重置时间戳数组为指定需要的点击次数
            clickTimes = new long[clicks];
            Toast.makeText(this, DeviceUtils.getDeviceInfo(this), Toast.LENGTH_SHORT).show();
        }
    }

    private TextView versionView;

    /**
     * Passes request code 1000 to CommonHelper.startActivityForResultWith.
     */
    public static void start(Activity activity) {
        CommonHelper.startActivityForResultWith(activity, AboutActivity.class,
                1000);
    }

    /**
     * Gives "V " plus the package's versionName, or an empty string when the lookup throws any
     * exception.
     */
    public String getVersionName() {
        String versionName = "";

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            versionName = "V " + packageInfo.versionName;

        } catch (Exception ignored) {
        }

        return versionName;
    }

    public void sendBroadcastAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.user_service:

                WebviewActivity.launchWithTitleAndScale(this, "用户服务条款", UrlConfig.getProductUrl(),true);
                break;

            case R.id.user_privacy:

                WebviewActivity.launchWithTitleAndScale(this, "隐私政策", UrlConfig.getPrivacyUrl(),true);
                break;

            case R.id.share_sdk:
                WebviewActivity.launchWithTitleAndScale(this,"第三方SDK共享清单","https://www.host.example/app/default/privacy/shareinfo.html",true);
                break;

            case R.id.user_disclaimer:

                DisclaimerActivity.start(this);
                break;

            case R.id.back:
                finish();
                break;

            case R.id.icon:
                // Three taps within 1000 ms trigger the device-info toast.
                trackClicks(clickThreshold, 1000);
                break;

            case R.id.icp_tv:
                WebviewActivity.launchWithTitle(this, "ICP备案", "https://beian.miit.gov.cn/#");
                break;

            case R.id.contact_rl:
                // 用户联系我们
                startActivity(new Intent(this, ContactActivity.class));
                break;

            case R.id.eva_rl:
                startActivity(new Intent(this, EvaActivity.class));
                break;

            case R.id.personal_ll:
                startActivity(new Intent(this, PersonalActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        setupStatusBar(findViewById(R.id.head_layout), true);
        setPageTitle(getString(R.string.user_about));

        versionView = (TextView) findViewById(R.id.version);

        versionView.setText(getVersionName());

        findViewById(R.id.user_service).setOnClickListener(this);
        findViewById(R.id.user_privacy).setOnClickListener(this);
        findViewById(R.id.user_disclaimer).setOnClickListener(this);
        findViewById(R.id.icon).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.contact_rl).setOnClickListener(this);
        findViewById(R.id.eva_rl).setOnClickListener(this);
        findViewById(R.id.share_sdk).setOnClickListener(this);
        findViewById(R.id.icp_tv).setOnClickListener(this);
        findViewById(R.id.personal_ll).setOnClickListener(this);
    }
}
