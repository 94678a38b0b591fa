/*
 * Converts one picked clip to MKV through the format dialog and waits for the single work; the
 * check covers the recorded action code, the file extension and the container the probe reports.
 */
package com.mg.gsd.ui.main.video;

import static com.mg.gsd.ui.ToolScreens.clip;
import static com.mg.gsd.ui.ToolScreens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.prepared;
import static com.mg.gsd.ui.ToolScreens.container;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.tapText;
import static com.mg.gsd.ui.ToolScreens.topDialog;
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

/** Job 11: convert a picked mp4 to MKV; the work is a Matroska file. */
@RunWith(RobolectricTestRunner.class)
public class VideoFormatActivityTest {

    @Test
    public void chosenFormatIsWritten() throws Exception {
        signedIn();
        VideoFormatActivity screen = Robolectric.buildActivity(VideoFormatActivity.class).setup().get();
        pick(screen, clip("format-source.mp4"));
        prepared(screen);
        screen.findViewById(R.id.m_format_tv).performClick();
        // The choice is made in the dialog on top and only takes effect after m_sure_tv.
        tapText(topDialog(), "MKV");
        topDialog().findViewById(R.id.m_sure_tv).performClick();
        screen.findViewById(R.id.m_change_tv).performClick();
        idleUntil(() -> works().size() == 1);

        MediaItem work = works().get(0);
        assertEquals(26, work.getAction());
        // The path is the failure message, so a wrong extension shows up in the report.
        assertTrue(work.getFullPath(), work.getFullPath().endsWith(".mkv"));
        // "matroska,webm" is the name FFmpeg gives its Matroska demuxer, which covers both
        // formats.
        assertEquals("matroska,webm", container(new File(work.getFullPath())));
    }
}
