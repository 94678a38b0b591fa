/*
 * Drives ApiRequest.query with a real callback and checks which of the two callback paths fires
 * for a given access token. The query helper stores the success result and the error reason in
 * atomic references. It then idles the main looper in 5 ms steps until one of them is set or 30
 * seconds pass, so that a reply posted back to the main thread is delivered. A filled token is
 * expected to succeed with a telephone field, and an empty token to fail with the server's reason
 * text.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callback.ApiCallback;

/**
 * The native client's calls (ApiRequest -> RequestManager -> httpclient) reach the configured
 * server; status "0" passes the body on, any other status passes descinfo to the error path.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /**
     * Returns {success, error}: at most one is expected to be non-null, and both stay null if no
     * reply arrives before the deadline.
     */
    private static String[] query(String funCode, String json) throws InterruptedException {
        AtomicReference<String> success = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        ApiRequest.query(RuntimeEnvironment.getApplication(), funCode, json, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                success.set(result);
            }

            @Override
            public void onError(String reason) {
                error.set(reason);
            }
        });
        // 30_000_000_000 ns is 30 s; nanoTime is used because it only moves forward, unlike the
        // wall clock.
        long end = System.nanoTime() + 30_000_000_000L;
        while (success.get() == null && error.get() == null && System.nanoTime() < end) {
            // Callbacks posted to the main looper run only when it is idled, so without this the
            // loop could never see a result.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return new String[]{success.get(), error.get()};
    }

    @Test
    public void oneKeyPhoneLookupAnswersTheNumberAndAnEmptyTokenItsReason() throws Exception {
        String[] found = query("", "{\"accessToken\":\"token-1\"}");
        assertNull(found[1]);
        assertEquals("13900000000", new JSONObject(found[0]).getString("telephone"));

        String[] refused = query("", "{\"accessToken\":\"\"}");
        assertNull(refused[0]);
        assertEquals("一键登录失败", refused[1]);
    }
}
