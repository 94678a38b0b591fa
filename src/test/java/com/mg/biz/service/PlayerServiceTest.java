/*
 * Checks that PlayerService plays an audio file it is pointed at and reports the file's length on
 * the "music" bus. The test makes a three-second sine tone with mobile-ffmpeg, starts the service
 * under Robolectric and sets its sourceUrl. It then posts a "play_music_pcm" option of type 1, and
 * the Listener collects every option posted back on that tag. The service is destroyed and the
 * listener removed even when an assertion fails.
 */
package com.mg.biz.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import app.player.model.OptionBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** PlayerService plays what it is given and reports on the "music" bus. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    public static class Listener {
        final List<OptionBuilder> events = new ArrayList<>();

        @Subscribe(tags = {@Tag("music")}, thread = EventThread.MAIN_THREAD)
        public void onMusic(OptionBuilder option) {
            events.add(option);
        }
    }

    @Test
    public void playsTheAudioAndReportsItsLength() {
        File song = new File(Environment.getExternalStorageDirectory(), "tts.mp3");
        // FFmpeg.execute returns 0 on success, and sine=d=3 gives 3 seconds of sound, so the
        // expected duration is 3000 ms.
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=d=3 " + song));
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class).create().startCommand(0, 1);
        Listener listener = new Listener();
        RxBus.get().register(listener);
        try {
            controller.get().sourceUrl = song.getPath();
            OptionBuilder play = new OptionBuilder("play_music_pcm");
            play.type = 1;
            RxBus.get().post("music", play);
            // Subscribers run on MAIN_THREAD, so replies reach events only once the main looper is
            // idled; without this the list stays empty.
            shadowOf(Looper.getMainLooper()).idle();

            OptionBuilder started = null;
            // The last "play_start" wins; if none arrived, started stays null and the duration
            // check throws NullPointerException.
            for (OptionBuilder e : listener.events) {
                if ("play_start".equals(e.action)) {
                    started = e;
                }
            }
            assertTrue(controller.get().playing);
            // Allows 100 ms either way: 2950 passes, 3150 fails.
            assertEquals(3000, started.duration, 100);
        } finally {
            RxBus.get().unregister(listener);
            controller.destroy();
        }
    }
}
