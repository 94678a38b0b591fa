/*
 * Shows the user's bills in a scrolling list, or an empty-state hint when there is nothing to
 * show. onCreate calls initView, which inflates the layout and caches the list and empty views. It
 * then either requests bills through MixApiClient or, for a user AppInit does not accept, goes
 * straight to the empty state. The request callback switches to the list with a freshly built
 * adapter, or to the empty hint on failure. Each path that shows the list or the empty layout
 * hides the other, and every path hides the loading layout.
 */
package com.mg.gsd.ui.bill;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.gsd.MyApplication;
import com.mg.gsd.R;
import com.mg.gsd.ui.main.BaseActivity;
import com.mg.gsd.ui.view.ListViewForScrollView;
import com.my.mylib.bizinterface.model.Bills;

import ad.report.AdBaseParams;
import app.config2.AppInit;
import app.db.DbManager;
import app.media.data.UserData;
import app.network.MixApiClient;
import app.ui.adapter.BillsAdapter;
import app.util2.DeviceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BillsActivity extends BaseActivity {

    public BillsAdapter adapter;
    /**
     * Assigned in initView before any request starts; the handler cases and the network callbacks
     * dereference these, so initView must run first.
     */
    public ListViewForScrollView listView;
    public LinearLayout emptyLayout;
    private UserData billSource;

    /**
     * Message codes for the handler below; each code moves the screen into one display state.
     */
    private static final int MSG_SHOW_BILLS = 1;
    private static final int MSG_SHOW_EMPTY = 2;
    private static final int MSG_HIDE_LOADING = 3;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_BILLS:
                    findViewById(R.id.loading_layout).setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // A new adapter is built for each result instead of updating the old one, so
                    // msg.obj must hold a Bills instance or the cast throws.
                    adapter = new BillsAdapter((Bills) msg.obj, BillsActivity.this);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_SHOW_EMPTY:
                    findViewById(R.id.loading_layout).setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.hint)).setText(getText(R.string.empty_bill));
                    break;
                case MSG_HIDE_LOADING:
                    findViewById(R.id.loading_layout).setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void loadBills() {
        findViewById(R.id.loading_layout).setVisibility(View.GONE);
        // The result comes back through the callback; getBills is given the base parameters built
        // by AdBaseParams.
        new MixApiClient(AdBaseParams.buildBaseJson()).getBills(new Callback<Bills>() {
            @Override
            public void onResponse(Call<Bills> call, Response<Bills> response) {
                findViewById(R.id.loading_layout).setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // Same display steps as MSG_SHOW_BILLS, fed here directly from the response body.
                adapter = new BillsAdapter(response.body(), BillsActivity.this);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<Bills> call, Throwable t) {
                // Any request failure ends in the same empty-state hint as a user with no bills.
                findViewById(R.id.loading_layout).setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.hint)).setText(getText(R.string.empty_bill));
            }
        });
    }

    /**
     * Opens this screen with no extras, so all of its data is loaded in initView.
     */
    public static final void start(Context context) {
        Intent intent = new Intent(context, BillsActivity.class);
        context.startActivity(intent);
    }

    public void initView() {
        // The layout must be inflated first, because every findViewById below and in the callbacks
        // looks up views in it.
        setContentView(R.layout.activity_bills_list);
        setupStatusBar(findViewById(R.id.head_layout), true);
        ((TextView) findViewById(R.id.title)).setText(R.string.bills);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        listView = (ListViewForScrollView) findViewById(R.id.work_list);

        // With a network, the user record comes from the local database by AppInit's user id;
        // offline, AppInit's cached info is used instead.
        if (DeviceUtils.isNetworkAvailable(MyApplication.getInstance())) {
            billSource = DbManager.getInstance().getUser(AppInit.getInstance().getUserId());
        } else {
            billSource = AppInit.getCachedCompanyInfo();
        }

        // A request is made only for a user AppInit accepts; otherwise the empty state is shown at
        // once and no network call is made.
        if (AppInit.isValidUser()) {
            loadBills();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.hint)).setText(getText(R.string.empty_bill));
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillsActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires super.onCreate before the activity sets its content, so initView runs
        // after it.
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
