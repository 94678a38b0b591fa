/*
 * Shows a privacy statement whose two bracketed titles are coloured, clickable links that open the
 * privacy policy or user agreement in a web view. The agree and cancel buttons call the
 * ApiCallback's onSuccess or onError with an empty string and then dismiss. setListener must be
 * called before either button can be tapped, because onClick calls the listener directly. All
 * views and spans are built in onCreate, so they exist only after the dialog is first shown.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.config2.UrlConfig;
import app.callback.ApiCallback;
import app.util.CommonHelper;
import app.util2.ScreenUtils;
import com.mg.gsd.ui.main.WebviewActivity;
import com.qq.e.R;

/**
 * 声明框
 */
public class PrivacyStatementDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for screen size, strings and, in both link spans, a cast to Activity. So it must be an
     * Activity when a link is tapped.
     */
    public Context context;
    public TextView contentText, sureButton, cancelButton;
    public ApiCallback listener;

    public void setListener(ApiCallback apiListener) {
        listener = apiListener;
    }

    public PrivacyStatementDialog(@NonNull Context context) {
        super(context, com.mg.gsd.R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel reports through onError and agree through onSuccess. Each then closes the
            // dialog.
            case com.mg.gsd.R.id.m_cancle_tv:
                listener.onError("");
                dismiss();
                break;
            case com.mg.gsd.R.id.m_sure_tv:
                listener.onSuccess("");
                dismiss();
                break;
        }
    }

    /**
     * Opens the privacy policy URL with a title made of the app name followed by the policy label.
     */
    public ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            WebviewActivity.launchWithTitleAndScale((Activity) context,
                    context.getString(R.string.app_name) + "隐私政策",
                    UrlConfig.getPrivacyPolicyUrl(),
                    true);
        }
    };

    public ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            WebviewActivity.launchWithTitleAndScale((Activity) context,
                    "用户服务条款",
                    UrlConfig.getUserAgreementUrl(),
                    true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mg.gsd.R.layout.dialog_statement1);
        // Width is the screen minus 60dp and height is three quarters of the screen. For example,
        // 1080 px wide at density 3 gives 1080 - 180 = 900 px, and 2400 px tall gives 2400 * 3 / 4
        // = 1800 px.
        getWindow().setLayout(ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(60),
                ScreenUtils.getScreenHeight(context) * 3 / 4);
        contentText = findViewById(com.mg.gsd.R.id.m_content_tv);
        sureButton = findViewById(com.mg.gsd.R.id.m_sure_tv);
        cancelButton = findViewById(com.mg.gsd.R.id.m_cancle_tv);

        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        contentText.setMovementMethod(new ScrollingMovementMethod());
        contentText.setScrollbarFadingEnabled(true);


        String statement = new String(CommonHelper.newBuilderFromString("感谢您使用")
                .append(context.getString(R.string.app_name))
                .append("软件。").append("\n")
                .append("为了保证账号登录安全,我们会收集和使用下列相关信息:").append("\n")
                .append(" ").append("1.存储-用于缓存作品、配置等数据，获取本地音乐相关信息。").append(" ").append("\n")
                .append("2.电话-用于获取IMEI、MAC地址、SN号等设备识别符以判断用户身份、用于帮助app统计用线上崩溃和机型信息。").append("\n")
                .append("3.其它权限请查看隐私政策详情。").append("\n")
                .append("权限都会经过授权才会在对应服务中使用。").append("\n").append(" ")
                .append("我们将持续采取互联网行业通行的技术措施和数据安全保护措施,保护您的隐私和个人信息安全,我们会遵循隐私协议政策收集,使用信息,保证信息安全。").append("\n\n")
                .append("  您可通过阅读完整的《隐私政策》及《用户协议》了解详情。").append("\n\n")
                .append("如您已经充分阅读、理解并接受以上两份协议的内容,请您点击“同意”开始接受我们的服务").toString());

        // lastIndexOf finds the bracketed policy title near the end. The span length 6 covers its
        // four characters plus both brackets. If the text is edited so the title is missing, the
        // index is -1 and setSpan throws.
        int startPrivacy = statement.lastIndexOf("《隐私政策》");

        SpannableStringBuilder builder = new SpannableStringBuilder(statement);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        builder.setSpan(foregroundColorSpan, startPrivacy, startPrivacy + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacySpan, startPrivacy, startPrivacy + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Same lookup for the agreement title, which is also six characters including brackets. It
        // must stay in the text for the same reason.
        int startUserAgree = statement.lastIndexOf("《用户协议》");

        ForegroundColorSpan userAgreementColor = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        builder.setSpan(userAgreementColor, startUserAgree, startUserAgree + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(userAgreementSpan, startUserAgree, startUserAgree + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod replaces the scrolling method set above. It still scrolls the text
        // and also sends taps to the ClickableSpans, so without it the links would not respond.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(builder);
    }


}
