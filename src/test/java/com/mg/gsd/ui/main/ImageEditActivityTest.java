/*
 * Exercises five modes of one edit screen, each chosen by the "title" extra: format conversion,
 * compression, left rotation, GIF to video and GIF frame extraction. Each test opens the screen
 * through open, which also picks the input file, taps confirm and saves under a given name. It
 * then inspects the file written to the works folder and the action code of the first work row.
 * Size, frame count and container are read back from the output file, not from the screen.
 */
package com.mg.gsd.ui.main;

import static com.mg.gsd.ui.ToolScreens.container;
import static com.mg.gsd.ui.ToolScreens.gif;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.picture;
import static com.mg.gsd.ui.ToolScreens.probe;
import static com.mg.gsd.ui.ToolScreens.save;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.tapText;
import static com.mg.gsd.ui.ToolScreens.topDialog;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.mg.gsd.R;
import com.mg.gsd.ui.ToolScreens;

import app.config2.StoragePaths;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 13-17: the image and GIF tools of ImageEditActivity, each on a picked file. */
@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    @Before
    public void start() throws Exception {
        signedIn();
    }

    /**
     * The title string alone picks the mode, and a file is picked right after setup, so every
     * caller gets a screen that already holds its input.
     */
    private static ImageEditActivity open(String mode, File file) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class).putExtra("title", mode);
        ImageEditActivity screen = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        pick(screen, file);
        return screen;
    }

    @Test
    public void formatConversionWritesTheChosenFormat() throws Exception {
        ImageEditActivity screen = open("图片格式转换", picture("photo.jpg", "64x48", "red"));
        screen.findViewById(R.id.rl_des_format).performClick();
        tapText(topDialog(), "PNG");
        // The format dialog has to be confirmed with its own button before the main confirm.
        topDialog().findViewById(R.id.m_sure_tv).performClick();
        screen.findViewById(R.id.confirm).performClick();
        save("转换");

        // The saved name has an upper-case .PNG extension, and the container read from it must be
        // png_pipe.
        assertEquals("png_pipe", container(new File(StoragePaths.getWorksPath(), "转换.PNG")));
        assertEquals(29, works().get(0).getAction());
    }

    @Test
    public void compressionKeepsThePictureSmaller() throws Exception {
        File photo = ToolScreens.make(new File(Environment.getExternalStorageDirectory(), "Pictures/big.jpg"),
                "-f", "lavfi", "-i", "testsrc=size=640x480", "-frames:v", "1", "-q:v", "1");
        ImageEditActivity screen = open("图片压缩", photo);
        screen.findViewById(R.id.confirm).performClick();
        save("压缩");

        File work = new File(StoragePaths.getWorksPath(), "压缩.jpg");
        // Compression must keep the 640×480 size.
        assertEquals("640\n480", probe(work, "width,height", "v:0"));
        assertTrue(work.length() + " < " + photo.length(), work.length() < photo.length());
        assertEquals(30, works().get(0).getAction());
    }

    @Test
    public void rotatingLeftSwapsTheSides() throws Exception {
        ImageEditActivity screen = open("旋转图片", picture("turn.png", "64x48", "blue"));
        screen.findViewById(R.id.ll_left_90).performClick();
        screen.findViewById(R.id.confirm).performClick();
        save("旋转");

        // A 64×48 picture turned left reads back as 48 wide and 64 high.
        assertEquals("48\n64", probe(new File(StoragePaths.getWorksPath(), "旋转.png"), "width,height", "v:0"));
        assertEquals(28, works().get(0).getAction());
    }

    @Test
    public void gifBecomesAVideo() throws Exception {
        ImageEditActivity screen = open("GIF转视频", gif("anim.gif"));
        screen.findViewById(R.id.confirm).performClick();
        save("动图视频");

        File work = new File(StoragePaths.getWorksPath(), "动图视频.mp4");
        // A delta of 1 accepts 9 to 11 frames read from the video stream.
        assertEquals(10, Integer.parseInt(probe(work, "nb_read_frames", "v:0")), 1);
        assertEquals(35, works().get(0).getAction());
    }

    @Test
    public void gifFramesAreSavedAsPictures() throws Exception {
        ImageEditActivity screen = open("GIF帧抽取", gif("frames.gif"));
        screen.findViewById(R.id.confirm).performClick();
        save("帧");

        File folder = new File(StoragePaths.getWorksPath(), "帧");
        // Frames land in a folder named after the save, one PNG each, and at least two are
        // required.
        String[] frames = folder.list((d, n) -> n.endsWith(".png"));
        assertTrue(frames.length >= 2);
        assertEquals("64\n48", probe(new File(folder, frames[0]), "width,height", "v:0"));
        assertEquals(36, works().get(0).getAction());
    }
}
