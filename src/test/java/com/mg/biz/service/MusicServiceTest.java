/*
 * Writes two 3 s tones into the external Music directory with mobile-ffmpeg and starts
 * MusicService with a Messenger. The test drives the service by posting OptionBuilder commands
 * under the "music" RxBus tag, idling the main looper after each post so that the delivery and the
 * service's replies run. The handler records arg1 of each message whose what is 2; after play and
 * then next, the recorded values must be 0 and 1. Pause must leave isPlaying false, and the
 * service is destroyed at the end.
 */
package com.mg.biz.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.hwangjr.rxbus.RxBus;
import com.my.mylib.BaseApplication;

import app.player.model.OptionBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** MusicService plays the device's songs as the "music" bus tells it and reports to its messenger. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MusicServiceTest {

    @Test
    public void playsTheListAndStepsToTheNextSong() {
        File music = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        // FFmpeg.execute returns 0 on success; the second tone is at 660 Hz, so the two files
        // differ.
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=d=3 " + new File(music, "a.mp3")));
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=f=660:d=3 " + new File(music, "b.mp3")));
        // Granted before the service is created, so reading the songs is not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final List<Integer> prepared = new ArrayList<>();
        // The handler runs on the main looper, so its messages arrive only when the test idles
        // that looper.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    prepared.add(msg.arg1);
                }
            }
        });
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MusicService.class).putExtra("messenger", messenger);
        // startCommand(0, 1) delivers the start intent carrying the messenger, with flags 0 and
        // start id 1.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, start).create().startCommand(0, 1);

        RxBus.get().post("music", new OptionBuilder("com.mg.gsd.musicplayer.play"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MusicService.isPlaying());

        // playMode is static, so this assignment stays for the rest of the process, not just this
        // service instance.
        MusicService.playMode = 2;
        RxBus.get().post("music", new OptionBuilder("com.mg.gsd.musicplayer.next"));
        shadowOf(Looper.getMainLooper()).idle();
        // Two recorded values, one from play and one from next, show that next moved on to a
        // second song.
        assertEquals(List.of(0, 1), prepared);

        RxBus.get().post("music", new OptionBuilder("com.mg.gsd.musicplayer.pause"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MusicService.isPlaying());
        service.destroy();
    }
}
