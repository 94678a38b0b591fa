/*
 * Crops one picked 4:3 clip to 1:1 by tapping that entry in the ratio list, waits for the work,
 * then checks its action code and the size of its first video stream.
 */
package com.mg.gsd.ui.main.video;

import static com.mg.gsd.ui.ToolScreens.clip;
import static com.mg.gsd.ui.ToolScreens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.prepared;
import static com.mg.gsd.ui.ToolScreens.probe;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.tapText;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;

import com.mg.gsd.R;

import app.media.data.MediaItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 8: crop a picked 4:3 video to 1:1; the work is square. */
@RunWith(RobolectricTestRunner.class)
public class VideoRatioActivityTest {

    @Test
    public void squareRatioCropsTheCentreSquare() throws Exception {
        signedIn();
        VideoRatioActivity screen = Robolectric.buildActivity(VideoRatioActivity.class).setup().get();
        pick(screen, clip("ratio-source.mp4"));
        prepared(screen);
        // The ratio is chosen by its label in the m_ratio_rv list.
        tapText(screen.findViewById(R.id.m_ratio_rv), "1:1");
        screen.findViewById(R.id.m_change_tv).performClick();
        idleUntil(() -> works().size() == 1);

        MediaItem work = works().get(0);
        assertEquals(23, work.getAction());
        // The probe answers width and height on separate lines; a 320x240 frame cropped to a
        // centred square keeps its full height, giving 240 by 240.
        assertEquals("240\n240", probe(new File(work.getFullPath()), "width,height", "v:0"));
    }
}
