/*
 * Robolectric test that gray-control values set on StandInServer flow through
 * AppConfig.refreshConfig into configMap, into getFreeTryTimes and into the QQ text shown on
 * ContactActivity.
 */
package app.config2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.usercenter.ContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import launch.AppStart;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Test
    public void theServersGrayControlIsWhatTheScreensRead() {
        AppStart.startToHome();
        StandInServer.get().backend.setGrayControl("aboutqq", "24680");
        StandInServer.get().backend.setGrayControl("FreeTryTimes", "5");
        try {
            AppConfig.getInstance().refreshConfig();
            // The refreshed values arrive later, so the test polls until the new value appears in
            // configMap.
            AppStart.waitUntil(() -> "24680".equals(AppConfig.getInstance().configMap.get("aboutqq")));
            assertEquals(5, AppConfig.getInstance().getFreeTryTimes());
            Activity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
            assertEquals("24680", ((TextView) contact.findViewById(R.id.qq_tv)).getText().toString());
        } finally {
            StandInServer.get().backend.setGrayControl("aboutqq", "123456789");
            StandInServer.get().backend.setGrayControl("FreeTryTimes", "3");
            AppConfig.getInstance().refreshConfig();
            AppStart.waitUntil(() -> "3".equals(AppConfig.getInstance().configMap.get("FreeTryTimes")));
        }
    }
}
