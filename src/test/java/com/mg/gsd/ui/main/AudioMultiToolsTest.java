/*
 * Exercises the screens that cut, merge, mix and join audio, using sine songs made by AudioJobs.
 * The tests set positions directly on views, such as WaveCutView2 durations, seek bars and list
 * footers, rather than through gestures. They then press the screen's action and read back the one
 * work that save confirms, checking its length or loudness with ffmpeg. Two merge tests start a
 * preview first and use the screen's processed flag to know when that preview's merge has ended.
 * setUp signs a fresh user in and makes the 4 s song each test starts from.
 */
package com.mg.gsd.ui.main;

import static com.mg.gsd.ui.main.AudioJobs.click;
import static com.mg.gsd.ui.main.AudioJobs.info;
import static com.mg.gsd.ui.main.AudioJobs.picked;
import static com.mg.gsd.ui.main.AudioJobs.recording;
import static com.mg.gsd.ui.main.AudioJobs.save;
import static com.mg.gsd.ui.main.AudioJobs.seconds;
import static com.mg.gsd.ui.main.AudioJobs.song;
import static com.mg.gsd.ui.main.AudioJobs.withAudios;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;
import com.my.mylib.view.WaveCutView2;

import app.dialog.SelectDialog;
import app.media.data.MediaItem;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The tools that cut, join or lay audios over each other. */
@RunWith(RobolectricTestRunner.class)
public class AudioMultiToolsTest {
    private File song;

    @Before
    public void setUp() throws Exception {
        AudioJobs.signIn();
        song = song("song.mp3", 4);
    }

    /** Picks row `row` of the bottom list dialog and confirms it. */
    private static void choose(AudioCutActivity2 screen, int row) {
        // Found by its fragment tag, so the crop mode click must already have shown the dialog.
        SelectDialog dialog = (SelectDialog) screen.getSupportFragmentManager().findFragmentByTag("select_dialog");
        ListView list = dialog.listView;
        // Builds a row view from the adapter and clicks its root to choose that row.
        list.getAdapter().getView(row, null, list).findViewById(R.id.root).performClick();
        dialog.getDialog().findViewById(R.id.m_sure_tv).performClick();
        // Runs the work posted by the confirm before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void waveCutKeepsTheSelection() throws Exception {
        AudioCutActivity2 screen = Robolectric.buildActivity(AudioCutActivity2.class, withAudios(AudioCutActivity2.class, song)).setup().get();
        WaveCutView2 wave = screen.findViewById(R.id.m_cut_view);
        // Selection runs from 1000 ms to 2500 ms, so the kept part is 1.5 s long.
        wave.setStartDur(1000);
        wave.setEndDur(2500);
        click(screen, R.id.confirm);
        MediaItem work = save();
        assertEquals(3, work.getAction());
        assertEquals(1.5, seconds(work.getFullPath()), 0.2);
    }

    /** Opens the cutter on the intent's audio, deletes its first second and saves. */
    private static MediaItem deleteTheFirstSecond(Intent audio) throws Exception {
        AudioCutActivity2 screen = Robolectric.buildActivity(AudioCutActivity2.class, audio).setup().get();
        WaveCutView2 wave = screen.findViewById(R.id.m_cut_view);
        // Selects 0 to 1000 ms. Row 1 of the crop mode dialog deletes the selection, leaving 4 - 1
        // = 3 s of the song.
        wave.setStartDur(0);
        wave.setEndDur(1000);
        click(screen, R.id.tv_crop_mode);
        choose(screen, 1);
        click(screen, R.id.confirm);
        return save();
    }

    @Test
    public void waveCutDeletesASelectionThatStartsAtZero() throws Exception {
        MediaItem work = deleteTheFirstSecond(withAudios(AudioCutActivity2.class, song));
        assertEquals(3, seconds(work.getFullPath()), 0.2);
    }

    @Test
    public void waveCutDeletesFromARecording() throws Exception {
        // picked builds the picker's result intent, and setClass turns it into a launch intent for
        // the cutter.
        Intent intent = picked(recording()).setClass(RuntimeEnvironment.getApplication(), AudioCutActivity2.class);
        ((Mp3Info) intent.getBundleExtra("audio_bundle").getParcelableArrayList("audios").get(0)).setDuration(2000);
        // The raw 2 s recording has its duration set by hand to 2000 ms, so deleting its first
        // second leaves 1 s.
        MediaItem work = deleteTheFirstSecond(intent);
        assertEquals(1, seconds(work.getFullPath()), 0.2);
    }

