/*
 * Runs the audio jobs of MediaTasks on generated tones and checks the results with TestMedia's
 * probes: codec, duration, bit rate, channels, tags and attached cover. Each test starts from a
 * fresh three-second 440 Hz stereo tone in its own folder. Most jobs report through a
 * TestMedia.Done whose await() returns a result with code 0 on success. The in-place volume change
 * and convertToPcm are checked through their files instead. One test repeats the tempo and edit
 * jobs under a German default locale, where numbers are written with a decimal comma.
 */
package app.media.ffmpeg;

import static app.media.ffmpeg.TestMedia.duration;
import static app.media.ffmpeg.TestMedia.stream;
import static com.mg.gsd.ui.ToolScreens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.make;
import static com.mg.gsd.ui.ToolScreens.meanVolume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.my.mylib.BaseApplication;
import com.my.mylib.player.bean.Mp3Info;

import app.media.playlist.PlaybackState;
import app.util2.audio.AudioResampler;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The audio jobs of the tool screens, through MediaTasks as the screens call it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MediaTasksAudioTest {
    /**
     * A new folder for each test, so output names can repeat between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private File song;

    @Before
    public void makeSong() throws Exception {
        // The tone is regenerated before every test because the volume test overwrites it in
        // place.
        song = make(new File(tmp.getRoot(), "song.mp3"), "-f", "lavfi", "-i", "sine=f=440:d=3", "-ac", "2");
    }

    /**
     * Only builds a path in the test folder; the file is created by the job.
     */
    private File out(String name) {
        return new File(tmp.getRoot(), name);
    }

    @Test
    public void volumeWithoutAnOutputReplacesTheInput() throws Exception {
        // With no callback, the only sign that the job is done is the input's size changing, so
        // the old size is kept for the wait.
        long size = song.length();
        double before = meanVolume(song);
        // A null output path makes the result replace the input; the gain is passed as the string
        // 2.0.
        MediaTasks.changeVolume(song.getPath(), null, "2.0", null);
        idleUntil(() -> song.length() != size);
        assertFalse(out("volume.mp4").exists());
        // Doubling the amplitude adds about 6 dB, and the assertion asks for more than 3 dB.
        assertTrue(meanVolume(song) > before + 3);
    }

    @Test
    public void formatSpeedVolumeBitrateAndChannelJobsWriteTheirFiles() throws Exception {
        File aac = out("format.aac");
        TestMedia.Done done = new TestMedia.Done();
        MediaTasks.extractAudio(song.getPath(), aac.getPath(), done);
        assertEquals(0, (int) done.await().code);
        assertEquals("已完成！", done.msg);
        assertEquals("aac", stream(aac, "audio").getString("codec_name"));

        File fast = out("fast.mp3");
        // Tempo 2.0 halves 3 s to 1.5 s; a new Done is made for each job so that each await sees
        // only that job's result.
        MediaTasks.changeAudioTempo(song.getPath(), fast.getPath(), 2.0f, done = new TestMedia.Done());
        assertEquals(0, (int) done.await().code);
        assertEquals(1.5, duration(fast), 0.15);

        File loud = out("loud.mp3");
        MediaTasks.changeVolume(song.getPath(), loud.getPath(), "2.0", done = new TestMedia.Done());
        assertEquals(0, (int) done.await().code);
        // A volume change leaves the length at 3 s.
        assertEquals(3.0, duration(loud), 0.15);

        File small = out("small.mp3");
        MediaTasks.setAudioBitrate(song.getPath(), small.getPath(), 32000, done = new TestMedia.Done());
        assertEquals(0, (int) done.await().code);
        // The bit rate must come within 1000 of the requested 32000.
        assertEquals(32000, stream(small, "audio").getInt("bit_rate"), 1000);

        File mono = out("mono.mp3");
        // The channel argument 4 is expected to give a one-channel file.
        MediaTasks.setAudioChannels(song.getPath(), mono.getPath(), 4, done = new TestMedia.Done());
        assertEquals(0, (int) done.await().code);
        assertEquals(1, stream(mono, "audio").getInt("channels"));
    }

    @Test
    public void cutRangeSilenceAndFadeJobs() throws Exception {
        // the cut screen: 0.5 s .. 2 s
        File cut = out("cut.mp3");
        TestMedia.Done done = new TestMedia.Done();
        // The range runs from 500 to 2000 ms, which gives 1.5 s.
        MediaTasks.cutAudio(song.getPath(), cut.getPath(), 500, 2000, done);
        assertEquals(0, (int) done.await().code);
        assertEquals(1.5, duration(cut), 0.1);

        // the edit screen: volume 1, speed 2, the range tail 1000 .. end 3000 ms
        File edited = out("edited.mp3");
        // Volume 1.0 and speed 2.0, then three zeros, then the range 1000 to 3000 ms: 2 s played
        // at double speed gives 1.0 s.
        MediaTasks.cutAudioWithVolumeAndSpeed(song.getPath(), edited.getPath(), 1.0f, 2.0f, 0, 0, 0, 1000, 3000, done = new TestMedia.Done());
        assertEquals(0, (int) done.await().code);
        assertEquals(1.0, duration(edited), 0.1);

        // the extract screen: from 1 s, 1.5 s long
        File range = out("range.mp3");
        // Start and length are given in seconds as floats: from 1 s, 1.5 s long.
        MediaTasks.extractAudioRange(song.getPath(), range.getPath(), 1f, 1.5f, done = new TestMedia.Done());
        assertEquals(0, (int) done.await().code);
        assertEquals(1.5, duration(range), 0.1);

        File silence = out("silence.mp3");
        MediaTasks.generateSilence(2f, silence.getPath(), done = new TestMedia.Done());
        assertEquals(0, (int) done.await().code);
        assertEquals(2.0, duration(silence), 0.1);

        File faded = out("faded.mp3");
        // A fade keeps the full 3 s length.
        MediaTasks.fadeAudio(song.getPath(), faded.getPath(), 1, 2, 1, done = new TestMedia.Done());
        assertEquals(0, (int) done.await().code);
        assertEquals(3.0, duration(faded), 0.1);
    }

    @Test
    public void tempoAndEditJobsWorkUnderACommaDecimalLocale() throws Exception {
        Locale saved = Locale.getDefault();
        // Under this locale 1.5 formats as 1,5; the expected lengths are still 3 / 1.5 = 2.0 s,
        // and the 2 s range at speed 2 gives 1.0 s.
        Locale.setDefault(Locale.GERMANY);
        try {
            File fast = out("fast.mp3");
            TestMedia.Done done = new TestMedia.Done();
            MediaTasks.changeAudioTempo(song.getPath(), fast.getPath(), 1.5f, done);
            assertEquals(0, (int) done.await().code);
            assertEquals(2.0, duration(fast), 0.15);

            File edited = out("edited.mp3");
            MediaTasks.cutAudioWithVolumeAndSpeed(song.getPath(), edited.getPath(), 0.5f, 2.0f, 0, 0, 0, 1000, 3000, done = new TestMedia.Done());
            assertEquals(0, (int) done.await().code);
            assertEquals(1.0, duration(edited), 0.1);
        } finally {
            // The default locale is restored in finally so later tests are not affected even when
            // an assertion fails.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void coverAndTagsAreWritten() throws Exception {
        // A single 64×64 red frame serves as the cover image.
        File cover = make(out("cover.png"), "-f", "lavfi", "-i", "color=c=red:s=64x64", "-frames:v", "1");
        File tagged = out("tagged.mp3");
        TestMedia.Done done = new TestMedia.Done();
        MediaTasks.writeMp3Tags(song.getPath(), tagged.getPath(), cover.getPath(), "Band", "Tone", "Album", "2024", "note", done);
        assertEquals(0, (int) done.await().code);
        // Only title and album are read back from the written tags.
        JSONObject tags = TestMedia.tags(tagged);
        assertEquals("Tone", tags.getString("title"));
        assertEquals("Album", tags.getString("album"));
        // The cover is checked as a video stream inside the mp3.
        assertNotNull("the cover is an attached picture", stream(tagged, "video"));
    }

    @Test
    public void recordedPcmBecomesMp3AndWav() throws Exception {
        // Raw signed 16-bit little-endian mono at 16 kHz: 2 s × 32000 bytes per second = 64000
        // bytes.
        File pcm = make(out("rec.pcm"), "-f", "lavfi", "-i", "sine=d=2", "-ac", "1", "-ar", "16000", "-f", "s16le");
        File mp3 = out("rec.mp3");
        // The duration is read right after this call, so the mp3 must already be written when it
        // returns.
        MediaTasks.convertToPcm(pcm.getPath(), mp3.getPath());
        assertEquals(2.0, duration(mp3), 0.1);

        // the audio screens wrap a recording in WAV in place, then convert it
        AudioResampler.resample(pcm.getPath(), pcm.getPath(), 16000, 1, 16);
        JSONObject wav = stream(pcm, "audio");
        assertEquals("pcm_s16le", wav.getString("codec_name"));
        assertEquals(16000, wav.getInt("sample_rate"));
        // 64000 bytes at 32000 bytes per second gives exactly 2.0 s, so the tolerance is tight.
        assertEquals(2.0, duration(pcm), 0.01);
    }

    @Test
    public void segmentsAreMixedOntoTheBase() throws Exception {
        // A 4 s silent stereo base at 44.1 kHz.
        File base = make(out("base.mp3"), "-f", "lavfi", "-i", "anullsrc=r=44100:cl=stereo", "-t", "4");
        Mp3Info one = new Mp3Info();
        one.setPath(song.getPath());
        one.setDuration(3000);
        Mp3Info pause = new Mp3Info();
        // Type 2 marks a pause segment, which has a duration but no path.
        pause.setType(2);
        pause.setDuration(1000);

        // the merge screen: segment, pause, segment on the silent base
        PlaybackState first = new PlaybackState(one);
        first.setVolume(1f);
        first.setSpeed(1f);
        // The gap state gets no volume or speed of its own.
        PlaybackState gap = new PlaybackState(pause);
        PlaybackState second = new PlaybackState(one);
        second.setVolume(0.5f);
        second.setSpeed(1f);
        File merged = out("merged.mp3");
        TestMedia.Done done = new TestMedia.Done();
        // 3 s + 1 s + 3 s = 7 s, longer than the 4 s base.
        MediaTasks.applyVideoOperations(base.getPath(), Arrays.asList(first, gap, second), tmp.getRoot().getPath(), merged.getPath(), done);
        assertEquals(0, (int) done.await().code);
        assertEquals(7.0, duration(merged), 0.2);

        // the concat screen: tracks back to back
        File joined = out("joined.mp3");
        // Two 3 s tracks back to back give 6 s.
        MediaTasks.mixWithMusic(base.getPath(), Arrays.asList(one, one), tmp.getRoot().getPath(), joined.getPath(), done = new TestMedia.Done());
        assertEquals(0, (int) done.await().code);
        assertEquals(6.0, duration(joined), 0.2);

        // the background-music screen: the background loops to 5 s, the voice starts at 1 s
        File mixed = out("mixed.mp3");
        // Volumes 0.5 and 1.0 are passed as strings, followed by the 1000 ms voice offset and the
        // 5 s length, so the mix lasts 5 s.
        MediaTasks.exportVideoWithSize(base.getPath(), song.getPath(), "0.5", "1.0", 1000, 5, mixed.getPath(), done = new TestMedia.Done());
        assertEquals(0, (int) done.await().code);
        assertEquals(5.0, duration(mixed), 0.2);
    }
}
