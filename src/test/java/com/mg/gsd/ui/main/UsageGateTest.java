/*
 * Checks the gate in front of the speed tool with three users: one signed out, one whose free-try
 * count is used up, and one paid. Each test builds the same speed screen with a picked clip and
 * presses the run control. The blocked cases expect a dialog fragment found by tag, with no work
 * and no temp file left behind. The paid case expects a saved work file.
 */
package com.mg.gsd.ui.main;

import static com.mg.gsd.ui.ToolScreens.clip;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.prepared;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.video.VideoSpeedActivity;

import app.config2.AppInit;
import app.config2.StoragePaths;
import app.util2.SpUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Job 32: the tools' gate — no tool runs for a signed-out user or a non-VIP whose free tries are used up. */
@RunWith(RobolectricTestRunner.class)
public class UsageGateTest {

    /**
     * Builds a fresh speed screen on each call, feeds it the gate clip through the pick helper and
     * waits until the player is ready.
     */
    private static VideoSpeedActivity speedScreen() throws Exception {
        VideoSpeedActivity screen = Robolectric.buildActivity(VideoSpeedActivity.class).setup().get();
        pick(screen, clip("gate.mp4"));
        prepared(screen);
        return screen;
    }

    private static void assertNothingMade() {
        assertEquals(0, works().size());
        // The temp directory must exist here, since File.list() returns null for a missing
        // directory and reading length would then throw.
        assertEquals(0, new File(StoragePaths.getTmpPath()).list().length);
    }

    @Test
    public void signedOutUserIsAskedToSignIn() throws Exception {
        signedIn();
        // The user id is reset to 0 after signing in, and the test expects the login fragment.
        AppInit.getInstance().setUserId(0);
        VideoSpeedActivity screen = speedScreen();
        screen.findViewById(R.id.m_change_tv).performClick();
        // Idling the main looper lets the fragment transaction commit, so the fragment can be
        // found by tag.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("login"));
        assertNothingMade();
    }

    @Test
    public void usedUpFreeTriesAskForVip() throws Exception {
        signedIn();
        // The count stored under the screen's class name is set to 3 before the screen opens; at
        // this count an unpaid user gets the lack_coins fragment.
        SpUtils.putInt(RuntimeEnvironment.getApplication(), "VideoSpeedActivity", 3);
        VideoSpeedActivity screen = speedScreen();
        screen.findViewById(R.id.m_change_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("lack_coins"));
        assertNothingMade();
    }

    @Test
    public void vipMayGoOnAfterTheFreeTries() throws Exception {
        signedIn();
        // Signs in with a paid account on top of signedIn, so the same count of 3 no longer blocks
        // the tool.
        launch.Accounts.signInPaid("13700000111");
        SpUtils.putInt(RuntimeEnvironment.getApplication(), "VideoSpeedActivity", 3);
        VideoSpeedActivity screen = speedScreen();
        screen.findViewById(R.id.m_change_tv).performClick();

        // There is no looper idle here: save names and stores the work, and the file's presence
        // proves the tool ran.
        com.mg.gsd.ui.ToolScreens.save("会员作品");
        assertTrue(new File(StoragePaths.getWorksPath(), "会员作品.mp4").isFile());
    }
}
