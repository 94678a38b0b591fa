/*
 * Base activity that hides the action bar, points the title bar's clicks at this activity, and
 * applies an immersive status bar from a builder created once on first use. It also runs a counted
 * loading dialog. Each showLoading adds one to a counter and schedules the dialog 300 ms later.
 * Each hideLoadingDialog subtracts one, and the dialog closes only when the counter reaches zero,
 * so showLoading and hideLoadingDialog calls should be paired.
 */
package com.mg.gsd.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;

import ui.titlebar.TitleBarDelegate;
import ui.titlebar.TitleBarHelper;
import app.dialog.Dialogs;
import app.base.DialogBuilder;

import com.hjq.bar.TitleBar;
import com.mg.gsd.R;
import com.my.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

public abstract class PdfAppActivity extends BaseActivity
    implements TitleBarHelper, TitleBarDelegate {

  private ImmersionBar immersionBar;
  private TitleBar titleBar;
  /**
   * Number of showLoading calls not yet matched by hideLoadingDialog; it never goes below zero.
   */
  private int loadingCount;
  private DialogBuilder loadingDialog;

  @Override
  public void initLayout() {
    super.initLayout();
    if (getTitleBar() != null) {
      // The title bar's left click goes to onLeftClick below, which acts as back.
      getTitleBar().setOnTitleBarListener(this);
    }
    if (isImmersionBarEnabled()) {
      getImmersionBar().init();
      if (getTitleBar() != null) {
        ImmersionBar.setTitleBar(this, getTitleBar());
      }
    }
  }

  /**
   * Fed to statusBarDarkFont, so by default the status bar text is light; a subclass returning
   * true gets dark text.
   */
  public boolean isFitsSystemWindows() {
    return false;
  }

  /**
   * 是否使用沉浸式状态栏
   */
  public boolean isImmersionBarEnabled() {
    return true;
  }

  @NonNull
  public ImmersionBar createImmersionBar() {
    return ImmersionBar.with(this).statusBarDarkFont(isFitsSystemWindows())
        .navigationBarColor(R.color.white)
        .autoDarkModeEnable(true, 0.2f);
  }

  @NonNull
  public ImmersionBar getImmersionBar() {
    // Built once and cached, so init and later configuration use the same builder.
    if (immersionBar == null) {
      immersionBar = createImmersionBar();
    }
    return immersionBar;
  }

  /**
   * 隐藏加载框
   */
  public void hideLoadingDialog() {
    if (isFinishing() || isDestroyed()) {
      return;
    }
    // The floor at zero makes extra hide calls harmless.
    if (loadingCount > 0) {
      --loadingCount;
    }
    // Two showLoading calls followed by one hide leave the count at 1, so the dialog stays; the
    // second hide brings it to 0 and dismisses it.
    if (loadingCount == 0) {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    }
  }

  public boolean isLoadingDialogShowing() {
    return loadingDialog != null && loadingDialog.isShowing();
  }

  /**
   * 显示加载框
   */
  public void showLoading() {
    if (isFinishing() || isDestroyed()) {
      return;
    }
    ++loadingCount;
    // 延迟 300 毫秒再显示，期间若已隐藏则不再弹出
    postDelayed(() -> showLoadingDialog(), 300);

  }

  private void showLoadingDialog() {
    // The counter is checked again when the delayed call runs. If showLoading and
    // hideLoadingDialog both happen within 300 ms, the count is back to 0 and nothing appears.
    if (loadingCount > 0 && !isFinishing() && !isDestroyed()) {
      if (loadingDialog == null) {
        // Created once and reused; it is not cancelable, so only the counter can close it.
        loadingDialog = new Dialogs.WaitDialogBuilder(this).setCancelable(false)
                                                           .create();
      }
      if (!loadingDialog.isShowing()) {
        loadingDialog.show();
      }
    }
  }

  @Nullable
  @Override
  public TitleBar getTitleBar() {
    if (titleBar == null) {
      // Cached after the first successful lookup; a null result is looked up again on the next
      // call.
      titleBar = findTitleBar(getContentView());
    }
    return titleBar;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //隐藏掉Actionbar
    ActionBar supportActionBar = getSupportActionBar();
    if (supportActionBar != null) {
      supportActionBar.hide();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // A dialog still showing when the activity is destroyed is dismissed, and the reference is
    // dropped.
    if (isLoadingDialogShowing()) {
      loadingDialog.dismiss();
    }
    loadingDialog = null;
  }

  @Override
  public void onLeftClick(View v) {
    onBackPressed();
  }


  @Override
  public void setTitle(@StringRes int id) {
    // Resolves the string and delegates, so both the window title and the title bar are updated.
    setTitle(getString(id));
  }

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    if (getTitleBar() != null) {
      getTitleBar().setTitle(title);
    }
  }

}
