/*
 * Crops a picked 640×480 picture on the cut screen to a 1:1 frame and saves it as 方图. The test
 * waits until the cut frame matches the picture's width and x position before tapping the ratio,
 * then reads the saved PNG's size back from the file and the action code from the first work row.
 */
package com.mg.gsd.ui.main;

import static com.mg.gsd.ui.ToolScreens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.picture;
import static com.mg.gsd.ui.ToolScreens.probe;
import static com.mg.gsd.ui.ToolScreens.save;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.tapText;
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

/** Job 18: crop a picked 4:3 picture to 1:1. */
@RunWith(RobolectricTestRunner.class)
public class ImageCutActivityTest {

    @Test
    public void squareFrameCropsASquare() throws Exception {
        signedIn();
        ImageCutActivity screen = Robolectric.buildActivity(ImageCutActivity.class).setup().get();
        idleUntil(() -> true);
        pick(screen, picture("cut.png", "640x480", "green"));
        CutView frame = screen.findViewById(R.id.cut_view);
        View picture = screen.findViewById(R.id.image);
        // the frame is laid over the picture once the picture is laid out
        idleUntil(() -> picture.getWidth() > 0 && frame.getRectWidth() == picture.getWidth() && frame.getX() == picture.getX());
        tapText(screen.findViewById(R.id.rv_ratio), "1:1");
        screen.findViewById(R.id.confirm).performClick();
        save("方图");

        // The probe prints width and height on separate lines, so size[0] is the width.
        String[] size = probe(new File(StoragePaths.getWorksPath(), "方图.png"), "width,height", "v:0").split("\n");
        // A square cut from 640×480 keeps the shorter side, so both sides must be 480, give or
        // take 4 px.
        assertEquals(480, Integer.parseInt(size[0]), 4);
        assertEquals(480, Integer.parseInt(size[1]), 4);
        assertEquals(31, works().get(0).getAction());
    }
}
