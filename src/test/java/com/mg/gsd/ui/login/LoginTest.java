/*
 * Drives the sign-in screens under Robolectric and checks the outcome against the account records
 * held by StandInServer's backend. Each test taps views on a live activity and waits for the login
 * screen to finish. It then uses the user id stored in AppInit to look up the saved account, and
 * compares that account's fields with the session state the app cached. The first test also shows
 * that the same home icon opens the pre-login screen before sign-in and the video format tool
 * after it, so the order of its taps matters.
 */
package com.mg.gsd.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.mg.gsd.R;
import com.mg.gsd.ui.main.video.VideoFormatActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config2.AppInit;
import app.config2.UserInfo;
import launch.AppStart;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void oneKeySignInStoresTheUserAndOpensTheToolGate() {
        // Starts from the home screen so the icon tap passes through the same gate a signed-out
        // user meets.
        Activity home = AppStart.startToHome();
        AppStart.tap(home.findViewById(R.id.iv1));
        // The tap only records the intent. AudioStart is not used here: AppStart.start launches
        // the intent by hand, and follow moves on to the login screen that the pre-login screen
        // opens.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreLoginActivity.class.getName(), asked.getComponent().getClassName());
        Activity login = AppStart.follow(AppStart.start(asked));
        assertTrue(login instanceof LoginActivity);

        // The agreement tick is set first, and the one-key row is tapped only after it.
        AppStart.tap(login.findViewById(R.id.m_choice_iv));
        AppStart.tap(login.findViewById(R.id.m_one_login_ll));
        // A finishing login activity marks a completed sign-in, so the checks below wait for it.
        AppStart.waitUntil(login::isFinishing);

        // The account is found by the id the app stored, so a wrong id fails the lookup rather
        // than comparing another user.
        JsonObject account = StandInServer.get().backend.user(AppInit.getInstance().getUserId());
        assertEquals("13900000000", account.get("telephone").getAsString());
        // UserInfo.userId holds the id as text, hence String.valueOf on the numeric id.
        assertEquals(String.valueOf(AppInit.getInstance().getUserId()), UserInfo.userId);
        assertEquals(account.get("sid").getAsString(), AppInit.getCachedCompanyInfo().getSid());

        // This is the same icon as before. Now that a user is stored, it must open
        // VideoFormatActivity instead of the pre-login screen.
        AppStart.tap(home.findViewById(R.id.iv1));
        assertEquals(VideoFormatActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatSignInNeedsTheAgreementTick() {
        // The account count is taken before the first tap. If it is unchanged after a second of
        // idling, the tap without the tick created no account.
        int accounts = StandInServer.get().backend.users().size();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppStart.tap(login.findViewById(R.id.wx));
        // A fixed idle is used rather than waitUntil, since nothing is expected to happen.
        AppStart.idle(Duration.ofSeconds(1));
        assertEquals(accounts, StandInServer.get().backend.users().size());

        AppStart.tap(login.findViewById(R.id.m_choice_iv));
        AppStart.tap(login.findViewById(R.id.wx));
        AppStart.waitUntil(login::isFinishing);
        assertEquals("weixin", AppInit.getCachedCompanyInfo().getAuthType());
        JsonObject account = StandInServer.get().backend.user(AppInit.getInstance().getUserId());
        assertEquals("stand-in-openid", account.get("authpassword").getAsString());
        assertEquals(account.get("sid").getAsString(), UserInfo.sessionId);
    }

    @Test
    public void mobileSignInNeedsTheTextedCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppStart.tap(login.findViewById(R.id.mobile));
        Activity mobile = AppStart.follow(login);
        assertTrue(mobile instanceof MobileLoginActivity);

        ((EditText) mobile.findViewById(R.id.m_phone_et)).setText("13700000009");
        AppStart.tap(mobile.findViewById(R.id.m_code_tv));
        // The code request is answered asynchronously, so the test polls until the backend has
        // recorded a code for this number.
        AppStart.waitUntil(() -> StandInServer.get().backend.lastAuthCode("13700000009") != null);
        String code = StandInServer.get().backend.lastAuthCode("13700000009");
        ((EditText) mobile.findViewById(R.id.m_code_et)).setText("000000".equals(code) ? "000001" : "000000");
        AppStart.tap(mobile.findViewById(R.id.m_login_tv));
        AppStart.idle(Duration.ofSeconds(1));
        // A wrong code must leave the mobile screen open.
        assertFalse(mobile.isFinishing());

        ((EditText) mobile.findViewById(R.id.m_code_et)).setText(code);
        AppStart.tap(mobile.findViewById(R.id.m_login_tv));
        AppStart.waitUntil(mobile::isFinishing);
        JsonObject account = StandInServer.get().backend.user(AppInit.getInstance().getUserId());
        assertEquals("13700000009", account.get("telephone").getAsString());
    }
}
