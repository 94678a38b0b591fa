/*
 * Connects the agreement dialog's three clickable views to its onViewClicked handler and can later
 * detach them. The one-argument constructor searches the dialog window's decor view, so the
 * content view must already be set. unbind clears the target and every listener, and may run only
 * once.
 */
package com.mg.gsd.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mg.gsd.R;

public class ShowVipXieyiDialog_ViewBinding implements Unbinder {
    private ShowVipXieyiDialog target;
    private View cancelView;
    private View xieyiView;
    private View sureView;

    @UiThread
    public ShowVipXieyiDialog_ViewBinding(ShowVipXieyiDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShowVipXieyiDialog_ViewBinding(final ShowVipXieyiDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception naming onViewClicked if the layout lacks this id.
        view = Utils.findRequiredView(source, R.id.m_cancle_iv, "method 'onViewClicked'");
        cancelView = view;
        // Each view gets a debouncing listener, so a rapid repeat tap does not run the handler
        // twice; all three views route to the same method, which branches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_xieyi_tv, "method 'onViewClicked'");
        xieyiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onViewClicked'");
        sureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws, since the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        xieyiView.setOnClickListener(null);
        xieyiView = null;
        sureView.setOnClickListener(null);
        sureView = null;
    }
}
