package com.mg.gsd.ui.main.video;

import static com.mg.gsd.ui.ToolScreens.clip;
import static com.mg.gsd.ui.ToolScreens.container;
import static com.mg.gsd.ui.ToolScreens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.prepared;
import static com.mg.gsd.ui.ToolScreens.probe;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.tapText;
import static com.mg.gsd.ui.ToolScreens.topDialog;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;

import com.mg.gsd.R;

import app.media.data.MediaItem;

import java.io.File;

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
        screen.findViewById(R.id.m_format_tv).performClick();
        tapText(topDialog(), "WAV");
        topDialog().findViewById(R.id.m_sure_tv).performClick();
        screen.findViewById(R.id.m_change_tv).performClick();
        idleUntil(() -> works().size() == 1);

        MediaItem work = works().get(0);
        File file = new File(work.getFullPath());
        assertEquals(10, work.getAction());
        assertEquals("wav", container(file));
        assertEquals("", probe(file, "codec_type", "v"));
        assertEquals(2.0, Double.parseDouble(probe(file, "duration", "a:0")), 0.2);
    }
}
