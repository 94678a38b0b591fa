package com.mg.gsd.ui.activity;

import static com.mg.gsd.ui.ToolScreens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.pages;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.picture;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.tapItem;
import static com.mg.gsd.ui.ToolScreens.topDialog;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mg.gsd.R;

import app.media.data.MediaItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 24: two album pictures are uploaded and made into one PDF by the converter (stand-in server). */
@RunWith(RobolectricTestRunner.class)
public class PictureToPDFActivityTest {

    @Test
    public void twoPicturesBecomeATwoPagePdf() throws Exception {
        signedIn();
        PictureToPDFActivity screen = Robolectric.buildActivity(PictureToPDFActivity.class).setup().get();
        screen.findViewById(R.id.picture_add).performClick();
        tapItem(topDialog(), 1);
        pick(screen, picture("page1.png", "160x120", "red"), picture("page2.png", "160x120", "blue"));
        screen.findViewById(R.id.picture_switch_btn).performClick();
        idleUntil(() -> works().size() == 1);

        MediaItem work = works().get(0);
        assertEquals(38, work.getAction());
        assertEquals(4, work.getType());
        File pdf = new File(work.getFullPath());
        assertTrue(pdf.getPath(), pdf.getName().endsWith(".pdf"));
        assertEquals(2, pages(pdf));
        idleUntil(screen::isFinishing);
    }
}
