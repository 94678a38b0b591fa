/*
 * Checks the sound-extraction screen: the shared extractAsWav steps choose WAV in the format
 * dialog and start the job, then each test polls until the expected number of works is recorded
 * and probes the written files. The second test picks two videos of different length to show that
 * each output follows its own source and not the previewed one.
 */
package com.mg.gsd.ui.main.video;

import static com.mg.gsd.ui.ToolScreens.clip;
import static com.mg.gsd.ui.ToolScreens.container;
import static com.mg.gsd.ui.ToolScreens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.make;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.prepared;
import static com.mg.gsd.ui.ToolScreens.probe;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.tapText;
import static com.mg.gsd.ui.ToolScreens.topDialog;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.mg.gsd.R;

import app.media.data.MediaItem;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: take the sound of a picked video out as a WAV work. */
@RunWith(RobolectricTestRunner.class)
public class VideoExtractActivityTest {

    @Test
    public void soundIsSavedInTheChosenFormat() throws Exception {
        signedIn();
        VideoExtractActivity screen = Robolectric.buildActivity(VideoExtractActivity.class).setup().get();
        pick(screen, clip("extract-source.mp4"));
        prepared(screen);
        extractAsWav(screen);
        // The result is not there right after the click, so the works list is polled instead of
        // asserted at once.
        idleUntil(() -> works().size() == 1);

        MediaItem work = works().get(0);
        File file = new File(work.getFullPath());
        assertEquals(10, work.getAction());
        assertEquals("wav", container(file));
        // An empty answer for video streams means the WAV holds sound only.
        assertEquals("", probe(file, "codec_type", "v"));
        assertEquals(2.0, Double.parseDouble(probe(file, "duration", "a:0")), 0.2);
    }

    @Test
    public void eachVideoOfABatchKeepsItsOwnLength() throws Exception {
        signedIn();
        // Builds a 4 s video with FFmpeg's lavfi sources, a 320x240 test pattern at 25 fps and a 4
        // s sine tone; -shortest ends the file with the shorter input.
        File longer = make(new File(Environment.getExternalStorageDirectory(), "Movies/extract-long.mp4"),
                "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=4", "-f", "lavfi", "-i", "sine=d=4",
                "-c:v", "mpeg4", "-c:a", "aac", "-shortest");
        VideoExtractActivity screen = Robolectric.buildActivity(VideoExtractActivity.class).setup().get();
        pick(screen, clip("extract-short.mp4"), longer);
        prepared(screen);
        extractAsWav(screen);
        idleUntil(() -> works().size() == 2);

        // The preview is the 2 s clip; the 4 s one keeps its own length, in a file of its own.
        double[] seconds = new double[2];
        for (int i = 0; i < 2; i++) {
            seconds[i] = Double.parseDouble(probe(new File(works().get(i).getFullPath()), "duration", "a:0"));
        }
        // Sorting makes the check independent of the order the works are listed in.
        Arrays.sort(seconds);
        assertEquals(2.0, seconds[0], 0.2);
        assertEquals(4.0, seconds[1], 0.2);
    }

    /**
     * Order matters: the format dialog must be open before WAV is tapped and confirmed, and only
     * then does m_change_tv start the extraction.
     */
    private static void extractAsWav(VideoExtractActivity screen) throws Exception {
        screen.findViewById(R.id.m_format_tv).performClick();
        tapText(topDialog(), "WAV");
        topDialog().findViewById(R.id.m_sure_tv).performClick();
        screen.findViewById(R.id.m_change_tv).performClick();
    }
}
