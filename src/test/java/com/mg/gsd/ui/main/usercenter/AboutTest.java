package com.mg.gsd.ui.main.usercenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.personal.PersonalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launch.AppStart;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private static Activity open(Activity from, int id, Class<?> expected) {
        AppStart.tap(from.findViewById(id));
        Activity next = AppStart.follow(from);
        assertEquals(expected, next.getClass());
        return next;
    }

    @Test
    public void theAboutPagesOpenAndTheContactPageShowsTheServerConfig() {
        Activity home = AppStart.startToHome();
        AppStart.tap(home.findViewById(R.id.tab_user));
        Activity about = open(home, R.id.user_about, AboutActivity.class);
        open(about, R.id.user_disclaimer, DisclaimerActivity.class).finish();
        open(about, R.id.eva_rl, EvaActivity.class).finish();

        // the contact page shows the QQ numbers of the remote config (GrayControl)
        Activity contact = open(about, R.id.contact_rl, ContactActivity.class);
        assertEquals("123456789", ((TextView) contact.findViewById(R.id.qq_tv)).getText().toString());
        assertEquals("987654321", ((TextView) contact.findViewById(R.id.qq_group_tv)).getText().toString());
        contact.finish();

        open(about, R.id.personal_ll, PersonalActivity.class).finish();
    }
}
