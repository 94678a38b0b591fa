/*
 * Removes the sound from two picked clips in one job and, after waiting for both works, checks
 * every recorded work: its name prefix, that the file exists, that it has no audio stream but
 * still a video stream, and its action code.
 */
package com.mg.gsd.ui.main.video;

import static com.mg.gsd.ui.ToolScreens.clip;
import static com.mg.gsd.ui.ToolScreens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.prepared;
import static com.mg.gsd.ui.ToolScreens.probe;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mg.gsd.R;

import app.media.data.MediaItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: silence every picked video; each becomes a work without sound. */
@RunWith(RobolectricTestRunner.class)
public class VideoSilentActivityTest {

    @Test
    public void eachPickedVideoLosesItsSound() throws Exception {
        signedIn();
        VideoSilentActivity screen = Robolectric.buildActivity(VideoSilentActivity.class).setup().get();
        pick(screen, clip("silent-a.mp4"), clip("silent-b.mp4"));
        prepared(screen);
        screen.findViewById(R.id.m_change_tv).performClick();
        // Polling until both works exist avoids checking a half-finished batch.
        idleUntil(() -> works().size() == 2);

        for (MediaItem work : works()) {
            File file = new File(work.getFullPath());
            assertTrue(work.getName(), work.getName().startsWith("视频消声-") && file.isFile());
            // An empty probe answer for audio streams means no sound track is left.
            assertEquals("", probe(file, "codec_type", "a"));
            assertEquals("video", probe(file, "codec_type", "v"));
            assertEquals(20, work.getAction());
        }
    }
}
