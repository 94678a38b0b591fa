/*
 * Covers two shared rules on two screens: picking nothing finishes the tool at once, and
 * cancelling the save dialog after a rotation leaves no work, leaves the value stored under the
 * activity's name at 0 and keeps the screen open.
 */
package com.mg.gsd.ui.main.video;

import static com.mg.gsd.ui.ToolScreens.clip;
import static com.mg.gsd.ui.ToolScreens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.prepared;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.mg.gsd.R;

import app.util2.SpUtils;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the video tools rest on: an empty pick closes the tool, a declined save keeps nothing. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolRulesTest {

    @Test
    public void emptyPickClosesTheTool() throws Exception {
        signedIn();
        VideoSegmentActivity screen = Robolectric.buildActivity(VideoSegmentActivity.class).setup().get();
        // Calling pick with no files gives the screen an empty selection.
        pick(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void declinedSaveKeepsNoWorkAndNoTry() throws Exception {
        signedIn();
        VideoRotateActivity screen = Robolectric.buildActivity(VideoRotateActivity.class).setup().get();
        pick(screen, clip("declined.mp4"));
        prepared(screen);
        screen.findViewById(R.id.m_left_ll).performClick();
        screen.findViewById(R.id.m_change_tv).performClick();
        // The save dialog only shows up after processing, so the test waits for a dialog that
        // holds cancelBtn.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn) != null);
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.cancelBtn).performClick();
        // Running the main looper lets anything posted by the cancel finish before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(0, works().size());
        // SpUtils.get with default 0 returns 0 only if nothing other than 0 was stored under this
        // key.
        assertEquals(0, (int) SpUtils.get(screen, "VideoRotateActivity", 0));
        assertTrue(!screen.isFinishing());
    }
}
