/*
 * Entry screen for complaints that lists six fixed problem types, where tapping one opens
 * FeedBackActivity2 with that type's title in the key_type extra. A separate submit button opens
 * the same form without extras, so the form falls back to its default type. A contact button
 * routes to customer service, a service chat screen or login, depending on config and login state.
 */
package com.mg.gsd.ui.feedback;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.gsd.R;
import com.mg.gsd.ui.bean.TextBean;
import com.my.base.BaseActivity;

import app.config2.AppConfig;
import app.config2.UserInfo;
import app.files.ContactHelper;
import app.ui.adapter.MineOptionAdapter;
import ui.feedback.FinishTypeActivityListener;

import java.util.ArrayList;
import java.util.List;

public class FeedBackTypeActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public TextView  titleView;
    public TextView contactView;
    public TextView submitView;
    public LinearLayout titleLayout;

    public MineOptionAdapter typeAdapter;
    public List<TextBean> typeList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_type;
    }

    @Override
    public void initView() {
        titleLayout = findViewById(R.id.include_title);
        titleView = findViewById(R.id.m_title_tv);
        recyclerView = findViewById(R.id.rv);
        contactView = findViewById(R.id.contact_tv);
        submitView = findViewById(R.id.submit_tv);
        ContactHelper.initTitleBar(this,titleLayout);
        setupTypeList();
        bindListeners();
    }

    @Override
    public void initData() {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_feedback_type;
    }


    /**
     * Each TextBean gets a title, a null second argument, its list position as index, and an icon.
     * The click listener reads the title back from the adapter by position, so position 1 sends
     * the second title.
     */
    private void setupTypeList() {
        typeList.add(new TextBean("重复扣款",null,0, R.mipmap.ic_feed_type_1));
        typeList.add(new TextBean("支付成功会员未到账",null,1,R.mipmap.ic_feed_type_2));
        typeList.add(new TextBean("设备登录限制冲突",null,2,R.mipmap.ic_feed_type_3));
        typeList.add(new TextBean("购买了会员但功能无法使用",null,3,R.mipmap.ic_feed_type_4));
        typeList.add(new TextBean("发票开具问题",null,4,R.mipmap.ic_feed_type_5));
        typeList.add(new TextBean("其他问题",null,5,R.mipmap.ic_feed_type_6));
        typeAdapter = new MineOptionAdapter();
        typeAdapter.setList(typeList);
        typeAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(FeedBackTypeActivity.this, FeedBackActivity2.class);
            intent.putExtra("key_type",typeAdapter.getItem(position).title);
            startActivity(intent);
        });
        recyclerView.setAdapter(typeAdapter);
        // Vertical list in normal order, so the items appear in the order they were added above.
        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
    }

    public void onBackClick(View view) {
        finish();
    }

    public void bindListeners() {
        // The back arrow uses FinishTypeActivityListener, and the contact and submit views go to
        // the private handlers below.
        findViewById(R.id.m_back_iv).setOnClickListener(new FinishTypeActivityListener(this));
        contactView.setOnClickListener((View v) -> onContactClick(v));
        submitView.setOnClickListener((View v) -> onSubmitClick(v));
    }

    private void closePage(View v) {
        finish();
    }

    private void onContactClick(View v) {
        // Customer service enabled in AppConfig takes priority and needs no login. Otherwise the
        // chat screen opens only for logged-in users, and everyone else is sent to login.
        if (AppConfig.getInstance().isCustomerServiceEnabled()) {
            ContactHelper.openCustomerService(0, this);
        } else {
            if (UserInfo.getInstance().isLoggedIn()) {
                Intent intent = new Intent(this, WeChatServiceActivity.class);
                startActivity(intent);
            } else {
                ContactHelper.toLogin(this);
            }
        }
    }

    private void onSubmitClick(View v) {
        // No extras are passed, so FeedBackActivity2 uses its defaults for both reason and type.
        startActivity(new Intent(this,FeedBackActivity2.class));
    }


}
