package com.mg.gsd.ui.main.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config2.AppInit;
import launch.Accounts;
import launch.AppStart;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordTest {
    private static Activity openRecorder(Activity home) {
        AppStart.tap(home.findViewById(R.id.iv3));
        Activity recorder = AppStart.follow(home);
        assertTrue(recorder instanceof ScreenRecordFormatConversionActivity);
        return recorder;
    }

    private static DialogFragment shownDialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        throw new AssertionError("no dialog shown");
    }

    @Test
    public void theFloatingRecorderIsForVipOnly() {
        Activity home = AppStart.startToHome();
        Accounts.signIn();
        Activity recorder = openRecorder(home);
        AppStart.tap(recorder.findViewById(R.id.iv_screen_record2));
        AppStart.tap(shownDialog((FragmentActivity) recorder).getView().findViewById(R.id.yes));
        assertTrue(AppStart.follow(recorder) instanceof VipActivity);
    }

    @Test
    public void aVipUserIsAskedForTheMicrophone() {
        Activity home = AppStart.startToHome();
        long user = Accounts.signInWithWeChat();
        StandInServer.get().backend.setPaid(user, "2099-12-31 23:59:59");
        AppStart.tap(home.findViewById(R.id.tab_user));
        AppStart.tap(home.findViewById(R.id.tv_refresh_vip));
        AppStart.waitUntil(AppInit::isVip);
        AppStart.tap(home.findViewById(R.id.tab_home));

        Activity recorder = openRecorder(home);
        AppStart.tap(recorder.findViewById(R.id.iv_screen_record2));
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
        assertTrue(asked.getStringArrayListExtra("permissions").contains("android.permission.RECORD_AUDIO"));
    }
}
