/*
 * Robolectric test that starting a second track through AudioPlayer ends the first MediaPlayer
 * (its shadow reaches END) and plays on a different instance. The tracks are real 3-second sine
 * files written by FFmpeg to external storage.
 */
package app.audio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    private static String tone(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // An FFmpeg return code of 0 means the file was written; anything else fails here, before
        // playback.
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=d=3 " + file));
        return file.getPath();
    }

    @Test
    public void aNewTrackReleasesThePlayingOne() {
        AudioPlayer player = new AudioPlayer();
        player.playAsync(tone("a.mp3"));
        // Runs the main looper's queued tasks so the asynchronous start has finished before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer first = player.getMediaPlayer();
        assertTrue(player.isPlaying());

        player.playAsync(tone("b.mp3"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertNotSame(first, player.getMediaPlayer());
        assertTrue(player.isPlaying());
    }
}
