package com.mg.gsd.ui.main.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.personal.HistoryActivity;
import com.mg.gsd.ui.main.personal.Personal2Activity;
import com.mg.gsd.ui.main.personal.PersonalActivity;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import launch.AppStart;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Taps the view, takes the activity that the tap started and checks its exact class; the test
     * fails if anything else was started.
     */
    private static Activity open(Activity from, int id, Class<?> expected) {
        AppStart.tap(from.findViewById(id));
        Activity next = AppStart.follow(from);
        assertEquals(expected, next.getClass());
        return next;
    }

    /**
     * Builds each row straight from the adapter with no convert view, so each call returns a new
     * view bound to the current data, not the view on screen.
     */
    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    @Test
    public void theAboutPagesOpen() {
        Activity home = AppStart.startToHome();
        AppStart.tap(home.findViewById(R.id.tab_user));
        Activity about = open(home, R.id.user_about, AboutActivity.class);
        // Finishing each child brings about back to the front, and follow reads what about
        // started.
        open(about, R.id.user_disclaimer, DisclaimerActivity.class).finish();
        open(about, R.id.eva_rl, EvaActivity.class).finish();

        open(about, R.id.contact_rl, ContactActivity.class).finish();

        open(about, R.id.personal_ll, PersonalActivity.class).finish();
    }

    @Test
    public void theCollectedDataListShowsWhatTheAppRead() {
        Activity home = AppStart.startToHome();
        AppStart.tap(home.findViewById(R.id.tab_user));
        Activity about = open(home, R.id.user_about, AboutActivity.class);
        Activity personal = open(about, R.id.personal_ll, PersonalActivity.class);
        ListView device = personal.findViewById(R.id.m_device_lv);
        // A click on item 0 of the device list, with no view passed, opens the details screen.
        device.performItemClick(null, 0, 0);
        Personal2Activity details = (Personal2Activity) AppStart.follow(personal);
        ListView rows = details.findViewById(R.id.m_personal_lv);
        // row 3 is the OAID, which the app records at each start
        AppStart.tap(row(rows, 3).findViewById(R.id.m_info_ll));
        // The row is built again after the tap, so its text comes from the adapter's current data
        // rather than from the view that was tapped.
        View oaid = row(rows, 3);
        assertEquals("收集情况：1次", ((TextView) oaid.findViewById(R.id.m_collect_num_tv)).getText().toString());
        AppStart.tap(oaid.findViewById(R.id.m_look_tv));
        Activity history = AppStart.follow(details);
        assertTrue(history instanceof HistoryActivity);
        ListView list = history.findViewById(R.id.m_history_lv);
        // The single history entry matches the count of 1 shown on the row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("收集内容：" + UMConfigure.STAND_IN_OAID,
                ((TextView) row(list, 0).findViewById(R.id.m_content_tv)).getText().toString());
    }
}
