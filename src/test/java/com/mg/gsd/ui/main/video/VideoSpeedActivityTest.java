/*
 * Pushes the speed slider to its top value, checks that the label reads 4x, runs the job, saves
 * under a fixed name and checks the output length and action code.
 */
package com.mg.gsd.ui.main.video;

import static com.mg.gsd.ui.ToolScreens.clip;
import static com.mg.gsd.ui.ToolScreens.drag;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.prepared;
import static com.mg.gsd.ui.ToolScreens.probe;
import static com.mg.gsd.ui.ToolScreens.save;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.mg.gsd.R;
import com.mg.gsd.ui.view.ScaleView;

import app.config2.StoragePaths;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: play a picked video four times as fast and save it. */
@RunWith(RobolectricTestRunner.class)
public class VideoSpeedActivityTest {

    @Test
    public void fastestSpeedQuartersTheDuration() throws Exception {
        signedIn();
        VideoSpeedActivity screen = Robolectric.buildActivity(VideoSpeedActivity.class).setup().get();
        pick(screen, clip("speed-source.mp4"));
        prepared(screen);

        ScaleView scale = screen.findViewById(R.id.view_speed);
        // Dragging from the middle to the right end of the ScaleView moves the thumb to its
        // highest step.
        drag(scale, scale.getWidth() / 2f, scale.getWidth());
        assertEquals("4x", ((TextView) screen.findViewById(R.id.tv_speed)).getText().toString());
        screen.findViewById(R.id.m_change_tv).performClick();
        save("快放");

        File work = new File(StoragePaths.getWorksPath(), "快放.mp4");
        // Four times as fast quarters the length, so a 2 s source comes out near 0.5 s; the
        // tolerance is 0.15 s.
        assertEquals(0.5, Double.parseDouble(probe(work, "duration", "v:0")), 0.15);
        assertEquals(19, works().get(0).getAction());
    }
}