    @Test
    public void mergeJoinsTheAudiosWithABlank() throws Exception {
        File other = song("other.mp3", 2);
        AudioMergeActivity screen = Robolectric.buildActivity(AudioMergeActivity.class, withAudios(AudioMergeActivity.class, song, other)).setup().get();
        ListView list = screen.findViewById(R.id.m_merge_lv);
        // The blank button sits in the list's last row, built here from the adapter.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.findViewById(R.id.tv_add_blank_audio).performClick();
        click(screen, R.id.confirm);
        MediaItem work = save();
        assertEquals(1, work.getAction());
        // The expected 11 s is the 4 s and 2 s songs plus the blank, which therefore adds 5 s.
        assertEquals(11, seconds(work.getFullPath()), 0.3);
    }

    @Test
    public void mergeAfterAPreviewTakesTheBlankAddedSince() throws Exception {
        File other = song("other.mp3", 2);
        AudioMergeActivity screen = Robolectric.buildActivity(AudioMergeActivity.class, withAudios(AudioMergeActivity.class, song, other)).setup().get();
        click(screen, R.id.play_layout);
        // Waits for the preview's merge to end before the blank is added. The saved work must
        // include the blank added after the preview, so it is still 11 s long.
        AudioJobs.until(() -> screen.processed);
        ListView list = screen.findViewById(R.id.m_merge_lv);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.findViewById(R.id.tv_add_blank_audio).performClick();
        click(screen, R.id.confirm);
        MediaItem work = save();
        assertEquals(11, seconds(work.getFullPath()), 0.3);
    }

    @Test
    public void leavingWhileAPreviewIsMergedEndsQuietly() throws Exception {
        File other = song("other.mp3", 2);
        ActivityController<AudioMergeActivity> controller = Robolectric.buildActivity(AudioMergeActivity.class, withAudios(AudioMergeActivity.class, song, other)).setup();
        AudioMergeActivity screen = controller.get();
        click(screen, R.id.play_layout);
        // Destroys the screen while the preview merge is running. The test passes when processed
        // still becomes true and nothing throws.
        controller.pause().stop().destroy();
        AudioJobs.until(() -> screen.processed);
    }

    @Test
    public void mergeRowSetToOneAndAHalfEndsSooner() throws Exception {
        File other = song("other.mp3", 2);
        AudioMergeActivity screen = Robolectric.buildActivity(AudioMergeActivity.class, withAudios(AudioMergeActivity.class, song, other)).setup().get();
        ListView list = screen.findViewById(R.id.m_merge_lv);
        SeekBar speed = list.getAdapter().getView(0, null, list).findViewById(R.id.sb_speed);
        // Progress 150 stands for the x1.50 speed on row 0.
        speed.setProgress(150);
        // Setting progress in code does not call onStopTrackingTouch, so the listener is called by
        // hand to apply the speed.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        click(screen, R.id.confirm);
        // The check below wants the 3.0 to 3.8 s stretch to be more than 30 dB quieter than 1.0 to
        // 1.8 s, because that stretch falls in the gap between the sped-up song and the next row.
        MediaItem work = save();
        // the 4 s song at x1.50 ends at 2.67 s; the next row still starts at 4 s
        assertTrue(AudioJobs.level(work.getFullPath(), 3.0, 0.8) < AudioJobs.level(work.getFullPath(), 1.0, 0.8) - 30);
    }

    @Test
    public void mixLaysTheBackgroundUnderTheRecording() throws Exception {
        File background = song("bg.mp3", 3);
        // as the recorder's save opens it with the new recording
        Activity recorder = Robolectric.setupActivity(Activity.class);
        // launchWithAudio only records an intent on the host, and the mix screen is built from
        // that intent.
        AudioMixActivity.launchWithAudio(recorder, info(song));
        AudioMixActivity screen = Robolectric.buildActivity(AudioMixActivity.class, shadowOf(recorder).getNextStartedActivity()).setup().get();
        click(screen, R.id.add_bg_audio);
        // Answers the add_bg_audio request with result code 1000 and the background song.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), 1000, picked(background));
        click(screen, R.id.export);
        MediaItem work = save();
        assertEquals(4, work.getAction());
        // the recording's length rounded up to whole seconds, plus both 5 s delays
        assertEquals(Math.ceil(seconds(song.getPath())) + 10, seconds(work.getFullPath()), 0.3);
    }

    @Test
    public void concatJoinsTheAudiosForAVip() throws Exception {
        // The paid sign-in comes before the screen opens, so the join is allowed.
        AudioJobs.vip();
        File other = song("other.mp3", 2);
        AudioConcatActivity screen = Robolectric.buildActivity(AudioConcatActivity.class, withAudios(AudioConcatActivity.class, song, other)).setup().get();
        click(screen, R.id.confirm);
        MediaItem work = save();
        assertEquals(1, work.getAction());
        // 4 s plus 2 s, with no blank in between.
        assertEquals(6, seconds(work.getFullPath()), 0.3);
    }
}
