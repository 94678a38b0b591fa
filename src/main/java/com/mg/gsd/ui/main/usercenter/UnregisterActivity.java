/*
 * Runs account deletion: a WebView shows the unregister page, and the confirm button sends the
 * stored credentials to MixApiClient.userUnRegister. The Retrofit callback posts MSG_UNREGISTER_OK
 * or MSG_AUTH_FAILED to the handler. MSG_UNREGISTER_OK triggers unregisterAccount, which deletes
 * each saved work's directory, then clears the database, the app config, user info and VIP state,
 * and finishes. The account to unregister is chosen once, in initView, from the storage
 * permission.
 */
package com.mg.gsd.ui.main.usercenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.BaseActivity;
import com.my.mylib.bizinterface.model.BaseResult;
import com.my.mylib.view.ProgressWheel;

import ad.report.AdBaseParams;
import app.billing.TextHolder;
import app.config2.AppInit;
import app.config2.AppPrefs;
import app.config2.StoragePaths;
import app.config2.UserInfo;
import app.db.DbManager;
import app.dialog.DialogHelper;
import app.file.util.PermissionUtils;
import app.media.data.MediaItem;
import app.media.data.UserData;
import app.network.MixApiClient;
import app.ui.fragment.UserCenterFragment;
import app.util2.FileUtils;
import app.util2.ScreenUtils;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnregisterActivity extends BaseActivity implements View.OnClickListener {

    private UserData account;
    private boolean unregistering = false;
    private static final int MSG_UNREGISTER_OK = 1;
    private static final int MSG_AUTH_FAILED = 2;
    public WebView webView;
    private ProgressWheel progressWheel;
    private RelativeLayout loadingLayout;

    /**
     * Created during field initialization with no explicit looper, so it uses the looper of the
     * thread that builds the activity; both request outcomes arrive here as message codes.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UNREGISTER_OK:
                    Toast.makeText(UnregisterActivity.this, "注销成功！", Toast.LENGTH_LONG).show();
                    unregisterAccount();
                    break;
                case MSG_AUTH_FAILED:
                    // Only the failure path makes the confirm button clickable again; after
                    // success the activity finishes.
                    findViewById(R.id.confirm).setClickable(true);
                    DialogHelper.showSimpleInfoDialog(UnregisterActivity.this,
                            "认证出错，请退出后重新登录，然后再试一次， 或者您也可以联系客服进行删除！");
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Any exception thrown while starting the activity is printed and not rethrown.
     */
    public static void launch(Activity activity) {
        try {
            activity.startActivity(new Intent(activity, UnregisterActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        loadingLayout = (RelativeLayout) this.findViewById(R.id.loading_layout);
        setPageTitle("注销账号");

        webView = (WebView) findViewById(R.id.webView1);
        // Cache, form data, history and all WebStorage data are cleared before the unregister page
        // loads.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        WebStorage.getInstance().deleteAllData();
        webView.getSettings().setJavaScriptEnabled(true);
        // With MANAGE_EXTERNAL_STORAGE granted the current user info is used, otherwise the cached
        // company info; that object supplies the credentials sent on confirm.
        if (PermissionUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            account = UserCenterFragment.getCurrentUserInfo();
        } else {
            account = AppInit.getCachedCompanyInfo();
        }

        progressWheel = (ProgressWheel) this.findViewById(R.id.progress_wheel);
        progressWheel.setBarWidth(ScreenUtils.dpToPx(1.5f));
        WebSettings settings = webView.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading layout is shown while progress is below 100 and hidden when it
                // reaches 100.
                if (100 == newProgress) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    if (loadingLayout.getVisibility() != View.VISIBLE) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs starting with "http", which covers https, load inside this WebView;
                // returning true for every URL means links with any other scheme go nowhere.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        webView.loadUrl("https://www.app.example/newapp/unregister.html");
    }

    public void unregisterAccount() {
        // The inner do-while skips works whose path is null, and the outer loop deletes each
        // remaining work's directory; only when the iterator is exhausted does the wipe below run,
        // which then returns.
        Iterator<MediaItem> iterator = DbManager.getInstance().getWorks().iterator();

        while (true) {
            MediaItem mediaItem;
            do {
                if (!iterator.hasNext()) {
                    // Runs after every work directory is deleted: the database is cleared for the
                    // account, the user id is set to 0 and saved, the unregister broadcast goes
                    // out, and the root storage directory is emptied.
                    DbManager.getInstance().clearAll(account);
                    AppInit.getInstance().setUserId(0L);
                    AppInit.getInstance().saveToFile();
                    UserCenterFragment.sendActionBroadcast("gsd_user_unregister");
                    FileUtils.clearDirectory(StoragePaths.getRootPath());

                    // Every profile field is reset to empty or zero, with sex set to 2, before the
                    // object is saved.
                    UserInfo.getInstance().name = "";
                    UserInfo.getInstance().email = "";
                    UserInfo.getInstance().sex = 2;
                    UserInfo.getInstance().qq = "";
                    UserInfo.getInstance().telephone = "";
                    UserInfo.getInstance().weixin = "";
                    UserInfo.getInstance().photo = "";
                    UserInfo.getInstance().netCoins = 0;
                    UserInfo.getInstance().authName = "";
                    UserInfo.getInstance().authPassword = "";
                    UserInfo.getInstance().province = "";
                    UserInfo.getInstance().city = "";
                    UserInfo.getInstance().area = "";
                    UserInfo.getInstance().serverUpdateIndex = "";
                    UserInfo.getInstance().authPassword = "";
                    UserInfo.getInstance().authUnionid = "";
                    UserInfo.getInstance().userId = "";
                    UserInfo.getInstance().sessionId = "";

                    UserInfo.getInstance().musicIds = new ArrayList<>();

                    UserInfo.getInstance().serverUpdateIndex = "";

                    // VIP end time and status are cleared before UserInfo is saved, then an RxBus
                    // "refresh" event with "userinfo" tells listeners to reload.
                    AppPrefs.getInstance().setVipEndTime("");
                    AppPrefs.getInstance().setVipStatus(0);
                    UserInfo.getInstance().saveToFile();

                    RxBus.get().post("refresh", new TextHolder("userinfo"));
                    finish();
                    return;
                }

                mediaItem = iterator.next();
            } while (mediaItem.getPath() == null);

            FileUtils.deleteDirectory(mediaItem.getPath());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unregister);
        setupStatusBar(findViewById(R.id.head_layout), true);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back first steps through the WebView's history and leaves the page only when
                // there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;

            case R.id.confirm:
                // Disabled at once so repeated taps cannot send a second request while one is in
                // flight.
                findViewById(R.id.confirm).setClickable(false);
                new MixApiClient(AdBaseParams.buildBaseJson()).userUnRegister(
                        account.getAuthType(),
                        account.getAuthName(),
                        account.getAuthPassword(),
                        new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {

                                // Only a successful response with a body leads to the local wipe.
                                if (response.isSuccessful() && response.body() != null) {
                                    // A response that is unsuccessful or has no body takes the
                                    // same auth-failed path as a network error.
                                    handler.sendEmptyMessage(MSG_UNREGISTER_OK);
                                } else {
                                    handler.sendEmptyMessage(MSG_AUTH_FAILED);
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseResult> call, Throwable t) {
                                // A network failure posts MSG_AUTH_FAILED with the throwable's
                                // message attached as the message object.
                                Message message = handler.obtainMessage(MSG_AUTH_FAILED);
                                message.obj = t.getMessage();
                                message.sendToTarget();
                            }
                        });
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading empty HTML clears the page when the activity is destroyed.
        webView.loadData("", "text/html; charset=UTF-8", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the WebView with the activity, and resuming it in onResume, keeps its lifecycle
        // in step with the page.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
}
