/*
 * Feeds known samples through a shadowed AudioRecord into RecordService and reads each recorded
 * segment back from disk. Every segment must be a WAV with a 44-byte header at 16000 Hz whose data
 * is exactly the samples fed. PageState posts on the "record" tag drive the service through a
 * start (sent twice), a change to state 3, a start with a second argument of 1 and a destroy. The
 * Listener records the names of "refresh" posts and counts PcmBuffer posts. tearDown detaches both
 * the listener and the microphone so later tests start clear.
 */
package com.mg.biz.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.mylib.BaseApplication;

import ad.report.PageState;
import app.config2.StoragePaths;
import app.player.model.CouponHolder;
import app.player.model.PcmBuffer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/** RecordService writes what the microphone gives into numbered segments, as the recorders expect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RecordServiceTest {

    /** A microphone that gives the queued samples, then silence of length 0 until more come. */
    static class FedMicrophone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Filled by the test thread and emptied by whatever thread reads the AudioRecord while
         * record() waits, which is why every access is synchronized.
         */
        final List<Short> queue = new ArrayList<>();

        synchronized void feed(short[] samples) {
            for (short s : samples) {
                queue.add(s);
            }
        }

        synchronized boolean drained() {
            return queue.isEmpty();
        }

        @Override
        public synchronized int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
            // Never waits, whatever blocking says: asked for 1024 with 300 queued, it copies 300
            // and returns 300; with nothing queued it returns 0.
            int n = Math.min(size, queue.size());
            for (int i = 0; i < n; i++) {
                // remove(0) takes from the front, so samples come out in the order they were fed.
                buf[offset + i] = queue.remove(0);
            }
            return n;
        }
    }

    public static class Listener {
        final List<String> refresh = new ArrayList<>();
        int buffers;

        @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
        public void onRefresh(CouponHolder holder) {
            refresh.add(holder.name);
        }

        @Subscribe(tags = {@Tag("record")}, thread = EventThread.MAIN_THREAD)
        public void onRecordData(PcmBuffer buffer) {
            buffers++;
        }
    }

    private final FedMicrophone microphone = new FedMicrophone();
    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        RxBus.get().unregister(listener);
        // Without this, an AudioRecord in a later test would still read from this microphone.
        ShadowAudioRecord.clearSource();
    }

    private static short[] samples(int count, int seed) {
        short[] s = new short[count];
        for (int i = 0; i < count; i++) {
            // For i = 0 and seed 1 this gives 1 - 10000 = -9999; every value lies in -10000..9999
            // and fits in a short.
            s[i] = (short) ((i * 37 + seed) % 20000 - 10000);
        }
        return s;
    }

    private void record(short[] samples) throws InterruptedException {
        microphone.feed(samples);
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s. Drained means only that the samples were read from the microphone.
        while (!microphone.drained() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue(microphone.drained());
    }

    private static short[] segment(int index) throws Exception {
        // The name is the record path plus the index plus ".pcm", yet the checks below require WAV
        // content.
        byte[] bytes = Files.readAllBytes(new File(StoragePaths.getRecordPath() + index + ".pcm").toPath());
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(bytes, 8, 4, "US-ASCII"));
        // Offset 24 holds the sample rate, and offset 40 holds the data size, which must equal
        // everything after the 44-byte header.
        assertEquals(16000, buffer.getInt(24));
        assertEquals(bytes.length - 44, buffer.getInt(40));
        // Two bytes per sample, so a 6044-byte file yields 3000 samples.
        short[] pcm = new short[(bytes.length - 44) / 2];
        buffer.position(44);
        buffer.asShortBuffer().get(pcm);
        return pcm;
    }

    @Test
    public void eachSegmentHoldsWhatWasRecordedAfterItsWavHeader() throws Exception {
        ShadowAudioRecord.setSource(microphone);
        RxBus.get().register(listener);
        ServiceController<RecordService> service = Robolectric.buildService(RecordService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Creating the service must have posted exactly one refresh, named "start_record".
        assertEquals(Arrays.asList("start_record"), listener.refresh);

        short[] first = samples(3000, 1);
        RxBus.get().post("record", new PageState(1, 0));
        // a screen that posts its start twice still records one segment
        RxBus.get().post("record", new PageState(1, 0));
        record(first);
        // Sent before the second batch is fed, so those samples must land in the next segment.
        RxBus.get().post("record", new PageState(3, 0));

        short[] second = samples(1700, 5);
        RxBus.get().post("record", new PageState(2, 1));
        record(second);
        service.destroy();

        // The second batch sits at index 1, which proves the repeated start did not open an extra
        // segment.
        assertArrayEquals(first, segment(0));
        assertArrayEquals(second, segment(1));
        // PcmBuffer posts are delivered on the main thread, so it is idled before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.buffers > 0);
    }
}
