/*
 * Joins two picked clips with the merge screen's default settings, saves the result under a fixed
 * name and checks the output's length and the recorded action code.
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

/** Job 4: join two picked videos into one work. */
@RunWith(RobolectricTestRunner.class)
public class VideoMergeActivityTest {

    @Test
    public void twoClipsJoinEndToEnd() throws Exception {
        signedIn();
        VideoMergeActivity screen = Robolectric.buildActivity(VideoMergeActivity.class).setup().get();
        pick(screen, clip("merge-a.mp4"), clip("merge-b.mp4"));
        prepared(screen);
        // Starts the merge right after preparation, with nothing changed on the screen.
        screen.findViewById(R.id.m_change_tv).performClick();
        save("合并");

        File work = new File(StoragePaths.getWorksPath(), "合并.mp4");
        // Joined end to end, the video stream must last between 3.7 and 4.3 s.
        assertEquals(4.0, Double.parseDouble(probe(work, "duration", "v:0")), 0.3);
        assertEquals(27, works().get(0).getAction());
    }
}
