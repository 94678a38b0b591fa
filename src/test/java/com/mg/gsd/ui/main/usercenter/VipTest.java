package com.mg.gsd.ui.main.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mg.gsd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.config2.AppInit;
import launch.Accounts;
import launch.AppStart;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /** 我的 tab, then the VIP row. */
    private static Activity openVip(Activity home) {
        AppStart.tap(home.findViewById(R.id.tab_user));
        AppStart.tap(home.findViewById(R.id.vip));
        Activity vip = AppStart.follow(home);
        assertTrue(vip instanceof VipActivity);
        return vip;
    }

    @Test
    public void buyingVipOrdersTheTopProductAndTheUserStaysUnpaid() {
        Activity home = AppStart.startToHome();
        long user = Accounts.signIn();
        // Orders are counted before buying, so the new order shows up as a rise in the count.
        int orders = StandInServer.get().backend.orders().size();
        Activity vip = openVip(home);
        // Waits until the screen has loaded a status of 0 before charging, so the later checks
        // start from a known unpaid state.
        AppStart.waitUntil(() -> AppInit.getVipStatus() == 0);

        AppStart.tap(vip.findViewById(R.id.charge));
        // Confirms in the dialog; the server creates the order asynchronously.
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv));
        AppStart.waitUntil(() -> StandInServer.get().backend.orders().size() > orders);

        List<JsonObject> all = StandInServer.get().backend.orders();
        // The last order in the list is taken as the one just placed, with its user, product, fee
        // of 168.0 and unpaid flag checked.
        JsonObject order = all.get(all.size() - 1);
        assertEquals(user, order.get("userid").getAsLong());
        assertEquals("vip_life", order.get("productName").getAsString());
        assertEquals(168.0, order.get("fee").getAsDouble(), 0.001);
        assertFalse(order.get("paid").getAsBoolean());
        // No payment arrives, so the app is not VIP and the tip text stays the not-VIP message.
        assertFalse(AppInit.isVip());
        assertEquals("你还不是VIP会员哦〜", ((TextView) vip.findViewById(R.id.tv_tip)).getText().toString());
    }

    @Test
    public void aPaymentTheServerRecordsMakesTheUserVip() {
        Activity home = AppStart.startToHome();
        long user = Accounts.signInWithPhone("13700000101");
        StandInServer.get().backend.setPaid(user, "2099-12-31 23:59:59");
        Activity vip = openVip(home);
        AppStart.waitUntil(AppInit::isVip);
        // Either the expiry date or the lifetime wording in the tip is accepted.
        AppStart.waitUntil(() -> ((TextView) vip.findViewById(R.id.tv_tip)).getText().toString().contains("2099-12-31")
                || ((TextView) vip.findViewById(R.id.tv_tip)).getText().toString().contains("终身"));
        // The token begins with the expiry date the server set.
        assertTrue(AppInit.getToken().startsWith("2099-12-31"));
    }
}
