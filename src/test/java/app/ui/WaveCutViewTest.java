/*
 * Opens AudioCutActivity2 on a generated 10-second tone, drags the wave view's left handle to the
 * centre, and checks the selection fields and the result text. The draw helper renders the view
 * into a real bitmap canvas, and the touch helper dispatches synthetic one-pointer events at
 * mid-height. The order matters: the view must be laid out with a non-zero width and drawn once
 * before leftRect and viewWidth are read.
 */
package app.ui;

import static app.ui.Screens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.make;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.AudioCutActivity2;
import com.my.mylib.player.bean.Mp3Info;
import com.my.mylib.view.WaveCutView2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cut screen's wave range: dragging the start handle to the middle selects the second half. */
@RunWith(RobolectricTestRunner.class)
public class WaveCutViewTest {

    /**
     * Draws into an offscreen ARGB_8888 bitmap of the view's size; createBitmap throws for a width
     * or height of 0, so the view must be laid out first.
     */
    static void draw(WaveCutView2 view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Builds a one-pointer event at x and half the view's height, with the same down and event
     * time, and recycles it after dispatch.
     */
    static void touch(WaveCutView2 view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggedStartHandleNarrowsTheSelection() throws Exception {
        Screens.grantStorage();
        Screens.agreedAndInitialised();
        // sine=d=10 makes a 10 s tone, matching the 10000 ms duration set on the Mp3Info below.
        File f = make(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"), "-f", "lavfi", "-i", "sine=d=10");
        Mp3Info song = new Mp3Info();
        song.setPath(f.getPath());
        song.setName(f.getName());
        song.setDuration(10000);
        Bundle bundle = new Bundle();
        bundle.putSerializable("audios", new ArrayList<>(List.of(song)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioCutActivity2.class).putExtra("audio_bundle", bundle);
        AudioCutActivity2 cut = Robolectric.buildActivity(AudioCutActivity2.class, intent).setup().visible().get();
        WaveCutView2 wave = cut.findViewById(R.id.m_cut_view);
        // The width stays 0 until layout has run on the main looper, and the draw helper needs a
        // non-zero size.
        idleUntil(() -> wave.getWidth() > 0);
        draw(wave);

        float middle = wave.viewWidth / 2f;
        // Pressing at the left handle's centre grabs it; moving to half the view width should put
        // the start at about half of 10000 ms, which is 5000 ms.
        touch(wave, MotionEvent.ACTION_DOWN, wave.leftRect.centerX());
        touch(wave, MotionEvent.ACTION_MOVE, middle);
        draw(wave);
        touch(wave, MotionEvent.ACTION_UP, middle);

        assertEquals(10000, wave.endDuration);
        // The 700 ms tolerance absorbs handle size and pixel rounding, while the end must stay
        // exactly at the full 10000 ms.
        assertEquals(5000, wave.startDuration, 700);
        String shown = ((TextView) cut.findViewById(R.id.result_tv)).getText().toString();
        // Strips everything but digits and dots, so a label such as "5.0s" parses to 5.0.
        float seconds = Float.parseFloat(shown.replaceAll("[^0-9.]", ""));
        assertEquals(5.0, seconds, 0.7);
    }
}
