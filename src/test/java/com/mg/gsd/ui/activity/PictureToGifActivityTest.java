/*
 * A single Robolectric test, run in NATIVE graphics mode so that bitmaps have real pixels, turns
 * two album pictures into a GIF work. It signs in, opens PictureToGifActivity, chooses the album
 * entry of the add dialog and picks a red and a blue 160x120 picture, then converts and saves. It
 * then probes the output for its size and frame count, reads one pixel of the first frame and
 * checks the work's action and type.
 */
package com.mg.gsd.ui.activity;

import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.picture;
import static com.mg.gsd.ui.ToolScreens.pixel;
import static com.mg.gsd.ui.ToolScreens.probe;
import static com.mg.gsd.ui.ToolScreens.save;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.tapText;
import static com.mg.gsd.ui.ToolScreens.topDialog;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mg.gsd.R;

import app.config2.StoragePaths;
import app.media.data.MediaItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 19: two pictures from the album become a two-frame animated GIF (GifEncoder). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureToGifActivityTest {

    @Test
    public void twoPicturesMakeATwoFrameGif() throws Exception {
        signedIn();
        PictureToGifActivity screen = Robolectric.buildActivity(PictureToGifActivity.class).setup().get();
        screen.findViewById(R.id.picture_add).performClick();
        // Chooses the album entry of the dialog by its text.
        tapText(topDialog(), "相册");
        pick(screen, picture("red.png", "160x120", "red"), picture("blue.png", "160x120", "blue"));
        screen.findViewById(R.id.picture_switch_btn).performClick();
        save("动画");

        File work = new File(StoragePaths.getWorksPath(), "动画.gif");
        // probe prints width and height on separate lines for the first video stream (v:0).
        assertEquals("160\n120", probe(work, "width,height", "v:0"));
        assertEquals("2", probe(work, "nb_read_frames", "v:0"));
        int first = pixel(work, 80, 60);
        // Reading the pixel as 0xRRGGBB, red must be above 200 and blue below 60, so the first
        // frame is the red picture; the hex value becomes the failure message.
        assertTrue(Integer.toHexString(first), (first >> 16) > 200 && (first & 0xFF) < 60);
        MediaItem row = works().get(0);
        assertEquals(33, row.getAction());
        assertEquals(5, row.getType());
    }
}
