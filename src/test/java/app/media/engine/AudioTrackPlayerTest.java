/*
 * Plays a raw PCM file through AudioTrackPlayer while a shadow AudioTrack listener counts every
 * byte written. After open, the duration is derived from the file length and the format. Playback
 * then runs on its own while the test advances the main looper until the stop event arrives. The
 * test then checks the order of events, that each byte was written exactly once, and that the
 * player is no longer playing.
 */
package app.media.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import media.player.PlayerListener;
import media.source.RandomAccessSource;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/** The raw PCM player of the player service: it streams a whole recording and reports the end. */
@RunWith(RobolectricTestRunner.class)
public class AudioTrackPlayerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Total bytes across all writes; it is atomic because the playback writes and the final read
     * on the test thread need not happen on the same thread.
     */
    private final AtomicInteger written = new AtomicInteger();
    private final ShadowAudioTrack.OnAudioDataWrittenListener counter =
            (track, data, format) -> written.addAndGet(data.length);

    @After
    public void stopCounting() {
        // The listener is registered on static shadow state, so removing it stops it from counting
        // the tracks of later tests.
        ShadowAudioTrack.removeAudioDataListener(counter);
    }

    @Test
    public void recordingIsPlayedToTheEndAndReported() throws Exception {
        // 0.75 s of 16 kHz mono 16-bit PCM, not a multiple of the player's buffer
        File pcm = tmp.newFile("rec.pcm");
        // 16000 samples per second × 2 bytes × 0.75 s = 24000 bytes, plus one odd byte so the data
        // ends on a partial buffer.
        byte[] samples = new byte[24001];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(samples);
        }
        ShadowAudioTrack.addAudioDataListener(counter);

        List<String> events = new ArrayList<>();
        AudioTrackPlayer player = new AudioTrackPlayer();
        player.init(null);
        player.setListener(new Events(events));
        // Arguments are the bit depth, sample rate and channel count (16-bit, 16000 Hz, mono) for
        // a 32000-bytes-per-second stream, so 24001 bytes last 750 ms.
        player.open(new RandomAccessSource(pcm.getPath(), 16, 16000, 1));
        assertEquals(750, player.getDuration());

        // At most 200 rounds, each of 20 ms of real time and 50 ms of main-looper time, before the
        // event order is checked.
        for (int i = 0; i < 200 && !events.contains("stop"); i++) {
            Thread.sleep(20);
            // the end is posted 200 ms after the last write: let the main clock run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Only opening, play and stop are expected, in that order; no prepared, pause or
        // completion event.
        assertEquals("[opening, play, stop]", events.toString());
        assertEquals("every byte once, none twice", samples.length, written.get());
        assertTrue(!player.isPlaying());
    }

    /**
     * Records each callback as a word for the event assertion; onReset records resume and
     * onPlayerRefresh records paused, while progress, song selection and source changes are
     * ignored.
     */
    private static final class Events implements PlayerListener {
        private final List<String> events;

        Events(List<String> events) {
            this.events = events;
        }

        @Override public void onPlay() { events.add("play"); }
        @Override public void onPlayerPause() { events.add("pause"); }
        @Override public void onPlayerStop() { events.add("stop"); }
        @Override public void onProgress(int currentTime, int total) { }
        @Override public void onPlayerPrepared() { events.add("prepared"); }
        @Override public void onPlayerOpening() { events.add("opening"); }
        @Override public void onReset() { events.add("resume"); }
        @Override public void onPlayerCompletion() { events.add("completion"); }
        @Override public void onPlayerRefresh() { events.add("paused"); }
        @Override public void onSongSelected(int position) { }
        @Override public void onSourceChanged(int position, String path) { }
    }
}
