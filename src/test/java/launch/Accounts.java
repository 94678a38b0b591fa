package launch;

import android.app.Activity;

import com.mg.gsd.R;
import com.mg.gsd.ui.login.LoginActivity;
import com.mg.gsd.ui.main.SettingActivity;

import org.robolectric.Robolectric;

import app.config2.AppInit;

/**
 * Signs in and out the way the app's users do: one-key or WeChat sign-in, and 退出登录 in the
 * settings. The stand-in server keeps its accounts for the whole test run, so a test that changes
 * an account (paying, unregistering) uses one no other test relies on.
 */
public final class Accounts {
    private Accounts() {
    }

    /** One-key sign-in (the stand-in carrier gives the number 13900000000); returns the user id. */
    public static long signIn() {
        signOut();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppStart.tap(login.findViewById(R.id.m_choice_iv));
        AppStart.tap(login.findViewById(R.id.m_one_login_ll));
        AppStart.waitUntil(login::isFinishing);
        return AppInit.getInstance().getUserId();
    }

    /** WeChat sign-in (the stand-in WeChat account); returns the user id. */
    public static long signInWithWeChat() {
        signOut();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppStart.tap(login.findViewById(R.id.m_choice_iv));
        AppStart.tap(login.findViewById(R.id.wx));
        AppStart.waitUntil(login::isFinishing);
        return AppInit.getInstance().getUserId();
    }

    /** Ends whatever session an earlier test of this process left behind. */
    public static void signOut() {
        if (AppInit.isValidUser()) {
            Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            AppStart.tap(settings.findViewById(R.id.sign_out));
        }
    }
}
