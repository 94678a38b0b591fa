package com.mg.gsd.ui.main.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import app.config2.AppInit;
import app.config2.StoragePaths;
import app.config2.UserInfo;
import app.db.DbManager;
import launch.Accounts;
import launch.AppStart;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Test
    public void theProfileNameAndABoundPhoneReachTheAccount() {
        Activity home = AppStart.startToHome();
        // Sign-in happens after home is up; the returned id is the server's user key used in the
        // later lookups.
        long user = Accounts.signInWithWeChat();
        AppStart.tap(home.findViewById(R.id.tab_user));
        AppStart.tap(home.findViewById(R.id.m_name_tv));
        Activity profile = AppStart.follow(home);
        assertTrue(profile instanceof UserInfoActivity);

        ((EditText) profile.findViewById(R.id.m_username_et)).setText("小明");
        ((EditText) profile.findViewById(R.id.m_phone_et)).setText("13700000001");
        AppStart.tap(profile.findViewById(R.id.m_save_tv));
        // Saving is asynchronous, so the test waits until the server's user record holds the new
        // name.
        AppStart.waitUntil(() -> "小明".equals(StandInServer.get().backend.user(user).get("name").getAsString()));
        // the local user row keeps it too (read from the table, not the session's cache)
        DbManager.getDaoSession(DbManager.getInstance()).clearIdentityScopes();
        assertEquals("小明", DbManager.getInstance().getUser(user).getName());

        // Tapping the phone field starts another activity instead of editing the field; the type
        // extra on that intent is weixin for this WeChat account.
        AppStart.tap(profile.findViewById(R.id.m_phone_et));
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("weixin", asked.getStringExtra("type"));
        BindMobileActivity bind = (BindMobileActivity) AppStart.start(asked);
        ((EditText) bind.findViewById(R.id.m_phone_et)).setText("13700000002");
        AppStart.tap(bind.findViewById(R.id.m_code_tv));
        // authCode is filled in when the code request returns, and waiting for it gives the test
        // the real code.
        AppStart.waitUntil(() -> bind.authCode != null);
        ((EditText) bind.findViewById(R.id.m_code_et)).setText("000000".equals(bind.authCode) ? "000001" : "000000");
        AppStart.tap(bind.findViewById(R.id.m_bind_tv));
        // A wrong code leaves the bind screen open.
        assertFalse(bind.isFinishing());

        ((EditText) bind.findViewById(R.id.m_code_et)).setText(bind.authCode);
        AppStart.tap(bind.findViewById(R.id.m_bind_tv));
        AppStart.waitUntil(bind::isFinishing);
        assertEquals("13700000002", StandInServer.get().backend.user(user).get("telephone").getAsString());
        // The server record and the in-memory user info both hold the new phone.
        assertEquals("13700000002", UserInfo.getInstance().telephone);
        // binding the phone keeps the new name
        assertEquals("小明", StandInServer.get().backend.user(user).get("name").getAsString());
    }

    @Test
    public void signingOutAndClearingTheCacheCloseTheGatesAndUnregisteringRemovesTheAccount() {
        Activity home = AppStart.startToHome();
        Accounts.signIn();
        AppStart.tap(home.findViewById(R.id.tab_user));
        AppStart.tap(home.findViewById(R.id.user_setting));
        Activity settings = AppStart.follow(home);
        AppStart.tap(settings.findViewById(R.id.sign_out));
        assertFalse(AppInit.isValidUser());
        assertEquals("", UserInfo.userId);
        // Signing out clears the user id, and the name row goes back to its sign-in prompt.
        assertEquals("点击登录", ((TextView) home.findViewById(R.id.m_name_tv)).getText().toString());

        Accounts.signIn();
        // A settings screen built directly is used for the clean and unregister steps.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppStart.tap(settings.findViewById(R.id.clean));
        // Clearing needs the positive button of the confirm dialog; afterwards the session is gone
        // and the config directory is deleted.
        AppStart.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(AppInit.isValidUser());
        assertFalse(new File(StoragePaths.getConfPath()).exists());

        long user = Accounts.signIn();
        AppStart.tap(settings.findViewById(R.id.unregister));
        Activity unregister = AppStart.follow(settings);
        assertTrue(unregister instanceof UnregisterActivity);
        AppStart.tap(unregister.findViewById(R.id.confirm));
        // Unregister finishes its screen once the server call returns, and after that the server
        // has no record for the user.
        AppStart.waitUntil(unregister::isFinishing);
        assertNull(StandInServer.get().backend.user(user));
        assertFalse(AppInit.isValidUser());
    }
}
