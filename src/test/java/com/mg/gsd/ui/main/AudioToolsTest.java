/*
 * Runs the single-audio screens on a four-second song made in setUp. Each screen is built from an
 * intent that withAudios makes, a control is set by a synthetic drag or a grid pick, confirm is
 * tapped, and the work returned by save() is checked for its action code, its length and stream
 * details read back from the file. The fade test first hosts the audio works list in a bare
 * activity, so the save must reach that list. The last helper runs one screen twice, first on a
 * recording and then on the picked song.
 */
package com.mg.gsd.ui.main;

import static com.mg.gsd.ui.main.AudioJobs.audioStream;
import static com.mg.gsd.ui.main.AudioJobs.click;
import static com.mg.gsd.ui.main.AudioJobs.format;
import static com.mg.gsd.ui.main.AudioJobs.picked;
import static com.mg.gsd.ui.main.AudioJobs.recording;
import static com.mg.gsd.ui.main.AudioJobs.save;
import static com.mg.gsd.ui.main.AudioJobs.seconds;
import static com.mg.gsd.ui.main.AudioJobs.song;
import static com.mg.gsd.ui.main.AudioJobs.until;
import static com.mg.gsd.ui.main.AudioJobs.withAudios;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mg.gsd.R;
import com.my.mylib.BaseApplication;

import app.media.data.MediaItem;
import app.ui.fragment.VideoWorkFragment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The one-audio tools opened from the picker or the file preview: each gets a real song, its
 * button is pressed, and the work it saves is read back (file in the works folder, its length and
 * format, its row).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioToolsTest {
    /**
     * Made fresh before each test as a four-second file named song.mp3.
     */
    private File song;

    @Before
    public void setUp() throws Exception {
        AudioJobs.signIn();
        song = song("song.mp3", 4);
    }

    private static void drag(View scale, float fraction) {
        long t = SystemClock.uptimeMillis();
        // Maps the fraction onto the width less 60 px at each end: on a 720 px scale, 0.75 gives
        // 60 + 600 × 0.75 = 510.
        float x = 60 + (scale.getWidth() - 120) * fraction;
        float y = scale.getHeight() / 2f;
        // Down, move and up at one spot, 10 ms apart, so the scale sees a full touch at that
        // position.
        scale.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void pick(Object activity, int gridId, int position) {
        GridView grid = ((android.app.Activity) activity).findViewById(gridId);
        // The grid must already have a child at that position; the position is also passed as the
        // item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void volumeSavesTheSongLouder() throws Exception {
        AudioVolumeActivity screen = Robolectric.buildActivity(AudioVolumeActivity.class, withAudios(AudioVolumeActivity.class, song)).setup().get();
        drag(screen.findViewById(R.id.volume_sw), 0.75f);
        click(screen, R.id.confirm);
        MediaItem work = save();
        assertEquals(7, work.getAction());
        assertEquals(".mp3", work.getFormat());
        // The change is in loudness only, so the length stays 4 s.
        assertEquals(4, seconds(work.getFullPath()), 0.2);
        assertEquals("mp3", format(work.getFullPath()).getString("format_name"));
    }

    @Test
    public void speedSavesTheSongFaster() throws Exception {
        AudioSpeedActivity screen = Robolectric.buildActivity(AudioSpeedActivity.class, withAudios(AudioSpeedActivity.class, song)).setup().get();
        drag(screen.findViewById(R.id.speed_sw), 1f);
        click(screen, R.id.confirm);
        MediaItem work = save();
        assertEquals(8, work.getAction());
        // A full drag turns a 4 s song into 1 s, which is four times as fast, within 0.2 s.
        assertEquals(1.0, seconds(work.getFullPath()), 0.2);
    }

    @Test
    public void channelSavesTheChosenMode() throws Exception {
        AudioTrackActivity screen = Robolectric.buildActivity(AudioTrackActivity.class, withAudios(AudioTrackActivity.class, song)).setup().get();
        // Grid cell 3 must give a mono file, checked by the channel count of its audio stream.
        pick(screen, R.id.format_gridview, 3);
        click(screen, R.id.confirm);
        MediaItem work = save();
        assertEquals(9, work.getAction());
        assertEquals(1, audioStream(work.getFullPath()).getInt("channels"));
        assertEquals(4, seconds(work.getFullPath()), 0.2);
    }

    @Test
    public void formatSavesTheChosenFormat() throws Exception {
        AudioFormatActivity screen = Robolectric.buildActivity(AudioFormatActivity.class, withAudios(AudioFormatActivity.class, song)).setup().get();
        // Grid cell 4 must give FLAC, checked both in the row's format and in the stream's codec.
        pick(screen, R.id.format_gridview, 4);
        click(screen, R.id.confirm);
        MediaItem work = save();
        assertEquals(2, work.getAction());
        assertEquals(".flac", work.getFormat());
        assertEquals("flac", audioStream(work.getFullPath()).getString("codec_name"));
        assertEquals(4, seconds(work.getFullPath()), 0.2);
    }

    @Test
    public void fadeLowersTheEndOfTheSongAndTheWorkIsListedUnderAudio() throws Exception {
        // 作品 → 音频, open while the work is saved: it reloads the audio works on the save's broadcast
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment audioWorks = VideoWorkFragment.newInstance("音频");
        // commitNow attaches the fragment at once, so its view exists before the fade screen
        // saves.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, audioWorks).commitNow();
        AudioFifoActivity screen = Robolectric.buildActivity(AudioFifoActivity.class, withAudios(AudioFifoActivity.class, song)).setup().get();
        click(screen, R.id.confirm);
        MediaItem work = save();
        assertEquals(5, work.getAction());
        assertEquals(4, seconds(work.getFullPath()), 0.2);
        // 3 s fade-out from second 1: the last half second is far quieter than the start of it
        assertTrue(AudioJobs.level(work.getFullPath(), 3.5, 0.5) < AudioJobs.level(work.getFullPath(), 1.0, 0.5) - 10);
        ListView list = audioWorks.getView().findViewById(R.id.music_list);
        // A single entry, the new work, shows that the fragment reloaded after the save.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(work.getId(), ((MediaItem) list.getAdapter().getItem(0)).getId());
    }

    /** Processes a recording, then a song picked on the same screen: the song must stay. */
    private void keepsTheSongPickedAfterARecording(Class<? extends AudioBaseActivity> type) throws Exception {
        // The screen opens on a recording first, not on the song.
        AudioBaseActivity screen = Robolectric.buildActivity(type, withAudios(type, recording())).setup().get();
        click(screen, R.id.confirm);
        until(() -> screen.processed);
        click(screen, R.id.change_audio);
        // Hands the picker intent straight back with code 1000 and the song, as if the user had
        // picked it.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), 1000, picked(song));
        click(screen, R.id.confirm);
        until(() -> screen.processed);
        assertTrue(song.isFile());
    }

    @Test
    public void speedKeepsTheSongPickedAfterARecording() throws Exception {
        keepsTheSongPickedAfterARecording(AudioSpeedActivity.class);
    }

    @Test
    public void volumeKeepsTheSongPickedAfterARecording() throws Exception {
        keepsTheSongPickedAfterARecording(AudioVolumeActivity.class);
    }
}
