/*
 * Base activity for screens with a fixed layout. onCreate sets the layout from getLayoutId, binds
 * ButterKnife views (except on the file preview layout) and may lock portrait. It then wires the
 * title and back views, calls initView and hides the action bar. checkAccess decides through
 * accessAllowed whether a paid action may go ahead, based on login state, VIP state and a trial
 * counter against the configured free tries. Each outcome shows a toast or dialog and logs an
 * analytics event. requestStoragePermission asks for all-files access and reports the result
 * through a callback.
 */
package com.mg.gsd.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import app.file.util.AnalyticsHelper;
import app.convert.BoolCallback;
import app.config2.AppConfig;
import app.config2.AppInit;
import app.dialog.ConfirmDialog2;
import app.listener.ResultClickListener;
import app.files.FileTypes;
import app.util2.ToastUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mg.gsd.MyApplication;
import com.mg.gsd.R;
import com.mg.gsd.ui.login.PreLoginActivity;
import com.mg.gsd.ui.main.usercenter.VipActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

public abstract class PdfBaseActivity extends AppCompatActivity {

  /**
   * Static, so one value is shared by every instance; it prefixes the analytics labels in
   * checkAccess.
   */
  public static String intentTag = "";
  private Unbinder unbinder = null;
  public TextView titleView;
  /**
   * checkAccess compares this with the configured free tries; nothing in this class increments it.
   */
  public int trialCount = 0;

  /**
   * Written by checkAccess and read by subclasses after calling it.
   */
  public volatile boolean accessAllowed = true;


  public abstract int getLayoutId();

  public boolean isPortraitOnly() {
    return true;
  }

