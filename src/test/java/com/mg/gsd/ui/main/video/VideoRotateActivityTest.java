/*
 * Turns one picked clip a quarter to the left, saves it under a fixed name and checks that the
 * output's width and height have swapped and that the action code was recorded.
 */
package com.mg.gsd.ui.main.video;

import static com.mg.gsd.ui.ToolScreens.clip;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.prepared;
import static com.mg.gsd.ui.ToolScreens.probe;
import static com.mg.gsd.ui.ToolScreens.save;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;

import com.mg.gsd.R;

import app.config2.StoragePaths;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7: turn a picked landscape video a quarter to the left; the work stands upright. */
@RunWith(RobolectricTestRunner.class)
public class VideoRotateActivityTest {

    @Test
    public void turningLeftSwapsWidthAndHeight() throws Exception {
        signedIn();
        VideoRotateActivity screen = Robolectric.buildActivity(VideoRotateActivity.class).setup().get();
        pick(screen, clip("rotate-source.mp4"));
        prepared(screen);
        // The turn must be chosen before m_change_tv starts the job.
        screen.findViewById(R.id.m_left_ll).performClick();
        screen.findViewById(R.id.m_change_tv).performClick();
        save("竖屏");

        File work = new File(StoragePaths.getWorksPath(), "竖屏.mp4");
        // A 320x240 landscape source turned a quarter comes out 240 wide and 320 high, printed
        // width first.
        assertEquals("240\n320", probe(work, "width,height", "v:0"));
        assertEquals(22, works().get(0).getAction());
    }
}
