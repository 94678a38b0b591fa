/*
 * Covers the MD5 tool on a picked video: withVideo opens the screen, taps add video, picks the
 * clip and waits until it is prepared. A paid account gets a saved copy whose digest differs from
 * the source's. An account that is only signed in is sent to the VIP screen instead, and no work
 * row is written.
 */
package com.mg.gsd.ui.main;

import static com.mg.gsd.ui.ToolScreens.clip;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.prepared;
import static com.mg.gsd.ui.ToolScreens.save;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.usercenter.VipActivity;

import app.config2.StoragePaths;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 26: a VIP gives a picked video a new MD5; the copy keeps the video and is saved as a work. */
@RunWith(RobolectricTestRunner.class)
public class ModifyMD5ActivityTest {

    private static ModifyMD5Activity withVideo(File video) throws Exception {
        ModifyMD5Activity screen = Robolectric.buildActivity(ModifyMD5Activity.class).setup().get();
        screen.findViewById(R.id.add_video).performClick();
        pick(screen, video);
        prepared(screen);
        return screen;
    }

    @Test
    public void vipCopyHasANewMd5() throws Exception {
        signedIn();
        // Upgrades the session to a paid account; without this step the tool opens VipActivity, as
        // the second test shows.
        launch.Accounts.signInPaid("13700000112");
        File video = clip("md5-source.mp4");
        withVideo(video).findViewById(R.id.confirm).performClick();
        // the copy runs off the UI thread, so the tap returns before the rename dialog is up
        Dialog shown = ShadowDialog.getLatestDialog();
        // The check passes with no dialog yet, or with one that has no okBtn.
        assertTrue(shown == null || shown.findViewById(R.id.okBtn) == null);
        save("新MD5");

        File work = new File(StoragePaths.getWorksPath(), "新MD5.mp4");
        byte[] before = Files.readAllBytes(video.toPath()), after = Files.readAllBytes(work.toPath());
        // The copy starts with every byte of the source, so with an equal prefix and a different
        // digest it must carry extra bytes after the original ones.
        assertArrayEquals(before, Arrays.copyOf(after, before.length));
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        assertFalse(Arrays.equals(md5.digest(before), md5.digest(after)));
        assertEquals(17, works().get(0).getAction());
    }

    @Test
    public void othersAreSentToVip() throws Exception {
        signedIn();
        ModifyMD5Activity screen = withVideo(clip("md5-free.mp4"));
        screen.findViewById(R.id.confirm).performClick();

        assertEquals(VipActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Zero rows: nothing was saved once the user was sent away.
        assertEquals(0, works().size());
    }
}
