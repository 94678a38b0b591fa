/*
 * Checks the home menu's audio editing screens from start to end. Each test opens a screen with an
 * intent carrying an Mp3Info for a 4 s sine song and presses its action. AudioJobs.save then
 * confirms the name dialog and returns the stored work, which is probed for its action code, bit
 * rate or length. setUp signs in with a fresh database before each test, so save's check for
 * exactly one stored work holds.
 */
package com.mg.gsd.ui.main;

import static com.mg.gsd.ui.main.AudioJobs.audioStream;
import static com.mg.gsd.ui.main.AudioJobs.click;
import static com.mg.gsd.ui.main.AudioJobs.info;
import static com.mg.gsd.ui.main.AudioJobs.save;
import static com.mg.gsd.ui.main.AudioJobs.seconds;
import static com.mg.gsd.ui.main.AudioJobs.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.audio.AudioCutActivity;

import app.db.DbManager;
import app.media.data.MediaItem;
import app.util2.SpUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home menu's audio tools: the multi-mode editor and the simple cut, opened with the menu's audio. */
@RunWith(RobolectricTestRunner.class)
public class AudioEditToolsTest {
    /**
     * Made anew by setUp for each test and passed to the screens through info.
     */
    private File song;

    @Before
    public void setUp() throws Exception {
        AudioJobs.signIn();
        song = song("song.mp3", 4);
    }

    /**
     * Taps the bar at a fraction of its width with a down event and an up event 10 ms apart at the
     * same point. For example, 0.25 on a 400 px bar touches x = 100. There is no move event, so
     * the view sees a tap rather than a drag.
     */
    private static void touch(View bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() * fraction;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void compressionSavesAt64Kbps() throws Exception {
        // The "title" extra picks the editor's mode. The same string is the key of the trial
        // counter set in the next test.
        Intent intent = new Intent(AudioJobs.app(), AudioEditActivity.class).putExtra("title", "音频压缩").putExtra("audio", (Parcelable) info(song));
        AudioEditActivity screen = Robolectric.buildActivity(AudioEditActivity.class, intent).setup().get();
        click(screen, R.id.confirm);
        MediaItem work = save();
        assertEquals(18, work.getAction());
        // The bit rate must be 64000 within 4000, and the length must stay at 4 s within 0.2 s, so
        // compression does not trim the song.
        assertEquals(64000, audioStream(work.getFullPath()).getInt("bit_rate"), 4000);
        assertEquals(4, seconds(work.getFullPath()), 0.2);
    }

    @Test
    public void usedUpTrialsStopTheEditor() throws Exception {
        // three saves of this mode were made before: the free tries are used up for a non-VIP
        SpUtils.putInt(AudioJobs.app(), "音频压缩", 3);
        Intent intent = new Intent(AudioJobs.app(), AudioEditActivity.class).putExtra("title", "音频压缩").putExtra("audio", (Parcelable) info(song));
        AudioEditActivity screen = Robolectric.buildActivity(AudioEditActivity.class, intent).setup().get();
        click(screen, R.id.confirm);
        // With the counter at 3, confirm shows a toast reporting zero tries left and stores no
        // work.
        assertEquals("当前功能剩余试用次数：0", ShadowToast.getTextOfLatestToast());
        assertTrue(DbManager.getInstance().getWorks().isEmpty());
    }

    @Test
    public void cutSavesTheChosenRange() throws Exception {
        Intent intent = new Intent(AudioJobs.app(), AudioCutActivity.class).putExtra("audio", (Parcelable) info(song));
        AudioCutActivity screen = Robolectric.buildActivity(AudioCutActivity.class, intent).setup().get();
        View range = screen.findViewById(R.id.rsb_video_cut);
        // A tap at a quarter and another at three quarters set the two ends of the range. On the 4
        // s song that is 1 s to 3 s, which gives the 2 s result checked below.
        touch(range, 0.25f);
        touch(range, 0.75f);
        click(screen, R.id.m_change_tv);
        MediaItem work = save();
        assertEquals(3, work.getAction());
        assertEquals(2, seconds(work.getFullPath()), 0.2);
    }
}
