package com.mg.gsd.ui.main.personal;

import android.os.Bundle;
import android.widget.ListView;

import com.mg.gsd.R;
import com.mg.gsd.ui.adapter.HistoryAdapter;
import com.mg.gsd.ui.main.BaseActivity;

import app.userdata.UserDataStore;

/**
 * Every time one kind of personal data was collected (extra "key", a UserDataStore key), with
 * what was read.
 */
public class HistoryActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        setupStatusBar(findViewById(R.id.head_layout), true);
        setPageTitle("收集记录");
        findViewById(R.id.back).setOnClickListener(v -> finish());
        HistoryAdapter adapter = new HistoryAdapter(this);
        adapter.setItems(UserDataStore.getInstance().loadList(getIntent().getStringExtra("key")));
        ((ListView) findViewById(R.id.m_history_lv)).setAdapter(adapter);
    }
}
