/*
 * Opens AudioMergeActivity with two generated 3-second tones and works the MergeAdapter rows
 * directly through getView. Clicking the down arrow on row 0 swaps the two tracks. The start-time
 * picker, a dialog of RecyclerView wheels, is then confirmed after scrolling, and the row's offset
 * is checked. A second picker sets an end of 1 s 0 ms, which lies before the 1200 ms start, and
 * the row's duration must stay unchanged.
 */
package app.ui.adapter;

import static app.ui.Screens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.make;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.Screens;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.AudioMergeActivity;
import com.my.mylib.player.bean.Mp3Info;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The merge editor's rows: move a track down, pick its start on the time wheels; an end before it is refused. */
@RunWith(RobolectricTestRunner.class)
public class MergeAdapterTest {

    /**
     * Writes a 3 s sine tone into external Music and wraps it in an Mp3Info whose duration is set
     * to the same 3000 ms.
     */
    static Mp3Info song(String name) throws Exception {
        File f = make(new File(Environment.getExternalStorageDirectory(), "Music/" + name), "-f", "lavfi", "-i", "sine=d=3");
        Mp3Info info = new Mp3Info();
        info.setPath(f.getPath());
        info.setName(name);
        info.setDuration(3000);
        return info;
    }

    @Test
    public void rowMovesDownAndItsStartTimeIsPicked() throws Exception {
        Screens.grantStorage();
        Screens.agreedAndInitialised();
        ArrayList<Mp3Info> songs = new ArrayList<>();
        songs.add(song("one.mp3"));
        songs.add(song("two.mp3"));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("audios", songs);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioMergeActivity.class).putExtra("audio_bundle", bundle);
        AudioMergeActivity merge = Robolectric.buildActivity(AudioMergeActivity.class, intent).setup().get();
        ListView list = merge.findViewById(R.id.m_merge_lv);
        MergeAdapter rows = merge.audioAdapter;
        assertEquals("one.mp3", rows.getItems().get(0).getInfo().getName());

        // A null convertView makes the adapter inflate a fresh row for position 0, so each lookup
        // reflects the current order.
        rows.getView(0, null, list).findViewById(R.id.m_down_music_iv).performClick();
        assertEquals("two.mp3", rows.getItems().get(0).getInfo().getName());

        // 开始: minute 0, second 1, 200 ms on the wheels -> the row starts 1200 ms in
        View row = rows.getView(0, null, list);
        row.findViewById(R.id.time_view_start).performClick();
        // The picker appears as a dialog; ShadowDialog records the latest one shown, and the wait
        // lasts until it is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        ((RecyclerView) picker.findViewById(R.id.rv_time_second)).scrollToPosition(1);
        ((RecyclerView) picker.findViewById(R.id.rv_time_millisecond)).scrollToPosition(4);
        picker.findViewById(R.id.tv_ui_confirm).performClick();
        idleUntil(() -> !picker.isShowing());
        // Offset holds the chosen start in ms; the name check shows that the moved row, not the
        // other one, received it.
        assertEquals(1200, rows.getItems().get(0).getOffset());
        assertEquals("two.mp3", rows.getItems().get(0).getInfo().getName());

        // an end before the start is refused: the row keeps its end
        long end = rows.getItems().get(0).getDuration();
        rows.getView(0, null, list).findViewById(R.id.time_view_end).performClick();
        // The end picker must be a new dialog, so the wait is for a latest dialog other than the
        // start picker.
        idleUntil(() -> ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing());
        Dialog endPicker = ShadowDialog.getLatestDialog();
        ((RecyclerView) endPicker.findViewById(R.id.rv_time_second)).scrollToPosition(1);
        ((RecyclerView) endPicker.findViewById(R.id.rv_time_millisecond)).scrollToPosition(0);
        // 1 s and 0 ms is 1000 ms, earlier than the 1200 ms start, so confirming this end is
        // expected to be rejected.
        endPicker.findViewById(R.id.tv_ui_confirm).performClick();
        idleUntil(() -> !endPicker.isShowing());
        // Duration serves as the row's end here and must equal the value read before the refused
        // pick.
        assertEquals(end, rows.getItems().get(0).getDuration());
    }
}
