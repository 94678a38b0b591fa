/*
 * Runs the crop screen. After the clip is prepared and the frame matches the video's size and
 * position, the frame's left edge is dragged from 10 % to 35 % of its width. The saved work is
 * then measured.
 */
package com.mg.gsd.ui.main.video;

import static com.mg.gsd.ui.ToolScreens.clip;
import static com.mg.gsd.ui.ToolScreens.drag;
import static com.mg.gsd.ui.ToolScreens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.prepared;
import static com.mg.gsd.ui.ToolScreens.probe;
import static com.mg.gsd.ui.ToolScreens.save;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.mg.gsd.R;
import com.mg.gsd.ui.view.CutView;

import app.config2.StoragePaths;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 10: drag the crop frame's left edge a quarter in; the work keeps the right three quarters. */
@RunWith(RobolectricTestRunner.class)
public class VideoCropActivityTest {

    /**
     * A fixed 360×640 dp screen keeps the layout, and with it the drag distances, the same on
     * every run.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void frameDraggedInCropsThePicture() throws Exception {
        signedIn();
        VideoCropActivity screen = Robolectric.buildActivity(VideoCropActivity.class).setup().get();
        pick(screen, clip("crop-source.mp4"));
        prepared(screen);
        CutView frame = screen.findViewById(R.id.cut_view);
        View video = screen.findViewById(R.id.videoView);
        // the frame is laid over the video once the video is laid out
        idleUntil(() -> video.getWidth() > 0 && frame.getRectWidth() == video.getMeasuredWidth() && frame.getX() == video.getX());
        float w = frame.getRectWidth();
        // The drag moves a quarter of the width (0.35 − 0.10 = 0.25), so a 320-pixel-wide clip
        // keeps 240 pixels.
        drag(frame, w * 0.1f, w * 0.35f);
        screen.findViewById(R.id.save).performClick();
        save("裁剪");

        File work = new File(StoragePaths.getWorksPath(), "裁剪.mp4");
        // Both sides allow ±4 pixels for rounding when the frame is scaled to the video.
        assertEquals(240, Integer.parseInt(probe(work, "width", "v:0")), 4);
        assertEquals(240, Integer.parseInt(probe(work, "height", "v:0")), 4);
        // Index 0 is taken as the work this run saved.
        assertEquals(24, works().get(0).getAction());
    }
}
