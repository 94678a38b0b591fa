package app.login;

import android.content.Context;

import app.config2.AppInit;
import app.media.data.UserData;
import app.util2.SpUtils;

/**
 * Forgets the last sign-in: the account type remembered for binding a phone and the cached profile
 * whose session id every request carries.
 */
public class LoginHelper {
    public static void clearLogin(Context context) {
        SpUtils.remove(context, "authtype");
        AppInit.setCachedCompanyInfo(new UserData());
    }
}
