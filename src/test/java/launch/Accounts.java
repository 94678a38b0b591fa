package launch;

import android.app.Activity;
import android.widget.EditText;

import com.mg.gsd.R;
import com.mg.gsd.ui.login.LoginActivity;
import com.mg.gsd.ui.login.MobileLoginActivity;
import com.mg.gsd.ui.main.SettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.billing.CoinManager;
import app.config2.AppInit;
import standin.server.StandInServer;

/**
 * Signs in and out the way the app's users do: one-key, WeChat or phone-code sign-in, and 退出登录
 * in the settings; a test's own payment. The stand-in server keeps its accounts for the whole test
 * run, so a test that changes an account (paying, unregistering) uses one no other test relies on.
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

    /** Sign-in with a phone number and the code the server texts to it; returns the user id. */
    public static long signInWithPhone(String telephone) {
        signOut();
        Activity mobile = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        ((EditText) mobile.findViewById(R.id.m_phone_et)).setText(telephone);
        AppStart.tap(mobile.findViewById(R.id.m_code_tv));
        AppStart.waitUntil(() -> !mobile.findViewById(R.id.m_code_tv).isEnabled());
        ((EditText) mobile.findViewById(R.id.m_code_et)).setText(StandInServer.get().backend.lastAuthCode(telephone));
        AppStart.tap(mobile.findViewById(R.id.m_login_tv));
        AppStart.waitUntil(mobile::isFinishing);
        return AppInit.getInstance().getUserId();
    }

    /** A new account that has paid: the test's own payment on the server, then the app's VIP refresh. */
    public static long signInPaid(String telephone) {
        long user = signInWithPhone(telephone);
        StandInServer.get().backend.setPaid(user, "2099-12-31 23:59:59");
        CoinManager.getInstance(RuntimeEnvironment.getApplication()).refreshVipInfo();
        AppStart.waitUntil(AppInit::isVip);
        return user;
    }

    /** Ends whatever session an earlier test of this process left behind. */
    public static void signOut() {
        if (AppInit.isValidUser()) {
            Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            AppStart.tap(settings.findViewById(R.id.sign_out));
        }
    }
}
