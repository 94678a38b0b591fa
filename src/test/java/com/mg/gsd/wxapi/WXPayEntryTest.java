/*
 * Feeds WXPayEntryActivity a pay response built the way the WeChat SDK channel sends one and
 * checks how the screen reacts: a successful payment finishes it and refreshes the VIP state from
 * the server, a cancelled one just closes it. weChatAnswers is shared by both tests and returns
 * the started activity.
 */
package com.mg.gsd.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.config2.AppInit;
import launch.Accounts;
import launch.AppStart;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryTest {
    /** WeChat answers the app's pay request the way its SDK channel does: a signed Intent to WXPayEntryActivity. */
    private static Activity weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The command type marks this bundle as the answer to a pay request.
        bundle.putInt("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // Under Robolectric, send only records the activity start; getNextStartedActivity fetches
        // that intent so it can be started by hand.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        sent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return AppStart.start(sent);
    }

    @Test
    public void aPaidResultRefreshesTheVipStateFromTheServer() {
        AppStart.startToHome();
        long user = Accounts.signInWithPhone("13700000103");
        assertFalse(AppInit.isVip());
        // The backend now holds a paid-until stamp for this user, which the app is expected to
        // pick up once the result arrives.
        StandInServer.get().backend.setPaid(user, "2098-06-30 12:00:00");

        Activity result = weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertTrue(result.isFinishing());
        AppStart.idle(Duration.ofSeconds(3));
        // Waits for the refreshed token to begin with the paid-until stamp set above before
        // checking isVip.
        AppStart.waitUntil(() -> AppInit.getToken().startsWith("2098-06-30"));
        assertTrue(AppInit.isVip());
    }

    @Test
    public void aCancelledPaymentJustCloses() {
        // No sign-in is needed here: a cancel only has to close the screen.
        Activity result = weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(result.isFinishing());
    }
}
