/*
 * Template base for screens. onCreate runs initLayout, initView and initData in that order, so
 * subclasses look up their views only after the layout is set. A handler on the main looper backs
 * postDelayed and runOnMainThread, and onDestroy removes all of its pending work so nothing queued
 * runs after the screen is gone. showLoading and hideLoading drive a single ProgressController on
 * the UI thread.
 */
package com.my.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.dialog.ProgressController;

/**
 * Base of the title-bar screens: onCreate sets the layout (initLayout), then initView and
 * initData. Also a main-thread handler for delayed work and a loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressController loadingController;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public int getContentLayoutId() {
        return getLayoutId();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initView();
        initData();
    }

    public void initLayout() {
        // A layout id of 0 or less leaves the content view unset.
        if (getContentLayoutId() > 0) {
            setContentView(getContentLayoutId());
        }
    }

    public ViewGroup getContentView() {
        return findViewById(Window.ID_ANDROID_CONTENT);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public void runOnMainThread(Runnable r) {
        handler.post(r);
    }

    public void showLoading(String message) {
        runOnUiThread(() -> {
            // The controller is created on first use and then kept, so a message passed on later
            // calls is not applied; its cancel and dismiss callbacks do nothing.
            if (loadingController == null) {
                loadingController = new ProgressController(this, message, new ProgressController.ProgressListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            }
            loadingController.show();
        });
    }

    public void hideLoading() {
        if (loadingController != null) {
            runOnUiThread(() -> loadingController.dismiss());
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
