/*
 * Drives the option sheet from the cut screen on a three-second tone. Clicking the format label
 * opens SelectDialog, whose list holds seven formats. pick() clicks one row, confirms, and waits
 * for the sheet to go, after which the label shows the chosen option followed by >. The same
 * helper then chooses the second crop mode from the mode label.
 */
package app.dialog;

import static app.ui.Screens.find;
import static app.ui.Screens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.make;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.Screens;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.AudioCutActivity2;
import com.my.mylib.player.bean.Mp3Info;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The option sheet: the cut screen's 格式 and 模式 choices list their options and take the pick. */
@RunWith(RobolectricTestRunner.class)
public class SelectDialogTest {

    /**
     * Waits for the sheet, clicks the row at position option, confirms with the sure button, then
     * waits until the sheet is removed so the caller reads the label only after it has been
     * updated.
     */
    static void pick(AudioCutActivity2 cut, int option) throws InterruptedException {
        idleUntil(() -> find(cut.getSupportFragmentManager(), SelectDialog.class) != null);
        SelectDialog sheet = find(cut.getSupportFragmentManager(), SelectDialog.class);
        ListView list = sheet.getView().findViewById(R.id.select_list);
        // The row is built directly by the adapter for that position, and its root view's click is
        // what selects the option.
        list.getAdapter().getView(option, null, list).findViewById(R.id.root).performClick();
        sheet.getView().findViewById(R.id.m_sure_tv).performClick();
        // Waiting for removal also keeps the next pick from finding the sheet that is still
        // closing.
        idleUntil(() -> find(cut.getSupportFragmentManager(), SelectDialog.class) == null);
    }

    @Test
    public void optionsAreListedAndThePickedOneIsTaken() throws Exception {
        Screens.grantStorage();
        Screens.agreedAndInitialised();
        File f = make(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"), "-f", "lavfi", "-i", "sine=d=3");
        Mp3Info song = new Mp3Info();
        song.setPath(f.getPath());
        song.setName(f.getName());
        song.setDuration(3000);
        Bundle bundle = new Bundle();
        bundle.putSerializable("audios", new ArrayList<>(List.of(song)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioCutActivity2.class).putExtra("audio_bundle", bundle);
        AudioCutActivity2 cut = Robolectric.buildActivity(AudioCutActivity2.class, intent).setup().get();

        TextView format = cut.findViewById(R.id.tv_format_conversion);
        format.performClick();
        idleUntil(() -> find(cut.getSupportFragmentManager(), SelectDialog.class) != null);
        ListView formats = find(cut.getSupportFragmentManager(), SelectDialog.class).getView().findViewById(R.id.select_list);
        // Seven formats are listed; index 3 is wav, which the label shows followed by >.
        assertEquals(7, formats.getAdapter().getCount());
        pick(cut, 3);
        assertEquals("wav>", format.getText().toString());

        TextView mode = cut.findViewById(R.id.tv_crop_mode);
        mode.performClick();
        // Index 1 of the crop-mode list is picked, and the label then shows that mode's text with
        // >.
        pick(cut, 1);
        assertEquals("删除选中部分>", mode.getText().toString());
    }
}
