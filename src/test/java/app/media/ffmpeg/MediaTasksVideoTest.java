/*
 * Drives the video jobs on a fresh two-second 320x240 clip with tone, made before each test in its
 * own temporary folder, then reads lengths, sizes and streams back with ffprobe. Each job goes
 * through the file's own run, which hands a new callback to the job, waits for its result and
 * fails the test with the job's message unless the code is 0. The watermark jobs are built by
 * FfmpegCommands and run through MediaTasks.runCommand.
 */
package app.media.ffmpeg;

import static app.media.ffmpeg.TestMedia.duration;
import static app.media.ffmpeg.TestMedia.stream;
import static com.mg.gsd.ui.ToolScreens.make;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.my.mylib.BaseApplication;

import app.files.FfmpegCommands;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The video jobs of the tool screens, through MediaTasks as the screens call it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MediaTasksVideoTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private File clip;

    @Before
    public void makeClip() throws Exception {
        clip = make(new File(tmp.getRoot(), "clip.mp4"), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=2",
                "-f", "lavfi", "-i", "sine=d=2", "-c:v", "mpeg4", "-c:a", "aac", "-shortest");
    }

    private File out(String name) {
        return new File(tmp.getRoot(), name);
    }

    /**
     * Unlike TestMedia.run it returns the callback, and await throws after 3000 rounds of idling
     * the main looper with 20 ms sleeps, about a minute, if no result comes.
     */
    private static TestMedia.Done run(java.util.function.Consumer<TestMedia.Done> job) throws InterruptedException {
        TestMedia.Done done = new TestMedia.Done();
        job.accept(done);
        done.await();
        assertEquals(done.msg, 0, (int) done.code);
        return done;
    }

    /**
     * Width and height as a pair; tests compare them through Arrays.toString so a failure prints
     * both pairs.
     */
    private static int[] size(File f) throws Exception {
        JSONObject v = stream(f, "video");
        return new int[]{v.getInt("width"), v.getInt("height")};
    }

    @Test
    public void soundJobsMuteSetVolumeAndChangeSpeed() throws Exception {
        File silent = out("silent.mp4");
        // Muting drops the audio stream, so stream returns null for audio while the video stays.
        run(d -> MediaTasks.adjustAudioVolume(clip.getPath(), silent.getPath(), true, "0dB", d));
        assertNull(stream(silent, "audio"));
        assertNotNull(stream(silent, "video"));

        File louder = out("louder.mp4");
        run(d -> MediaTasks.adjustAudioVolume(clip.getPath(), louder.getPath(), false, "6dB", d));
        assertNotNull(stream(louder, "audio"));

        File fast = out("fast.mp4");
        run(d -> MediaTasks.changeSpeed(clip.getPath(), fast.getPath(), 2.0f, d));
        // Double speed turns two seconds into one, within 0.15.
        assertEquals(1.0, duration(fast), 0.15);
    }

    @Test
    public void pictureJobsConvertCropRatioAndRotate() throws Exception {
        File mkv = out("format.mkv");
        run(d -> MediaTasks.setVideoBitrate(clip.getPath(), mkv.getPath(), "mkv", d));
        assertEquals(2.0, duration(mkv), 0.15);

        File cropped = out("crop.mp4");
        run(d -> MediaTasks.cropVideo(clip.getPath(), cropped.getPath(), "160:120:10:10", d));
        // Read as width:height:x:y, 160:120:10:10 leaves a 160x120 picture.
        assertEquals(Arrays.toString(new int[]{160, 120}), Arrays.toString(size(cropped)));

        // the ratio screen: 1:1 out of 320x240, centred
        File square = out("square.mp4");
        run(d -> MediaTasks.scaleCropVideo(clip.getPath(), square.getPath(), "1:1", d));
        // A 1:1 frame from 320x240 keeps the full height, so both sides are 240.
        assertEquals(Arrays.toString(new int[]{240, 240}), Arrays.toString(size(square)));

        File turned = out("turned.mp4");
        run(d -> MediaTasks.transcodeWithFilter(clip.getPath(), turned.getPath(), "transpose=1", d));
        // A quarter turn swaps the sides: 320x240 becomes 240x320.
        assertEquals(Arrays.toString(new int[]{240, 320}), Arrays.toString(size(turned)));
    }

    @Test
    public void cropAndWatermarkTakeAPathWithSpaces() throws Exception {
        // The folder, the file and the outputs all have a space in their names, so each path has
        // to reach the job whole.
        File named = make(new File(tmp.newFolder("my videos"), "clip one.mp4"), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=1", "-c:v", "mpeg4");
        File cropped = out("crop one.mp4");
        run(d -> MediaTasks.cropVideo(named.getPath(), cropped.getPath(), "160:120:10:10", d));
        assertEquals(Arrays.toString(new int[]{160, 120}), Arrays.toString(size(cropped)));

        File mark = make(out("mark.png"), "-f", "lavfi", "-i", "color=c=blue@0.5:s=320x240", "-frames:v", "1");
        File marked = out("marked one.mp4");
        run(d -> MediaTasks.runCommand(FfmpegCommands.buildWatermarkCommand(named.getPath(), mark.getPath(), marked.getPath()), d));
        assertEquals(1.0, duration(marked), 0.15);
    }

    @Test
    public void cutJoinAndWatermarkJobs() throws Exception {
        File part = out("part.mp4");
        // Both times are one second, and the part is expected to last one of the clip's two
        // seconds.
        run(d -> MediaTasks.cutVideoSegment(clip.getPath(), part.getPath(), "00:00:01", "00:00:01", d));
        assertEquals(1.0, duration(part), 0.15);

        // the merge screen: each clip brought to the first one's format, then joined
        File other = make(out("other.mp4"), "-f", "lavfi", "-i", "testsrc2=size=640x360:rate=30:duration=1",
                "-f", "lavfi", "-i", "sine=d=1:sample_rate=22050", "-c:v", "mpeg4", "-c:a", "aac", "-shortest");
        File joined = out("joined.mp4");
        run(d -> MediaTasks.concatVideoFiles(Arrays.asList(clip.getPath(), other.getPath()), joined.getPath(), d));
        // Two seconds plus one give three, and the first clip's 320x240 is kept although the
        // second is 640x360 at 30 frames a second with 22050 Hz sound.
        assertEquals(3.0, duration(joined), 0.2);
        assertEquals(Arrays.toString(new int[]{320, 240}), Arrays.toString(size(joined)));

        // the watermark screen: the captured picture laid over the video
        File mark = make(out("mark.png"), "-f", "lavfi", "-i", "color=c=blue@0.5:s=320x240", "-frames:v", "1");
        File marked = out("marked.mp4");
        run(d -> MediaTasks.runCommand(FfmpegCommands.buildWatermarkCommand(clip.getPath(), mark.getPath(), marked.getPath()), d));
        assertEquals(2.0, duration(marked), 0.15);
        // The overlay keeps the clip's two seconds and its sound.
        assertNotNull(stream(marked, "audio"));
    }
}
