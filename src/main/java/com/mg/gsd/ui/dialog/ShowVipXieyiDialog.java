/*
 * Asks the user to accept the membership agreement in a styled dialog. onCreate inflates the
 * layout, sets the highlighted agreement text and binds clicks with ButterKnife. onViewClicked
 * then dismisses on cancel, opens the agreement page from the link, or notifies the listener and
 * closes on confirm.
 */
package com.mg.gsd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config2.UrlConfig;
import d.t.a.callback.ActionCallback;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.WebviewActivity;

public class ShowVipXieyiDialog extends Dialog {

    public int mMode;
    public Context mContext;
    public ActionCallback mListener;


    /**
     * The context is reused to open the agreement page and must be an Activity for that cast to
     * work.
     */
    public ShowVipXieyiDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        mContext = context;
    }

    public void setListener(ActionCallback listener) {
        mListener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_xieyi);

        ((TextView) findViewById(R.id.m_xieyi_tv)).setText(Html.fromHtml("请阅读并同意<font color='#5490FF'>《会员协议》</font>"));
        ButterKnife.bind(this);
    }

    @OnClick({R.id.m_cancle_iv, R.id.m_xieyi_tv, R.id.m_sure_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_cancle_iv:
                dismiss();
                break;
            case R.id.m_xieyi_tv:
                WebviewActivity.launchWithTitle((Activity) mContext, "会员协议", UrlConfig.getVipAgreementUrl());
                break;
            case R.id.m_sure_tv:
                // setListener must have been called before confirm is tapped; the listener is
                // notified before the dialog closes.
                mListener.onComplete();
                dismiss();
                break;
        }
    }

}
