/*
 * Runs the GIF screen through one whole job: sign in, open it with a title extra, pick a clip,
 * wait until it is prepared, shrink the cut range, confirm and save by name, then inspect the
 * written file and the newest works row.
 */
package com.mg.gsd.ui.main.video;

import static com.mg.gsd.ui.ToolScreens.clip;
import static com.mg.gsd.ui.ToolScreens.container;
import static com.mg.gsd.ui.ToolScreens.drag;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.prepared;
import static com.mg.gsd.ui.ToolScreens.probe;
import static com.mg.gsd.ui.ToolScreens.save;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.jaygoo.widget.RangeSeekBar;
import com.mg.gsd.R;

import app.config2.StoragePaths;
import app.media.data.MediaItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: video to GIF — the first half of a picked video becomes an animated GIF work. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {

    @Test
    public void chosenRangeBecomesAGif() throws Exception {
        signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class).putExtra("title", "视频转GIF");
        VideoEditActivity screen = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        pick(screen, clip("gif-source.mp4"));
        prepared(screen);

        RangeSeekBar range = screen.findViewById(R.id.rsb_video_cut);
        // Drags from the bar's right edge to its middle, so the right thumb ends at half the width
        // and the chosen range is the first half.
        drag(range, range.getWidth(), range.getWidth() / 2f);
        screen.findViewById(R.id.confirm).performClick();
        save("动图");

        File work = new File(StoragePaths.getWorksPath(), "动图.gif");
        assertEquals("gif", container(work));
        // A delta of 3 accepts anything from 22 to 28 frames read from the first video stream.
        assertEquals(25, Integer.parseInt(probe(work, "nb_read_frames", "v:0")), 3);
        MediaItem row = works().get(0);
        // The works row records this tool's action and type codes.
        assertEquals(34, row.getAction());
        assertEquals(5, row.getType());
    }
}