  /**
   * Runs after setContentView and binding, so the lookups find the title and back views and
   * initView sees bound fields.
   */
  private void init() {
    titleView = findViewById(R.id.title);
    // 获取返回按钮ImageView
    ImageView backIcon = findViewById(R.id.back);
    if (null != backIcon) {
      backIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The back icon goes through goBack, which subclasses can override; the default just
          // finishes.
          goBack();
        }
      });
    }
    initView();
  }

  public abstract void initView();

  public void checkAccess() {
    // Reset first so an earlier denial does not carry over into this check.
    accessAllowed = true;
    if (!AppInit.isLoggedIn()) {// 未登录
      showLoginDialog();
      accessAllowed = false;
    } else {
      // 是否会员
      if (!AppInit.isVip()) {
        // With 3 free tries and trialCount 1, the toast shows 2 remaining and access stays
        // allowed. With trialCount 3, the toast shows 0, the VIP dialog opens and access is
        // denied.
        int freeTryTimes = AppConfig.getInstance().getFreeTryTimes();
        if (trialCount < freeTryTimes) {
          // The user is fetched only in the logged-in branch, where AppInit reports a login.
          AnalyticsHelper.trackEventWithLabel(this, "user_intent", intentTag + " 免费试用："
                                                     + AppInit.getUser().getId());
          ToastUtils.showText(getApplicationContext(), new StringBuilder("剩余试用次数：")
                                                            .append(freeTryTimes - trialCount)
                                                            .toString());
        } else {
          ToastUtils.showText(getApplicationContext(), "剩余试用次数：0");
          showVipDialog();
          accessAllowed = false;
          AnalyticsHelper.trackEventWithLabel(this, "user_intent", intentTag + " 非会员被打回：" + AppInit.getUser()
                                                                             .getId());
        }
      } else {
        AnalyticsHelper.trackEventWithLabel(this, "user_intent", intentTag + " 是会员成功消费：" + AppInit.getUser()
                                                                           .getId());
      }
    }
  }

  /**
   * 申请存储权限
   */
  public void requestStoragePermission(BoolCallback callback) {
    // Read before the request, so onGranted starts storage services only when the permission was
    // not already held.
    boolean granted = XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    XXPermissions.with(this)
                   .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                   .request(new OnPermissionCallback() {

                     @Override
                     public void onDenied(List<String> permissions, boolean deniedForever) {
                       OnPermissionCallback.super.onDenied(permissions, deniedForever);
                       // On a permanent denial, the user is offered the app settings screen.
                       // Choosing to go there reports false right away, because a later grant made
                       // in settings is not reported through this callback.
                       if (deniedForever) {
                         AlertDialog.Builder builder =
                             new AlertDialog.Builder(PdfBaseActivity.this).setTitle("需要权限").setMessage(
                                 "我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的相关权限。")
                                                                                 .setPositiveButton(
                                                                                     "前往",
                                                                                     (dialog, which) -> {
                                                                                       FileTypes.openAppSettings(
                                                                                           PdfBaseActivity.this);
                                                                                       callback.onResult(
                                                                                           false);
                                                                                     });
                         builder.setNegativeButton("取消", new ResultClickListener(callback)).show();
                       } else {
                         // An ordinary denial is reported as false with no dialog.
                         callback.onResult(false);
                       }
                     }

                     @Override
                     public void onGranted(List<String> permissions, boolean allGranted) {
                       // The callback gets allGranted first; storage services start after it
                       // returns.
                       callback.onResult(allGranted);
                       if (!granted) {
                         MyApplication.initStorageAndServices();
                       }
                     }
                   });
  }

  /**
   * 应用沉浸式状态栏
   */
  public void applyStatusBar(View titleBar) {
    applyStatusBar(titleBar, false);
  }

  public void applyStatusBar(View titleBar, boolean isDark) {
    // Pads the given title bar under the status bar; isDark sets both the status bar text and the
    // navigation icons to dark.
    ImmersionBar.with(this)
                .titleBar(titleBar)
                .statusBarDarkFont(isDark)
                .navigationBarDarkIcon(isDark)
                .init();
  }

  public void goBack() {
    finish();
  }

  public void setTitleText(String title) {
    // Looks the view up again instead of using titleView; nothing happens if the layout has no
    // title view.
    TextView titleView = findViewById(R.id.title);
    if (titleView != null) {
      titleView.setText(title);
    }
  }

  public void showVipDialog() {
    ConfirmDialog2.showVipRechargeTip(getSupportFragmentManager(), new ConfirmDialog2.ConfirmListener() {

      @Override
      public void onNegative() {
      }

      @Override
      public void onPositive() {
        // Only the positive button leads anywhere; the negative button just closes the dialog.
        VipActivity.start(PdfBaseActivity.this);
      }
    });
  }

  public void showLoginDialog() {
    ConfirmDialog2.showLoginTip(getSupportFragmentManager(), new ConfirmDialog2.ConfirmListener() {

      @Override
      public void onNegative() {
      }

      @Override
      public void onPositive() {
        // Same pattern as the VIP dialog, but it opens the pre-login screen.
        PreLoginActivity.start(PdfBaseActivity.this);
      }
    });
  }

  /**
   * Receives true from both result handlers below when storage access is confirmed for request
   * code 2021; cleared in onDestroy.
   */
  private BoolCallback permissionCallback;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 2021) {
      // Only Android R and later check all-files access here; on older versions this handler does
      // nothing.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (Environment.isExternalStorageManager()) {
          if (permissionCallback != null) {
            permissionCallback.onResult(true);
          }
        } else {
          // A failure only shows a toast; the callback is not told false.
          Toast.makeText(this, "存储权限获取失败", Toast.LENGTH_LONG).show();
        }
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int layoutResID = getLayoutId();
    setContentView(layoutResID);
    // The preview layout is not bound, so unbinder stays null and onDestroy skips unbind.
    if (layoutResID != R.layout.activity_preview_file) {
      unbinder = ButterKnife.bind(this);
    }
    // Lets vector drawables be loaded from resources on older platform versions.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true); // 支持svg使用
    if (isPortraitOnly()) {
      // Runs after setContentView unless a subclass turns it off through isPortraitOnly.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置为竖屏（垂直方向显示）
    }
    init();

    //隐藏掉Actionbar
    ActionBar supportActionBar = getSupportActionBar();
    if (supportActionBar != null) {
      supportActionBar.hide();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null when binding was skipped for the preview layout.
    if (unbinder != null) {
      unbinder.unbind();
    }
    permissionCallback = null;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 2021) {
      // Both read and write must be granted; if only one is, this counts as a failure and only a
      // toast is shown.
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
          == PackageManager.PERMISSION_GRANTED
          && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
          == PackageManager.PERMISSION_GRANTED) {
        if (permissionCallback != null) {
          permissionCallback.onResult(true);
        }
      } else {
        Toast.makeText(this, "存储权限获取失败", Toast.LENGTH_LONG).show();
      }
    }
  }
}
