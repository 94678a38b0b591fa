/*
 * Connects the coupon dialog to its layout. The countdown, agreement icon, agreement text and
 * charge text are stored in its fields. The agreement icon, agreement text, charge text and close
 * icon each forward clicks to its onClick. The one-argument constructor searches the dialog
 * window's decor view, so the content view must already be set. unbind nulls the dialog's fields
 * and removes every listener, and may run only once.
 */
package com.mg.gsd.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.mg.gsd.R;

public class UseCouponDialog_ViewBinding implements Unbinder {
    private UseCouponDialog target;
    private View agreeView;
    private View xieyiView;
    private View chargeView;
    private View closeView;

    @UiThread
    public UseCouponDialog_ViewBinding(UseCouponDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UseCouponDialog_ViewBinding(final UseCouponDialog target, View source) {
        this.target = target;

        View view;
        // The countdown is only stored in a field; it gets no click listener.
        target.mCouponTimeTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_time_tv, "field 'mCouponTimeTv'", CountdownView.class);
        // findRequiredView throws if the id is missing, and castView throws if the view is not of
        // the field's type, so a mismatched layout fails here at bind time.
        view = Utils.findRequiredView(source, R.id.m_agree_iv, "field 'mChoiceIv' and method 'onClick'");
        target.mChoiceIv = Utils.castView(view, R.id.m_agree_iv, "field 'mChoiceIv'", ImageView.class);
        agreeView = view;
        // Debounced, so a rapid second tap, such as a double tap on the charge button, does not
        // run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_xieyi_tv, "field 'mXieyiTv' and method 'onClick'");
        target.mXieyiTv = Utils.castView(view, R.id.m_xieyi_tv, "field 'mXieyiTv'", TextView.class);
        xieyiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_charge, "field 'mChargeTv' and method 'onClick'");
        target.mChargeTv = Utils.castView(view, R.id.tv_charge, "field 'mChargeTv'", TextView.class);
        chargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The close icon gets a listener but has no field in the dialog.
        view = Utils.findRequiredView(source, R.id.m_close_iv, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is cleared, so its view fields can
        // still be nulled below; a second call throws.
        UseCouponDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCouponTimeTv = null;
        target.mChoiceIv = null;
        target.mXieyiTv = null;
        target.mChargeTv = null;

        agreeView.setOnClickListener(null);
        agreeView = null;
        xieyiView.setOnClickListener(null);
        xieyiView = null;
        chargeView.setOnClickListener(null);
        chargeView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
