/*
 * Shows the top-level personal-information collection list as three ListViews: basic user info,
 * usage, and device attributes. Each list uses its own PersonalAdapter in mode 1 with only titles.
 * A tap on an item is turned into a category number, and Personal2Activity is started with that
 * number as the "type" extra, so this mapping has to match the branches in
 * Personal2Activity.loadItems.
 */
package com.mg.gsd.ui.main.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.mg.gsd.R;
import com.mg.gsd.ui.adapter.PersonalAdapter;
import com.mg.gsd.ui.main.BaseActivity;

import app.util.CommonHelper;

/**
 * 个人信息收集清单
 */
public class PersonalActivity extends BaseActivity {

    @BindView(R.id.m_personal_lv)
    public ListView mPersonalLv;
    @BindView(R.id.m_use_lv)
    public ListView mUseLv;
    @BindView(R.id.m_device_lv)
    public ListView mDeviceLv;

    public PersonalAdapter personalAdapter, useAdapter, deviceAdapter;

    /**
     * The one title here opens type 0.
     */
    public String[] userInfoTitles = new String[]{"用户基本信息"};
    /**
     * Position 0 opens type 1 and position 1 opens type 2, through OnUseItemClick.
     */
    public String[] usageTitles = new String[]{"使用记录", "设备内容读取"};
    /**
     * Position 0 opens type 3, through OnDeviceItemClick.
     */
    public String[] deviceTitles = new String[]{"设备属性信息"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        setupStatusBar(findViewById(R.id.head_layout));
        setPageTitle("个人信息收集清单");
        ButterKnife.bind(this);

        initView();
    }

    public void initView() {

        personalAdapter = new PersonalAdapter(this);
        personalAdapter.setTitles(userInfoTitles);
        personalAdapter.setMode(1);
        mPersonalLv.setAdapter(personalAdapter);

        useAdapter = new PersonalAdapter(this);
        useAdapter.setTitles(usageTitles);
        useAdapter.setMode(1);
        mUseLv.setAdapter(useAdapter);

        deviceAdapter = new PersonalAdapter(this);
        deviceAdapter.setTitles(deviceTitles);
        deviceAdapter.setMode(1);
        mDeviceLv.setAdapter(deviceAdapter);
    }

    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    @OnItemClick(R.id.m_personal_lv)
    public void OnPersonalItemClick(int position) {
        // The list has a single row, so the position is ignored and type 0 is always opened.
        openDetail(0);
    }

    @OnItemClick(R.id.m_use_lv)
    public void OnUseItemClick(int position) {
        // The offset of 1 skips type 0, so positions 0 and 1 become types 1 and 2.
        openDetail(position + 1);
    }

    @OnItemClick(R.id.m_device_lv)
    public void OnDeviceItemClick(int position) {
        // The offset of 3 follows the two usage types. For example, position 0 becomes type 3, the
        // device attribute list.
        openDetail(position + 3);
    }

    private void openDetail(int type) {
        Intent intent = new Intent(this, Personal2Activity.class);
        intent.putExtra("type", type);
        // Started with plain startActivity, so nothing comes back to this screen.
        startActivity(intent);
    }

    public static void start(Activity activity) {
        CommonHelper.startActivityForResultWith(activity, PersonalActivity.class, 1000);
    }
}
