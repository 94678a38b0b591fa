/*
 * Makes small test pictures and GIFs with ffmpeg's lavfi sources, runs each MediaTasks job through
 * TestMedia.run, which waits for the callback and requires code 0, and reads every result back
 * with ffprobe to check its size, codec, length or frame count.
 */
package app.media.ffmpeg;

import static app.media.ffmpeg.TestMedia.duration;
import static app.media.ffmpeg.TestMedia.run;
import static app.media.ffmpeg.TestMedia.stream;
import static com.mg.gsd.ui.ToolScreens.make;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The picture and GIF jobs of the image screens, through MediaTasks as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class MediaTasksImageTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private File out(String name) {
        return new File(tmp.getRoot(), name);
    }

    /**
     * Returns the first video stream's size as WIDTHxHEIGHT, so a 200 by 100 picture reads
     * "200x100".
     */
    private static String size(File f) throws Exception {
        JSONObject v = stream(f, "video");
        return v.getInt("width") + "x" + v.getInt("height");
    }

    @Test
    public void pictureIsRotatedTurnedScaledCompressedAndCut() throws Exception {
        // A single 200x100 frame, wider than tall, so each later size shows which way it was
        // turned or cut.
        File photo = make(out("photo.png"), "-f", "lavfi", "-i", "testsrc=size=200x100", "-frames:v", "1");

        File rotated = out("rotated.png");
        // One transpose turns the picture a quarter and swaps its sides: 200x100 becomes 100x200.
        run(d -> MediaTasks.filterVideo(photo.getPath(), rotated.getPath(), "transpose=1", d));
        assertEquals("100x200", size(rotated));

        File turned = out("turned.png");
        // Two transposes turn it half way round, so the sides end where they began, 200x100.
        run(d -> MediaTasks.runWithOptions(photo.getPath(), turned.getPath(), "-vf transpose=1,transpose=1", d));
        assertEquals("200x100", size(turned));

        File small = out("small.png");
        run(d -> MediaTasks.scaleVideo(photo.getPath(), small.getPath(), "100:50", "", d));
        assertEquals("100x50", size(small));

        File jpg = out("small.jpg");
        run(d -> MediaTasks.encodeWithQuality(photo.getPath(), jpg.getPath(), "5", "", d));
        assertEquals("mjpeg", stream(jpg, "video").getString("codec_name"));

        File cut = out("cut.png");
        // Read as width:height:x:y, 50:40:10:10 leaves a 50x40 picture.
        run(d -> MediaTasks.cropVideoRegion(photo.getPath(), cut.getPath(), "50:40:10:10", "", d));
        assertEquals("50x40", size(cut));
    }

    @Test
    public void gifBecomesVideoAndFramesAndFramesBecomeGif() throws Exception {
        // Ten frames at 160x120, five a second for two seconds.
        File gif = make(out("anim.gif"), "-f", "lavfi", "-i", "testsrc=size=160x120:rate=5:duration=2");

        File mp4 = out("anim.mp4");
        run(d -> MediaTasks.makeGif(gif.getPath(), mp4.getPath(), d));
        // The video made from the GIF keeps its two seconds, within 0.3 either way.
        assertEquals(2.0, duration(mp4), 0.3);

        File frames = tmp.newFolder("frames");
        run(d -> MediaTasks.extractImageFrames(gif.getPath(), frames.getPath() + "/", d));
        String[] names = frames.list();
        Arrays.sort(names);
        // The sorted listing is the failure message; the check wants at least four frames,
        // numbered from frame_001.png.
        assertTrue(Arrays.toString(names), names.length >= 4 && names[0].equals("frame_001.png"));

        // the picture-to-GIF screen copies the chosen pictures as image1.png, image2.png ...
        File dir = tmp.newFolder("pictures");
        for (int i = 1; i <= 3; i++) {
            // The colour grows with i, giving 0x304080, 0x604080 and 0x904080, so each of the
            // three pictures differs.
            make(new File(dir, "image" + i + ".png"), "-f", "lavfi", "-i", "color=c=0x" + (i * 30) + "4080:s=80x60", "-frames:v", "1");
        }
        File made = out("made.gif");
        run(d -> MediaTasks.makeGifFromImages(dir.getPath() + "/", made.getPath(), "png", d));
        JSONObject v = stream(made, "video");
        assertEquals("gif", v.getString("codec_name"));
        // One GIF frame per picture: three pictures give nb_frames 3.
        assertEquals(3, v.getInt("nb_frames"));
    }
}
