/*
 * Drives three recording screens against a fake microphone installed through Robolectric's
 * ShadowAudioRecord. Each test opens a screen from a plain host activity, taps record, starts the
 * RecordService the screen asked for, waits until the microphone has handed out all its samples,
 * then taps again to stop and saves. The microphone and the service controller are fields shared
 * by setUp, the helpers and tearDown, so tearDown can destroy whatever service a test started.
 * Each saved work must last about one second, and the merge recorder must also hand the same file
 * back to its caller.
 */
package com.mg.gsd.ui.main;

import static com.mg.gsd.ui.main.AudioJobs.click;
import static com.mg.gsd.ui.main.AudioJobs.save;
import static com.mg.gsd.ui.main.AudioJobs.seconds;
import static com.mg.gsd.ui.main.AudioJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.mg.biz.service.RecordService;
import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;

import app.media.data.MediaItem;
import app.util2.DeviceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

/**
 * The recorders, fed by a microphone that gives one second of tone: each records, stops and saves,
 * and the saved work holds the recording.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordersTest {
    /** One second of 16 kHz tone, then nothing. */
    static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * 16000 samples at the 16000 Hz rate used in the sine below make exactly one second, and
         * this count only goes down.
         */
        int left = 16000;
        /**
         * Sample index; it keeps running across reads, so the wave stays continuous from one
         * buffer to the next.
         */
        int t;

        @Override
        public synchronized int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
            int n = Math.min(size, left);
            for (int i = 0; i < n; i++) {
                // A 440 Hz sine with a peak of 8000, well inside the range of a short.
                buf[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t++ / 16000.0));
            }
            left -= n;
            return n;
        }

        synchronized boolean done() {
            return left == 0;
        }
    }

    private final Microphone microphone = new Microphone();
    private Activity host;
    private ServiceController<RecordService> service;

    @Before
    public void setUp() throws Exception {
        AudioJobs.signIn();
        ShadowAudioRecord.setSource(microphone);
        host = Robolectric.setupActivity(Activity.class);
        // a save within five seconds of another is refused as a double tap; the process keeps the
        // time of the last one, and each test's clock starts again
        Field last = DeviceUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Passing a null target works only because the field is static.
        last.set(null, 0L);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        // Detaches the microphone so a later test's recorder does not read from this one.
        ShadowAudioRecord.clearSource();
    }

    /** Android starts the service the screen asked for; it then records until the tone is used up. */
    private void recordOneSecond(Activity screen) {
        // peek leaves the intent in the queue; its class is checked before the service is built
        // from it.
        Intent started = shadowOf(AudioJobs.app()).peekNextStartedService();
        assertEquals(RecordService.class.getName(), started.getComponent().getClassName());
        // Delivers the screen's own intent to the service, with no flags and start id 1.
        service = Robolectric.buildService(RecordService.class, started).create().startCommand(0, 1);
        // Waits until all 16000 samples are read, so the recording holds the whole second before
        // the next tap stops it.
        until(microphone::done);
    }

    private static void confirm(Dialog dialog, int id) {
        dialog.getWindow().findViewById(id).performClick();
        // Runs the work the click posted to the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records one second, optionally previews it, saves it and checks the saved work. */
    private void recordAndSave(boolean preview) {
        AudioJobs.vip();
        AudioRecorderActivity.launch(host);
        AudioRecorderActivity screen = Robolectric.buildActivity(AudioRecorderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        click(screen, R.id.start_record);
        recordOneSecond(screen);
        click(screen, R.id.start_record);
        if (preview) {
            click(screen, R.id.confirm_radio);
        }
        click(screen, R.id.save_record);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MediaItem work = save();
        assertEquals(11, work.getAction());
        // With a delta of 0.2, any length from 0.8 to 1.2 s passes.
        assertEquals(1, seconds(work.getFullPath()), 0.2);
    }

    @Test
    public void recorderSavesTheRecording() {
        recordAndSave(false);
    }

    @Test
    public void recorderSavesTheRecordingAfterAPreview() {
        recordAndSave(true);
    }

    @Test
    public void mergeRecorderReturnsTheSavedRecording() {
        RecordActivity3.launch(host);
        RecordActivity3 screen = Robolectric.buildActivity(RecordActivity3.class, shadowOf(host).getNextStartedActivity()).setup().get();
        click(screen, R.id.record_btn);
        recordOneSecond(screen);
        click(screen, R.id.record_btn);
        click(screen, R.id.yes);
        // A second dialog follows the yes tap; its button is pressed through confirm so the main
        // looper runs afterwards.
        confirm(ShadowDialog.getLatestDialog(), R.id.dialog_three_secondBtn);
        MediaItem work = save();
        assertEquals(11, work.getAction());
        assertEquals(1, seconds(work.getFullPath()), 0.2);
        // The screen must finish with result code 1000 and put the saved file first in the
        // "audios" list of the "audio_bundle" extra.
        assertEquals(1000, shadowOf(screen).getResultCode());
        ArrayList<Mp3Info> audios = shadowOf(screen).getResultIntent().getBundleExtra("audio_bundle").getParcelableArrayList("audios");
        assertEquals(work.getFullPath(), audios.get(0).getPath());
    }

    @Test
    public void recordVariantSavesTheRecording() {
        RecordActivity.launch(host);
        RecordActivity screen = Robolectric.buildActivity(RecordActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        click(screen, R.id.record_btn);
        recordOneSecond(screen);
        click(screen, R.id.record_btn);
        click(screen, R.id.yes);
        MediaItem work = save();
        assertEquals(11, work.getAction());
        assertEquals(1, seconds(work.getFullPath()), 0.2);
    }
}
