/*
 * Confirmation screen shown after a complaint is submitted successfully. It sets up the shared
 * title bar and its title text, and returns the result layout from both layout hooks.
 */
package com.mg.gsd.ui.feedback;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.gsd.R;
import com.my.base.BaseActivity;

import app.files.ContactHelper;

public class FeedBackResultActivity extends BaseActivity {


    public TextView  titleView;
    public LinearLayout titleLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedbak_result;
    }

    @Override
    public void initView() {
        titleLayout = findViewById(R.id.include_title);
        titleView = findViewById(R.id.m_title_tv);
        ContactHelper.initTitleBar(this, titleLayout);
        titleView.setText("我要投诉");
    }

    @Override
    public void initData() {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_feedbak_result;
    }
}
