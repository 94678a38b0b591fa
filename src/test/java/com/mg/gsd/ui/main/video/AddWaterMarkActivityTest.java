/*
 * Runs the watermark tool. An entry screen picks a clip and starts the editor, and the editor is
 * built from that intent. The first mark in its list is chosen at transparency 40, and saving
 * writes the work. Native graphics mode lets frames be decoded, so a pixel can be read back from
 * the output.
 */
package com.mg.gsd.ui.main.video;

import static com.mg.gsd.ui.ToolScreens.clip;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.pixel;
import static com.mg.gsd.ui.ToolScreens.prepared;
import static com.mg.gsd.ui.ToolScreens.probe;
import static com.mg.gsd.ui.ToolScreens.save;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.gsd.R;
import com.mg.gsd.ui.ToolScreens;

import app.config2.StoragePaths;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 1: pick a video, put the first (red) watermark on it at the chosen transparency and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddWaterMarkActivityTest {

    @Test
    public void chosenWatermarkIsBurntIntoTheVideo() throws Exception {
        signedIn();
        VideoAddWaterMarkActivity entry = Robolectric.buildActivity(VideoAddWaterMarkActivity.class).setup().get();
        entry.findViewById(R.id.add_video).performClick();
        pick(entry, clip("watermark-source.mp4"));
        // The editor is built from the intent the entry screen started, so it receives the picked
        // clip.
        Intent editor = shadowOf(entry).getNextStartedActivity();
        AddWaterMarkActivity screen = Robolectric.buildActivity(AddWaterMarkActivity.class, editor).setup().get();
        prepared(screen);

        RecyclerView marks = screen.findViewById(R.id.recycler_view);
        // The list has to be laid out before a holder exists for position 0.
        ToolScreens.layout(marks);
        marks.findViewHolderForAdapterPosition(0).itemView.performClick();
        screen.transparencySeekBar.setProgress(40);
        screen.findViewById(R.id.save).performClick();
        save("水印");

        File work = new File(StoragePaths.getWorksPath(), "水印.mp4");
        // The output keeps the 320 by 240 size.
        assertEquals("320\n240", probe(work, "width,height", "v:0"));
        // 40 % of the red mark over the clip's black corner
        int rgb = pixel(work, 4, 4);
        // 40 % red over black gives a red channel of about 0.4 × 255 ≈ 102, so anything from 70 to
        // 140 is accepted, with green under 50.
        assertTrue(Integer.toHexString(rgb), (rgb >> 16) > 70 && (rgb >> 16) < 140 && (rgb >> 8 & 0xFF) < 50);
        assertEquals(37, works().get(0).getAction());
        // The entry screen finishes once the editor has saved.
        assertTrue(entry.isFinishing());
    }
}
