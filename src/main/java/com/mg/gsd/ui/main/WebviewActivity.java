/*
 * Shows a web page in an in-app WebView with a loading overlay and a bridge that page scripts can
 * call. The static launchers put the URL and optional title and scale into the intent. onCreate
 * sets the layout and status bar, then initView reads the extras, clears cached web data, enables
 * JavaScript and DOM storage and loads the URL. A chrome client shows or hides the overlay from
 * load progress, and a view client keeps same-host links inside the WebView. onPause, onResume and
 * onDestroy pass the activity lifecycle on to the WebView.
 */
package com.mg.gsd.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mg.gsd.R;
import com.my.mylib.view.ProgressWheel;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.util.CommonHelper;
import app.file.util.ShareHelper;
import app.util2.ScreenUtils;
import app.util2.StringUtils;

public class WebviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * KEY_URL is read back with getSerializableExtra, which works because String is Serializable.
     */
    private static final String KEY_URL = "key_url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SCALE = "scale";

    public WebView webView;
    private ProgressWheel progressWheel;
    private RelativeLayout loadingLayout;

    /**
     * Lets the anonymous chrome client reach the private overlay through the activity instance.
     */
    public static RelativeLayout getLoadingLayout(WebviewActivity act) {
        return act.loadingLayout;
    }

    private void configureZoom() {
        WebSettings webSettings = this.webView.getSettings();
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        if (densityDpi == 120) {
            zoomDensity = WebSettings.ZoomDensity.CLOSE;
        } else if (densityDpi == 160) {
            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        } else if (densityDpi == 240) {
            zoomDensity = WebSettings.ZoomDensity.FAR;
        }

        webSettings.setDefaultZoom(zoomDensity);
    }

    /**
     * Each launcher catches any exception from startActivity and only prints it, so a failed
     * launch is silent to the caller.
     */
    public static void launchUrl(Activity ctx, String url) {
        try {
            Intent intent = new Intent(ctx, WebviewActivity.class);
            intent.putExtra(KEY_URL, url);
            ctx.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void launchWithTitle(Activity ctx,
            String title, String url) {
        try {
            Intent intent = new Intent(ctx, WebviewActivity.class);
            intent.putExtra(KEY_TITLE, title);
            intent.putExtra(KEY_URL, url);
            ctx.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void launchWithTitleAndScale(Activity ctx,
                                     String title, String url, boolean scale) {
        try {
            Intent intent = new Intent(ctx, WebviewActivity.class);
            intent.putExtra(KEY_TITLE, title);
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_SCALE, scale);
            ctx.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void launchWithScale(Activity ctx, String url, boolean scale) {
        try {
            Intent intent = new Intent(ctx, WebviewActivity.class);
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_SCALE, scale);
            ctx.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registered as "GroupHandler", so page scripts call these methods as GroupHandler.name(...);
     * WebView runs such calls on a background thread, not the UI thread.
     */
    public class JsBridge {

        @JavascriptInterface
        public void jointQQ(String qq, String code, String title) {

        }

        @JavascriptInterface
        public void jointWX2(String uri) {
            IWXAPI api = WXAPIFactory.createWXAPI(WebviewActivity.this, "YOUR_WECHAT_APP_ID");
            // Opens the customer-service chat only when the installed app reports an API level at
            // or above this fixed minimum; otherwise it shows a text message. The uri argument is
            // not used.
            if (api.getWXAppSupportAPI() >= 671090490) {
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = "YOUR_CORP_ID"; // 企业ID
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"; // 客服URL
                api.sendReq(req);
            } else {
                showMessageText("请安装微信，或使用扫码联系客服");
            }


        }

        @JavascriptInterface
        public void jointWX(String uuid, String imgPath) {
            // A null image path is ignored and nothing is shared.
            if (imgPath != null) {
                shareToWeChat(uuid, imgPath);
            }
        }
    }

    public boolean shareToWeChat(String uuid, String imageUrl) {
        ShareHelper shareHelper = ShareHelper.getInstance(WebviewActivity.this);
        // The share tag is the uuid followed by the current time in milliseconds, so repeated
        // shares of one uuid get different tags; the method returns true whatever the share
        // outcome.
        shareHelper.shareImage(imageUrl, SHARE_MEDIA.WEIXIN,
               CommonHelper.newBuilderFromString(uuid).append(System.currentTimeMillis()).toString());

        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        loadingLayout = (RelativeLayout) this.findViewById(
                R.id.loading_layout);

        Intent intent = this.getIntent();
        // With no URL extra this is null, and startHost below is null as well.
        final String url = (String) intent.getSerializableExtra(
                KEY_URL);

        String title = intent.getStringExtra(KEY_TITLE);

        if (StringUtils.isNotEmpty(title)) {
            setPageTitle(title);
        }

        webView = this.findViewById(R.id.webView1);
        // Clears the cache, form data, history and, through the shared WebStorage, all web storage
        // before loading, so the page does not see data from earlier visits.
        webView.clearCache(true); // 清除缓存；
        webView.clearFormData(); // 清除自动完成填充的表单数据；
        webView.clearHistory(); // 清除浏览历史记录；
        WebStorage.getInstance().deleteAllData(); //清除本地存储数据；

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);


        progressWheel = findViewById(R.id.progress_wheel);
        // The bar width of 1.5 dp is converted to pixels for this screen.
        progressWheel.setBarWidth(ScreenUtils.dpToPx(1.5f));

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress 100 hides the overlay; any lower value shows it, and the visibility
                // check avoids setting it again on every progress step.
                if (100 == progress) {
                    getLoadingLayout(WebviewActivity.this).setVisibility(View.GONE);
                } else {
                    if (getLoadingLayout(WebviewActivity.this).getVisibility() != View.VISIBLE)
                        getLoadingLayout(WebviewActivity.this).setVisibility(View.VISIBLE);
                }
            }
        });

        final String startHost = url == null ? null : Uri.parse(url).getHost();
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 只在当前WebView中加载同一主机的http(s)链接，其它http(s)链接交给外部浏览器，其余链接不处理
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    String host = Uri.parse(url).getHost();
                    if (host != null && host.equalsIgnoreCase(startHost)) {
                        view.loadUrl(url);
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Returning true stops the WebView's own navigation; same-host pages load only
                // through the explicit loadUrl above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        // The bridge is added before loadUrl so the first page can already call it.
        webView.addJavascriptInterface(new JsBridge(), "GroupHandler");
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the header back button go back in page history first and
        // close the screen only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setupStatusBar(findViewById(R.id.head_layout), true);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Blanks the page and detaches both clients so no callback reaches the finished activity,
        // then removes the view from its parent before destroy().
        webView.loadData("", "text/html; charset=UTF-8", null);
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.clearCache(true);
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses and resumes the WebView together with the activity.
        this.webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.webView.onResume();
    }

}
