/*
 * Exercises both volume modes on one picked clip each: the default dB mode dragged to its lowest
 * value, and ratio mode after tapping m_model_tv. Each test checks the label, waits for the single
 * work and compares the mean volume of source and output; the first also follows the result
 * dialog's button to the broadcast it sends.
 */
package com.mg.gsd.ui.main.video;

import static com.mg.gsd.ui.ToolScreens.clip;
import static com.mg.gsd.ui.ToolScreens.drag;
import static com.mg.gsd.ui.ToolScreens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.meanVolume;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.prepared;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.topDialog;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mg.gsd.R;

import app.media.data.MediaItem;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: turn a picked video's sound down by 30 dB; it becomes a work. */
@RunWith(RobolectricTestRunner.class)
public class VideoVolumeActivityTest {

    @Test
    public void quietestSettingLowersTheSoundBy30dB() throws Exception {
        signedIn();
        File video = clip("volume-source.mp4");
        VideoVolumeActivity screen = Robolectric.buildActivity(VideoVolumeActivity.class).setup().get();
        idleUntil(() -> true);
        pick(screen, video);
        prepared(screen);

        SeekBar volume = screen.findViewById(R.id.m_volume_bar);
        // Dragging from the middle to x = 0 puts the bar at its minimum, which dB mode labels
        // -30db.
        drag(volume, volume.getWidth() / 2f, 0);
        assertEquals("-30db", ((TextView) screen.findViewById(R.id.m_value_tv)).getText().toString());
        screen.findViewById(R.id.m_change_tv).performClick();
        idleUntil(() -> works().size() == 1);

        MediaItem work = works().get(0);
        assertEquals(21, work.getAction());
        // Mean volume is in dB, so a 30 dB cut must lower it by 30, within 1.5 dB.
        assertEquals(meanVolume(video) - 30, meanVolume(new File(work.getFullPath())), 1.5);

        // "去查看" leads to the video works, where this work is listed
        topDialog().findViewById(R.id.positive).performClick();
        // The last broadcast the application sent must be the switch to the video works.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.mg.gsd.switch_work_video", sent.get(sent.size() - 1).getAction());
        assertEquals(1, work.getType());
    }

    @Test
    public void ratioModeScalesTheSoundByTheChosenRatio() throws Exception {
        signedIn();
        File video = clip("volume-ratio-source.mp4");
        VideoVolumeActivity screen = Robolectric.buildActivity(VideoVolumeActivity.class).setup().get();
        idleUntil(() -> true);
        pick(screen, video);
        prepared(screen);

        // Switching to ratio mode changes what the bar and the label stand for: the label now
        // shows the bar's progress as a plain number.
        screen.findViewById(R.id.m_model_tv).performClick();
        SeekBar volume = screen.findViewById(R.id.m_volume_bar);
        drag(volume, volume.getWidth() / 2f, volume.getWidth() / 4f);
        // The ratio is read back from the bar instead of assumed, since the step a quarter-width
        // drag lands on depends on the bar's layout.
        int ratio = volume.getProgress();
        assertEquals(String.valueOf(ratio), ((TextView) screen.findViewById(R.id.m_value_tv)).getText().toString());
        screen.findViewById(R.id.m_change_tv).performClick();
        idleUntil(() -> works().size() == 1);

        // the ratio scales the amplitude: 50 halves it, about -6 dB
        double expected = 20 * Math.log10(ratio / 100.0);
        // For example a ratio of 25 gives 20 * log10(0.25) ≈ -12.0 dB.
        assertEquals(meanVolume(video) + expected, meanVolume(new File(works().get(0).getFullPath())), 1.5);
    }
}
