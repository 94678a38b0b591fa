/*
 * Static disclaimer screen: start() opens it from any Activity, and onCreate only inflates the
 * fixed layout, styles the status bar over the header, sets the title and makes the back button
 * close it.
 */
package com.mg.gsd.ui.main.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.BaseActivity;

/**
 * 免责声明 (from About).
 */
public class DisclaimerActivity extends BaseActivity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DisclaimerActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        setupStatusBar(findViewById(R.id.head_layout), true);
        setPageTitle("免责声明");
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
