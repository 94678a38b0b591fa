/*
 * Runs each job on a two-second clip of test pattern and tone and checks the result's length or
 * size with ffprobe, then checks that the mix job reports a non-zero code instead of succeeding
 * when its video input is plain text.
 */
package app.media.ffmpeg;

import static app.media.ffmpeg.TestMedia.duration;
import static app.media.ffmpeg.TestMedia.run;
import static app.media.ffmpeg.TestMedia.stream;
import static com.mg.gsd.ui.ToolScreens.make;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MediaTasks entries no screen calls yet: reverse, two-clip join, waveform, speed, PCM to MP3, mix. */
@RunWith(RobolectricTestRunner.class)
public class MediaTasksUncalledTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private File out(String name) {
        return new File(tmp.getRoot(), name);
    }

    @Test
    public void uncalledEntriesStillDoTheirJob() throws Exception {
        // Two seconds of 160x120 video with a tone; -shortest ends the file with the shorter
        // input.
        File clip = make(out("clip.mp4"), "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25:duration=2",
                "-f", "lavfi", "-i", "sine=d=2", "-c:v", "mpeg4", "-c:a", "aac", "-shortest");

        File reversed = out("reversed.mp4");
        run(d -> MediaTasks.reverseMedia(clip.getPath(), reversed.getPath(), d));
        assertEquals(2.0, duration(reversed), 0.15);

        File pair = out("pair.mp4");
        run(d -> MediaTasks.concatVideoPair(clip.getPath(), clip.getPath(), pair.getPath(), d));
        // The same clip joined to itself: 2 plus 2 gives 4 seconds, within 0.2.
        assertEquals(4.0, duration(pair), 0.2);

        File wave = out("wave.png");
        run(d -> MediaTasks.generateWaveform(clip.getPath(), wave.getPath(), 300, 80, d));
        assertEquals(300, stream(wave, "video").getInt("width"));

        File fast = out("fast.mp4");
        run(d -> MediaTasks.changeVideoSpeed(clip.getPath(), fast.getPath(), 2f, d));
        // Double speed halves the two seconds to one.
        assertEquals(1.0, duration(fast), 0.15);

        // Raw 16-bit little-endian mono samples at 16000 Hz, with no container around them.
        File pcm = make(out("rec.pcm"), "-f", "lavfi", "-i", "sine=d=2", "-ac", "1", "-ar", "16000", "-f", "s16le");
        File mp3 = out("rec.mp3");
        run(d -> MediaTasks.pcmToMp3(pcm.getPath(), mp3.getPath(), "1.0", d));
        // A tolerance of 0.1 around 1.9 accepts 1.8 to 2.0 seconds for the two-second tone.
        assertEquals(1.9, duration(mp3), 0.1);
    }

    @Test
    public void mixIntoAFileThatIsNoVideoReportsAFailure() throws Exception {
        File notes = out("notes.mp4");
        Files.write(notes.toPath(), "not a video".getBytes());
        File sound = make(out("sound.mp3"), "-f", "lavfi", "-i", "sine=d=1");
        TestMedia.Done done = new TestMedia.Done();
        // Called without run, which would demand code 0; the code is read after await instead and
        // must not be 0.
        MediaTasks.mixAudioIntoVideo(notes.getPath(), "1.0", sound.getPath(), out("mixed.mp4").getPath(), done);
        assertNotEquals(0, (int) done.await().code);
    }
}
