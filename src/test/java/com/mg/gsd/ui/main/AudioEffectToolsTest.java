/*
 * Checks two screens opened with the picker's "audio_bundle" intent built by withAudios. One
 * changes the voice of a 4 s song; the other writes a cover picture and a title tag into it. Each
 * test presses confirm, lets AudioJobs.save accept the name dialog, and probes the saved file with
 * FFprobe for its action, length, tags or stream count.
 */
package com.mg.gsd.ui.main;

import static com.mg.gsd.ui.main.AudioJobs.click;
import static com.mg.gsd.ui.main.AudioJobs.format;
import static com.mg.gsd.ui.main.AudioJobs.save;
import static com.mg.gsd.ui.main.AudioJobs.seconds;
import static com.mg.gsd.ui.main.AudioJobs.song;
import static com.mg.gsd.ui.main.AudioJobs.withAudios;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.mg.gsd.R;

import app.media.data.MediaItem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tools that change a voice or a file's tags. */
@RunWith(RobolectricTestRunner.class)
public class AudioEffectToolsTest {
    private File song;

    @Before
    public void setUp() throws Exception {
        AudioJobs.signIn();
        song = song("song.mp3", 4);
    }

    @Test
    public void voiceChangeSavesTheSongWithTheChosenTone() throws Exception {
        AudioVoiceChangeActivity screen = Robolectric.buildActivity(AudioVoiceChangeActivity.class, withAudios(AudioVoiceChangeActivity.class, song)).setup().get();
        GridView tones = screen.findViewById(R.id.format_gridview);
        // 搞笑: pitched up by 1.6, so it also runs 1.6 times as fast
        tones.performItemClick(tones.getChildAt(0), 0, 0);
        click(screen, R.id.confirm);
        MediaItem work = save();
        assertEquals(6, work.getAction());
        // Expected length 4 / 1.6 = 2.5 s, within 0.3 s.
        assertEquals(4 / 1.6, seconds(work.getFullPath()), 0.3);
    }

    @Test
    public void coverAndTagsAreWrittenIntoTheSong() throws Exception {
        AudioAddCoverActivity screen = Robolectric.buildActivity(AudioAddCoverActivity.class, withAudios(AudioAddCoverActivity.class, song)).setup().get();
        click(screen, R.id.add_img);
        // the picture picker writes the chosen picture where it was told, then reports 1008
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        // The JPEG is written to the screen's own coverPath, and it must exist before the result
        // is delivered below.
        try (FileOutputStream out = new FileOutputStream(screen.coverPath)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers a result for the intent the add_img click started, with result code 0 and no
        // data. The screen therefore gets the picture only from the file at coverPath.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), 0, null);
        ((EditText) screen.findViewById(R.id.title_et)).setText("Morning");
        click(screen, R.id.confirm);
        MediaItem work = save();
        assertEquals(13, work.getAction());
        assertEquals("Morning", format(work.getFullPath()).getJSONObject("tags").getString("title"));
        // Two streams are expected: the audio and the embedded cover picture.
        assertEquals(2, AudioJobs.streams(work.getFullPath()));
        // Writing tags keeps the song whole, at more than 3.8 of its 4 s.
        assertTrue(seconds(work.getFullPath()) > 3.8);
    }
}
