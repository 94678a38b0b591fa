/*
 * Drives AudioSelectActivity, MusicSelectActivity and MixSettingActivity from a bare host
 * activity. Each test calls a screen's static starter on the host, builds the screen from the
 * intent the host recorded, chooses an entry and confirms. A picker started for an action opens
 * the next tool, which is checked through its started intent. A picker started for a result sets
 * code 1000 with the choice in "audio_bundle". Files are made with FFmpeg in the music, download
 * or other folders before a picker opens, so its lists can find them.
 */
package com.mg.gsd.ui.main;

import static com.mg.gsd.ui.main.AudioJobs.click;
import static com.mg.gsd.ui.main.AudioJobs.song;
import static com.mg.gsd.ui.main.AudioJobs.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;

import app.config2.StoragePaths;
import app.db.DbManager;
import app.media.data.MediaItem;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The pickers: the audio picker's tabs, the music list and the speed panel. */
@RunWith(RobolectricTestRunner.class)
public class AudioPickersTest {
    /**
     * A plain activity used only as the caller whose started intents are read back.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        AudioJobs.signIn();
        host = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Reads the chosen Mp3Info list from the "audio_bundle" extra of a result or next-screen
     * intent.
     */
    private static ArrayList<Mp3Info> audios(Intent intent) {
        return intent.getBundleExtra("audio_bundle").getParcelableArrayList("audios");
    }

    /** The list of the tab with this title (the fragments are tagged by class and title). */
    private static ListView list(AudioSelectActivity picker, String tag) {
        // Idles first so that a fragment switched in by a tab click is attached before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // Each tag is the fragment class name followed by the tab title, as in
        // "LocalMusicFragment媒体库".
        return picker.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.music_list);
    }

    private static View confirmOf(ListView list) {
        // Looks for confirm beside the list, in the list's parent view.
        return ((View) list.getParent()).findViewById(R.id.confirm);
    }

    @Test
    public void mediaLibrarySongGoesToTheVolumeTool() {
        File file = song("song.mp3", 3);
        // With action 7 the picker passes the choice on to AudioVolumeActivity instead of
        // returning it.
        AudioSelectActivity.startForAction(host, 7);
        AudioSelectActivity picker = Robolectric.buildActivity(AudioSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView songs = list(picker, "LocalMusicFragment媒体库");
        // The media library holds only the one song made above.
        assertEquals(1, songs.getAdapter().getCount());
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        confirmOf(songs).performClick();

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(AudioVolumeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(file.getPath(), audios(next).get(0).getPath());
    }

    @Test
    public void worksTabReturnsTheChosenWork() {
        File file = song("work.mp3", 3);
        MediaItem work = new MediaItem();
        work.setName("work");
        // The path is the folder with a trailing slash. The check below expects path, name and
        // format to join back into the song's path.
        work.setPath(file.getParent() + "/");
        work.setFormat(".mp3");
        work.setType(2);
        work.setAction(7);
        DbManager.getInstance().insertWork(work);
        // -1 starts the picker for a result rather than an action.
        AudioSelectActivity.startForActionResult(host, -1);
        AudioSelectActivity picker = Robolectric.buildActivity(AudioSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Switches to the works tab before its list is read.
        click(picker, R.id.se_clip);
        ListView works = list(picker, "ObleRioFragment作品");
        // Rows in this tab are chosen through their select_layout rather than by an item click.
        works.getChildAt(0).findViewById(R.id.select_layout).performClick();
        confirmOf(works).performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(1000, shadow.getResultCode());
        assertEquals(file.getPath(), audios(shadow.getResultIntent()).get(0).getPath());
    }

    @Test
    public void searchFindsTheSongByName() {
        song("sunrise.mp3", 3);
        File other = song("other.mp3", 3);
        AudioSelectActivity.startForActionResult(host, -1);
        AudioSelectActivity picker = Robolectric.buildActivity(AudioSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) picker.findViewById(R.id.search_edit)).setText("other");
        // The search runs on the typed "other", so only one of the two songs matches.
        click(picker, R.id.search_file);
        ListView found = list(picker, "SearchFragment搜索");
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(found.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        confirmOf(found).performClick();

        assertEquals(1000, shadowOf(picker).getResultCode());
        assertEquals(other.getPath(), audios(shadowOf(picker).getResultIntent()).get(0).getPath());
    }

    @Test
    public void downloadsAreListedByDay() {
        // The tune is placed in the app's download folder so the downloads tab lists it under a
        // day.
        File downloads = new File(StoragePaths.getDownloadPath());
        downloads.mkdirs();
        File tune = new File(downloads, "tune.mp3");
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=d=2 " + tune));
        AudioSelectActivity.startForActionResult(host, -1);
        AudioSelectActivity picker = Robolectric.buildActivity(AudioSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        click(picker, R.id.se_down);
        ExpandableListView days = (ExpandableListView) list(picker, "DownloadPageFragment下载库");
        // A single day group holds the one tune.
        assertEquals(1, days.getExpandableListAdapter().getGroupCount());
        // the day's header, then its file
        days.performItemClick(days.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        confirmOf(days).performClick();

        assertEquals(tune.getPath(), audios(shadowOf(picker).getResultIntent()).get(0).getPath());
    }

    @Test
    public void allFilesListsAudioAnywhereOnTheCard() {
        // A folder outside music and downloads, which only the all-files tab is expected to reach.
        File dir = new File(Environment.getExternalStorageDirectory(), "Voice/2024");
        dir.mkdirs();
        File memo = new File(dir, "memo.m4a");
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=d=2 " + memo));
        AudioSelectActivity.startForActionResult(host, -1);
        AudioSelectActivity picker = Robolectric.buildActivity(AudioSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        click(picker, R.id.se_all_folder);
        ListView files = list(picker, "AudioSelectFragment所有文件");
        // The all-files list fills later, so the test loops until it shows its one entry.
        until(() -> files.getAdapter().getCount() == 1);
        files.performItemClick(files.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        confirmOf(files).performClick();

        Mp3Info chosen = audios(shadowOf(picker).getResultIntent()).get(0);
        assertEquals(memo.getPath(), chosen.getPath());
        // The duration is read from the file itself: 2000 ms within 100.
        assertEquals(2000, chosen.getDuration(), 100);
    }

    @Test
    public void musicListOpensTheFormatTool() {
        File file = song("song.mp3", 3);
        // With 2, the list opens AudioFormatActivity with the chosen song, as the checks below
        // expect.
        MusicSelectActivity.launch(host, 2);
        MusicSelectActivity list = Robolectric.buildActivity(MusicSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView songs = list.findViewById(R.id.music_list);
        songs.getChildAt(0).findViewById(R.id.select_layout).performClick();
        click(list, R.id.confirm);

        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AudioFormatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(file.getPath(), audios(next).get(0).getPath());
    }

    @Test
    public void speedPanelReturnsTheChosenSpeed() {
        // Opens the panel with a value of 1.0.
        MixSettingActivity.launch(host, 1.0f);
        MixSettingActivity panel = Robolectric.buildActivity(MixSettingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((SeekBar) panel.findViewById(R.id.m_speed_bar)).setProgress(75);
        click(panel, R.id.ok);

        // The panel returns its own REQUEST_CODE as the result code.
        assertEquals(MixSettingActivity.REQUEST_CODE, shadowOf(panel).getResultCode());
        assertEquals(2.5f, shadowOf(panel).getResultIntent().getFloatExtra("volume", 0), 0.01f);
    }
}
