/*
 * Settings screen with three actions wired in initView: unregister, clear cache and sign out.
 * Sign-out and clear-cache both blank the user id and session in UserInfo, zero the AppInit user
 * id, save both and broadcast gsd_user_unregister. Clear-cache also deletes the config and temp
 * directories and calls LoginHelper.clearLogin, while sign-out closes the screen. Unregistering
 * requires AppInit.isValidUser; otherwise the user is pointed to the login screen.
 */
package com.mg.gsd.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mg.gsd.R;
import com.mg.gsd.ui.login.PreLoginActivity;
import com.mg.gsd.ui.main.usercenter.UnregisterActivity;

import app.config2.AppInit;
import app.config2.StoragePaths;
import app.config2.UserInfo;
import app.dialog.CommonTipsDialog;
import app.dialog.DialogHelper;
import app.login.LoginHelper;
import app.ui.fragment.UserCenterFragment;
import app.ui.listener.SettingBackListener;
import app.util2.FileUtils;

/**
 *设置
 */
public class SettingActivity extends BaseActivity {
    private void onHeaderBackClick(View view) {
        finish();
    }

    private void onUnregisterClick(View view) {
        // Valid users go straight to the unregister screen. Others get a tip whose right button
        // opens the login screen and whose left button does nothing further.
        if (AppInit.isValidUser()) {
            UnregisterActivity.launch(this);
        } else {
            DialogHelper.showInfoDialogWithCallback(SettingActivity.this, "请先登录后再注销！", new CommonTipsDialog.TipsActionListener() {
                @Override
                public void onLeftClick() {
                }
                @Override
                public void onRightClick() {
                    PreLoginActivity.start(SettingActivity.this);
                }
            });
        }
    }


    private void onClearCacheClick(View view) {
        DialogHelper.showConfirmDialog(SettingActivity.this, "清除缓存", "清除缓存文件", new DialogHelper.ConfirmListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

                // Confirming clears the stored session the same way sign-out does and broadcasts
                // gsd_user_unregister. It then deletes the whole config and temp directories,
                // which also removes any files copied there by other screens, and finally clears
                // the login through LoginHelper. Unlike sign-out, the screen stays open.
                UserInfo.getInstance().userId = "";
                UserInfo.getInstance().sessionId = "";
                UserInfo.getInstance().saveToFile();
                AppInit.getInstance().setUserId(0L);
                AppInit.getInstance().saveToFile();
                sendActionBroadcast("gsd_user_unregister");
                FileUtils.deleteDirectoryByPath(StoragePaths.getConfPath());
                FileUtils.deleteDirectoryByPath(StoragePaths.getTmpPath());
                LoginHelper.clearLogin(SettingActivity.this);
            }
        });
    }


    private void onSignOutClick(View view) {
        // Clears the user id and session in both UserInfo and AppInit and saves each to file,
        // leaving cached files in place. It then broadcasts gsd_user_unregister through
        // UserCenterFragment and closes the screen.
        UserInfo.getInstance().userId = "";
        UserInfo.getInstance().sessionId = "";
        UserInfo.getInstance().saveToFile();
        AppInit.getInstance().setUserId(0L);
        AppInit.getInstance().saveToFile();
        Toast.makeText(SettingActivity.this, "退出登录成功", Toast.LENGTH_LONG)
                .show();
        UserCenterFragment.sendActionBroadcast("gsd_user_unregister");
        finish();
    }
    private void initView() {
        setPageTitle("设置");
        findViewById(R.id.back).setOnClickListener(new SettingBackListener(this));
        findViewById(R.id.unregister).setOnClickListener(view -> onUnregisterClick(view));
        findViewById(R.id.clean).setOnClickListener(view -> onClearCacheClick(view));
        findViewById(R.id.sign_out).setOnClickListener(view -> onSignOutClick(view));
    }


    public void onBackClick(View view) {
        finish();
    }

    /**
     * 发送广播
     */
    public void sendActionBroadcast(String action) {
        // The intent carries only the action, with no component or extras, so it reaches whatever
        // receivers are registered for that action.
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupStatusBar(findViewById(R.id.head_layout),true);
        initView();

    }


}
