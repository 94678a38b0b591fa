package app.files;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.mg.gsd.ui.login.PreLoginActivity;

import app.file.util.AppHelper;
import app.file.util.SupportHelper;

import java.util.ArrayList;

/**
 * What the feedback and account screens share: opening customer service, asking for permissions
 * with their reasons, room for the status bar above a title, and the way to sign-in.
 */
public class ContactHelper {

    public static void openContact(int attempt, Context context) {
        SupportHelper.openSupportChat(attempt, context);
    }

    public static void openContactService(int attempt, Context context) {
        SupportHelper.openSupportChat(attempt, context);
    }

    public static void openCustomerService(int attempt, Context context) {
        SupportHelper.openSupportChat(attempt, context);
    }

    public static void openDefaultContact(Context context) {
        SupportHelper.openSupportChat(0, context);
    }

    public static void showPermissionTips(Activity activity, ArrayList<String> tips, ArrayList<String> permissions) {
        AppHelper.startPermissionActivity(activity, tips, permissions);
    }

    public static void requestPermissions(Activity activity, ArrayList<String> tips, ArrayList<String> permissions) {
        AppHelper.startPermissionActivity(activity, tips, permissions);
    }

    /**
     * The title row starts below the status bar that the screen draws under.
     */
    public static void initTitleBar(Activity activity, LinearLayout titleLayout) {
        titleLayout.setPadding(titleLayout.getPaddingLeft(), ImmersionBar.getStatusBarHeight(activity),
                titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());
    }

    public static void applyInsets(Activity activity, LinearLayout rootLayout) {
        initTitleBar(activity, rootLayout);
    }

    public static void toLogin(Activity activity) {
        PreLoginActivity.start(activity);
    }
}
