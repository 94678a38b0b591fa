/*
 * Drives MixApiClient calls to their answers by idling the main looper, first through a signed-in
 * flow and then through calls whose answers carry error statuses. A client is built from a JSON
 * object holding the session: an empty object means signed out, and session turns a login result
 * into userid and sid. The first test also reads what the server's backend stored, so the check
 * reaches the server side too.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.my.mylib.bizinterface.model.BaseBeanResult;
import com.my.mylib.bizinterface.model.Bills;
import com.my.mylib.bizinterface.model.ConsumCoins;
import com.my.mylib.bizinterface.model.LoginResult;
import com.my.mylib.bizinterface.model.PaymentInfo;
import com.my.mylib.bizinterface.model.SmsResult;
import com.my.mylib.bizinterface.model.VideoParseInfo;
import com.my.mylib.bizinterface.model.WXPayResult;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import standin.server.StandInServer;

/**
 * Commands sent through MixApiClient reach the configured server (the stand-in, gsd.server=local)
 * with their cmd and parameters, and its answers, errors included, are read into the models.
 */
@RunWith(RobolectricTestRunner.class)
public class MixApiClientTest {

    /** Retrofit answers on the main looper: idle it until the answer has come. */
    private static <T> T answer(Consumer<Callback<T>> command) throws InterruptedException {
        AtomicReference<Response<T>> response = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        command.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> r) {
                response.set(r);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                failure.set(t);
            }
        });
        // Waits at most 60 seconds, idling the main looper every 5 ms so a posted answer is
        // delivered; a failure ends the wait and fails the test.
        long end = System.nanoTime() + 60_000_000_000L;
        while (response.get() == null && failure.get() == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNull(failure.get());
        assertNotNull("no answer", response.get());
        // Only the parsed body is returned, so the tests read error statuses from the model's own
        // fields.
        return response.get().body();
    }

    private static JSONObject session(LoginResult user) throws Exception {
        return new JSONObject().put("userid", user.getUserid()).put("sid", user.getSid());
    }

    @Test
    public void signInThenTheSessionReadsConfigPaymentAndAnUnpaidOrder() throws Exception {
        // Signing in needs no session, so an empty JSON object is enough.
        LoginResult user = answer(cb -> new MixApiClient(new JSONObject()).userLogin("phone", "13800000011", "", cb));
        assertEquals("0", user.getStatus());
        assertEquals("13800000011", user.getTelephone());
        // A fresh login carries a positive user id and a non-empty sid, which session then copies
        // into the next client.
        assertTrue(user.getUserid() > 0);
        assertFalse(user.getSid().isEmpty());

        MixApiClient client = new MixApiClient(session(user));
        HashMap<String, String> config = answer(client::getGrayControl);
        assertEquals("3", config.get("FreeTryTimes"));

        // An order for 18 of vip_month is created, but payment info still shows vip status 0 since
        // it was never paid.
        WXPayResult order = answer(cb -> client.wxPaySubscribeOrder(18, "vip_month", cb));
        assertEquals("0", order.getStatus());
        assertFalse(order.getPrepayid().isEmpty());
        PaymentInfo payment = answer(client::getPaymentInfo);
        assertEquals("0", payment.getStatus());
        assertEquals(0, payment.getVipStatus());

        BaseBeanResult<Object> advice = answer(cb -> client.sendAdvice("意见反馈", "举报", "转换太慢", "13800000011", "", cb));
        assertEquals("0", advice.getStatus());
        // Exactly one advice with this text and this user's id must be on the backend's list.
        assertEquals(1L, StandInServer.get().backend.advice().stream()
                .filter(a -> a.get("advice").getAsString().equals("转换太慢") && a.get("userid").getAsLong() == user.getUserid()).count());
    }

    @Test
    public void errorAnswersCarryTheirStatusAndReason() throws Exception {
        MixApiClient signedOut = new MixApiClient(new JSONObject());
        Bills bills = answer(signedOut::getBills);
        // Without a session the bills call answers 100015, with a reason in descinfo and no
        // history.
        assertEquals("100015", bills.getStatus());
        assertFalse(bills.getDescinfo().isEmpty());
        assertNull(bills.getHistory());

        LoginResult user = answer(cb -> signedOut.userLogin("phone", "13800000012", "", cb));
        // A real user id with a sid of "stale" gets the same 100015 as no session at all.
        MixApiClient staleSession = new MixApiClient(new JSONObject().put("userid", user.getUserid()).put("sid", "stale"));
        assertEquals("100015", answer(staleSession::getPaymentInfo).getStatus());

        // A five-digit number is sent, and status 100002 comes back without an authcode.
        SmsResult sms = answer(cb -> signedOut.sendSmsCode("12345", cb));
        assertEquals("100002", sms.getStatus());
        assertNull(sms.getAuthcode());

        MixApiClient signedIn = new MixApiClient(session(user));
        // A coin spend by the newly signed-in user is expected to answer 100020.
        ConsumCoins coins = answer(cb -> signedIn.consumeCoins("5", "导出", "1", cb));
        assertEquals("100020", coins.getStatus());

        // The page holds no video, and what putFile returns is what parseVideo is given, so
        // parsing answers 100040 with no data.
        String page = StandInServer.get().putFile("page.html", "<html><body>没有视频</body></html>".getBytes("UTF-8"));
        VideoParseInfo parsed = answer(cb -> signedOut.parseVideo(page, cb));
        assertEquals("100040", parsed.getStatus());
        assertNull(parsed.getData());
    }
}
