/*
 * Connects HomeFragment's three buttons, iv1, iv2 and iv3, to its onClick through debouncing
 * listeners, which ignore rapid repeat taps. It keeps each button so that unbind can detach the
 * listeners and drop the references.
 */
package com.mg.gsd.ui.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.mg.gsd.R;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;
    private View videoButton;
    private View audioButton;
    private View screenRecordButton;

    @UiThread
    public HomeFragment_ViewBinding(HomeFragment homeFragment, View view) {
        this.target = homeFragment;
        // Fails with an exception naming onClick if iv1 is missing from the inflated layout.
        View videoButtonButton = Utils.findRequiredView(view, R.id.iv1, "method 'onClick'");
        this.videoButton = videoButtonButton;
        videoButtonButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // All three listeners pass the tapped view, so HomeFragment.onClick tells the
                // buttons apart by view id.
                homeFragment.onClick(view);
            }
        });
        View audioButtonView = Utils.findRequiredView(view, R.id.iv2, "method 'onClick'");
        this.audioButton = audioButtonView;
        audioButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                homeFragment.onClick(view);
            }
        });
        View screenRecordButtonView = Utils.findRequiredView(view, R.id.iv3, "method 'onClick'");
        this.screenRecordButton = screenRecordButtonView;
        screenRecordButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                homeFragment.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment homeFragment = this.target;
        if (homeFragment == null) {
            // A second unbind throws, because target is cleared on the first call.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Detaching the listener stops a retained view from calling into a fragment that is no
        // longer bound.
        this.videoButton.setOnClickListener(null);
        this.videoButton = null;
        this.audioButton.setOnClickListener(null);
        this.audioButton = null;
        this.screenRecordButton.setOnClickListener(null);
        this.screenRecordButton = null;
    }
}
