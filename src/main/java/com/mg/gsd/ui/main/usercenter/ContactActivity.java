/*
 * Shows the contact details from the shared AppConfig. The QQ number and the QQ group fill two
 * text rows, and tapping the contact row opens the configured contact URL in WebviewActivity under
 * the same page title.
 */
package com.mg.gsd.ui.main.usercenter;

import android.os.Bundle;
import android.widget.TextView;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.BaseActivity;
import com.mg.gsd.ui.main.WebviewActivity;

import app.config2.AppConfig;

/**
 * 联系我们 (from About): the QQ, QQ group and contact page the remote config names.
 */
public class ContactActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setupStatusBar(findViewById(R.id.head_layout), true);
        setPageTitle("联系我们");
        AppConfig config = AppConfig.getInstance(this);
        ((TextView) findViewById(R.id.qq_tv)).setText(config.getAboutQq());
        ((TextView) findViewById(R.id.qq_group_tv)).setText(config.getAboutQqQun());
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // The URL is read from the config captured above each time the row is tapped, not when the
        // screen is built.
        findViewById(R.id.contact_url_rl).setOnClickListener(v ->
                WebviewActivity.launchWithTitle(this, "联系我们", config.getContactUrl()));
    }
}
