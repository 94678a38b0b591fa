/*
 * Feeds a fake microphone into Robolectric's AudioRecord shadow, starts RecordTools from a
 * FragmentActivity with a record path and a listener, and waits until the whole second of tone has
 * been read before stopping. The listener's events arrive on the main looper, so the test idles it
 * to see prepare and start, then polls until onSuccess hands over the mp3 path.
 */
package app.record.audio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.arthenica.mobileffmpeg.FFprobe;
import com.my.mylib.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/** The screen recorder's microphone capture: PCM from the microphone, converted to an mp3 when stopped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RecordToolsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** One second of 44.1 kHz stereo tone, then nothing more. */
    static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Samples left to hand out, counting each channel: 44100 frames times two channels is one
         * second of stereo.
         */
        int left = 44100 * 2;
        /**
         * Frame counter that carries the 440 Hz sine on across calls.
         */
        int t;

        @Override
        public synchronized int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
            // Whole 4-byte stereo frames only, and no more than the bytes left: with 4096 asked
            // and plenty left, n is 4096.
            int n = Math.min(size / 4 * 4, left * 2);
            for (int i = 0; i < n; i += 4) {
                short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * t++ / 44100.0));
                // Both channels get the same 16-bit sample, low byte first.
                buf[offset + i] = buf[offset + i + 2] = (byte) v;
                buf[offset + i + 1] = buf[offset + i + 3] = (byte) (v >> 8);
            }
            // n bytes are n/2 samples, so 4096 bytes take 2048 off left; once left is 0, every
            // read returns 0.
            left -= n / 2;
            return n;
        }

        /**
         * Synchronized with the reads, which the recorder makes on its own thread while the test
         * polls here.
         */
        synchronized boolean done() {
            return left == 0;
        }
    }

    @After
    public void tearDown() {
        // Closes the recorder and removes the source so neither carries over into the next test.
        RecordTools.close();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aStoppedRecordingBecomesAnMp3() throws Exception {
        Microphone microphone = new Microphone();
        ShadowAudioRecord.setSource(microphone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> events = new ArrayList<>();
        final String[] mp3 = new String[1];
        RecordTools.initWithActivity(activity)
                .withRecordPath(tmp.getRoot().getPath())
                .withRecordListener(new InvisibleFragment.RecordListener() {
                    @Override
                    public void onPrepare() {
                        events.add("prepare");
                    }

                    @Override
                    public void onStart() {
                        events.add("start");
                    }

                    @Override
                    public void onError() {
                        events.add("error");
                    }

                    @Override
                    public void onSuccess(String path) {
                        mp3[0] = path;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("prepare", "start"), events);
        assertTrue(RecordTools.isRecording());

        long end = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds until the microphone has given out all its samples.
        while (!microphone.done() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        RecordTools.stopRecording();
        // The same deadline covers the conversion, with the main looper idled so onSuccess can
        // arrive.
        while (mp3[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(mp3[0], mp3[0].endsWith(".mp3") && new File(mp3[0]).length() > 0);
        // One second of tone in gives about one second of mp3, within 0.15.
        assertEquals(1.0, Double.parseDouble(FFprobe.getMediaInformation(mp3[0]).getDuration()), 0.15);
    }
}
