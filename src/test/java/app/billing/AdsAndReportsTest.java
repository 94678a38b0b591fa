/*
 * Robolectric test on a started app whose remote config turns ads off. An interstitial request
 * must dismiss at once, and an activation report must send nothing to StandInServer because the
 * build channel is oppo.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config2.DeviceInfo;
import d.lib.sdk.ad.AdLoader;
import launch.AppStart;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdsAndReportsTest {
    @Test
    public void withAdsSwitchedOffScreensGoOnAndThisChannelReportsNoConversion() {
        // Counts reports beforehand, so the check at the end compares against this baseline rather
        // than zero.
        int reports = StandInServer.get().backend.adReports().size();
        Activity home = AppStart.startToHome();

        // the remote config switches every ad off (StoreVerifyAd 0): an ad screen is told at once
        assertFalse(AdManager.getInstance().isAdAllowed());
        // A one-element array lets the anonymous listener set the flag.
        boolean[] dismissed = {false};
        AdManager.getInstance().showInterstitialAd(home, new AdLoader.AdDismissListener() {
            @Override public void onAdEvent() { }
            @Override public void onDismiss() { dismissed[0] = true; }
            @Override public void onShow() { }
            @Override public void onAdFailed(String error, int code) { }
            @Override public void onAdLoaded() { }
        });
        // Checked right after the call, so the dismissal must happen synchronously.
        assertTrue(dismissed[0]);

        // conversions are reported for the huawei channel only; this build is oppo
        assertEquals("oppo", DeviceInfo.getInstance().channel);
        ActionReporter.getInstance().reportActivation(home, "1");
        // Gives any asynchronous report a second to reach the server before counting.
        AppStart.idle(java.time.Duration.ofSeconds(1));
        assertEquals(reports, StandInServer.get().backend.adReports().size());
    }
}
