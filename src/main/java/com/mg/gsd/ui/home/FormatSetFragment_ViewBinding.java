/*
 * Binds FormatSetFragment's views and click handlers. The constructor finds each required view in
 * the given root, assigns it to the fragment's fields, and routes clicks on both layouts to the
 * fragment's OnClick. unbind reverses all of this and may run only once.
 */
package com.mg.gsd.ui.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mg.gsd.R;

public class FormatSetFragment_ViewBinding implements Unbinder {
    private FormatSetFragment target;

    /**
     * Kept only so unbind can detach the listeners installed here.
     */
    private View desFormatClickView;
    private View encoderClickView;

    @UiThread
    public FormatSetFragment_ViewBinding(final FormatSetFragment target, View source) {
        this.target = target;

        View desFormatClickResource;
        // findRequiredView fails with the quoted description if the id is absent from the layout.
        desFormatClickResource = Utils.findRequiredView(source, R.id.rl_des_format, "field 'rlDesFormat' and method 'OnClick'");
        target.rlDesFormat = Utils.castView(desFormatClickResource, R.id.rl_des_format, "field 'rlDesFormat'", RelativeLayout.class);
        desFormatClickView = desFormatClickResource;
        // DebouncingOnClickListener drops a click that follows another too closely, so rapid taps
        // reach OnClick once.
        desFormatClickResource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });

        View encoderClickResource;
        encoderClickResource = Utils.findRequiredView(source, R.id.rl_encoder, "field 'rlEncoder' and method 'OnClick'");
        target.rlEncoder = Utils.castView(encoderClickResource, R.id.rl_encoder, "field 'rlEncoder'", RelativeLayout.class);
        encoderClickView = encoderClickResource;
        encoderClickResource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });

        target.tvDesFormat = Utils.findRequiredViewAsType(source, R.id.tv_des_format, "field 'tvDesFormat'", TextView.class);
        target.tvEncoder = Utils.findRequiredViewAsType(source, R.id.tv_encoder, "field 'tvEncoder'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FormatSetFragment _target = target;
        // A second unbind throws, because the first call nulls target.
        if (_target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        _target.rlDesFormat = null;
        _target.rlEncoder = null;
        _target.tvDesFormat = null;
        _target.tvEncoder = null;

        // Listeners are removed before the references are dropped, so the views no longer hold the
        // fragment through the anonymous listeners.
        desFormatClickView.setOnClickListener(null);
        desFormatClickView = null;
        encoderClickView.setOnClickListener(null);
        encoderClickView = null;
    }
}
