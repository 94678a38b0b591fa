/*
 * Opens the bills screen from home through AppStart, by tapping the user tab and then the expense
 * calendar entry. A guest sees the empty layout with the hint "暂无消费记录". After a WeChat sign-in and
 * an earnCoins call whose response the test waits for, reopening the screen shows the list. Its
 * last row must contain the reason passed to earnCoins.
 */
package com.mg.gsd.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mg.gsd.R;
import com.my.mylib.bizinterface.model.BaseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ad.report.AdBaseParams;
import app.network.MixApiClient;
import launch.Accounts;
import launch.AppStart;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    /**
     * Taps the user tab first, so this works from whichever home tab is showing, then returns the
     * screen that AppStart.follow reports as started.
     */
    private static Activity openBills(Activity home) {
        AppStart.tap(home.findViewById(R.id.tab_user));
        AppStart.tap(home.findViewById(R.id.expense_calendar));
        return AppStart.follow(home);
    }

    @Test
    public void theBillsOfTheSignedInUserAreListedAndAGuestSeesTheEmptyHint() {
        Activity home = AppStart.startToHome();
        Activity guest = openBills(home);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.empty_layout).getVisibility());
        assertEquals("暂无消费记录", ((TextView) guest.findViewById(R.id.hint)).getText().toString());
        guest.finish();

        Accounts.signInWithWeChat();
        // A one-element array lets the anonymous callback set the flag, since a local captured by
        // it must be effectively final.
        boolean[] earned = {false};
        new MixApiClient(AdBaseParams.buildBaseJson()).earnCoins(5, "签到", new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                earned[0] = true;
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
            }
        });
        AppStart.waitUntil(() -> earned[0]);

        Activity bills = openBills(home);
        ListView list = bills.findViewById(R.id.work_list);
        AppStart.waitUntil(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        int rows = list.getAdapter().getCount();
        // Builds the view for the last row from the adapter so its texts can be read.
        View last = list.getAdapter().getView(rows - 1, null, list);
        assertEquals(View.GONE, bills.findViewById(R.id.empty_layout).getVisibility());
        assertTrue(rows >= 1);
        assertTrue(texts(last), texts(last).contains("签到"));
    }

    /**
     * Joins every text of the view with "|" so a failed assertion shows the row's content.
     */
    private static String texts(View view) {
        return String.join("|", AppStart.textsOf(view));
    }
}
