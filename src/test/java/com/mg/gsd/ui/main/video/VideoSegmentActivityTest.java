/*
 * Cuts the middle half of one clip: both thumbs of the range bar are dragged inward, the job is
 * started and saved by name, and the saved file, its length and the newest works row are checked.
 */
package com.mg.gsd.ui.main.video;

import static com.mg.gsd.ui.ToolScreens.clip;
import static com.mg.gsd.ui.ToolScreens.drag;
import static com.mg.gsd.ui.ToolScreens.prepared;
import static com.mg.gsd.ui.ToolScreens.works;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.probe;
import static com.mg.gsd.ui.ToolScreens.save;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaygoo.widget.RangeSeekBar;
import com.mg.gsd.R;

import app.config2.StoragePaths;
import app.media.data.MediaItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9: cut the middle half of a picked video and save it as a work. */
@RunWith(RobolectricTestRunner.class)
public class VideoSegmentActivityTest {

    @Test
    public void cutsTheChosenRangeIntoAWork() throws Exception {
        signedIn();
        File video = clip("segment-source.mp4");
        VideoSegmentActivity screen = Robolectric.buildActivity(VideoSegmentActivity.class).setup().get();
        pick(screen, video);

        RangeSeekBar bar = screen.findViewById(R.id.rsb_video_cut);
        prepared(screen);
        // Usable track width without padding; positions count from getPaddingLeft, so the quarter
        // mark is paddingLeft + w * 0.25.
        int w = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        drag(bar, bar.getPaddingLeft(), bar.getPaddingLeft() + w * 0.25f);
        // The left thumb now sits at 25 % and the right at 75 %, keeping the middle half.
        drag(bar, bar.getPaddingLeft() + w, bar.getPaddingLeft() + w * 0.75f);
        screen.findViewById(R.id.m_change_tv).performClick();
        save("片段");

        File work = new File(StoragePaths.getWorksPath(), "片段.mp4");
        assertTrue(work.isFile());
        // The kept half should play for 1.0 ± 0.2 s.
        assertEquals(1.0, Double.parseDouble(probe(work, "duration", "v:0")), 0.2);
        MediaItem row = works().get(0);
        // The works row must point at exactly the file written under the saved name.
        assertEquals(work.getPath(), row.getFullPath());
        assertEquals(25, row.getAction());
    }
}
