/*
 * Runs the audio cut screen on a generated two-second tone with storage granted, the app
 * initialised, the home screen created and a user signed in, then confirms and answers the save
 * dialog. The typed name contains a slash, and a file of that name without the slash already
 * exists. The saved file must therefore land under the clean name plus _1. The stored work is then
 * read back through DbManager: one row, the new name, a full path equal to the moved file, and a
 * duration close to two seconds.
 */
package app.dialog;

import static app.ui.Screens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.make;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;

import app.config2.StoragePaths;
import app.db.DbManager;
import app.media.data.MediaItem;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** A tool's result is saved as a work: the file moves into the works folder under a free, clean name and its row is stored. */
@RunWith(RobolectricTestRunner.class)
public class SaveAsWorkTest {

    @Test
    public void namedResultMovesIntoWorksAndIsStored() throws Exception {
        // Sign-in has to happen before the save, because getWorks lists nothing while no user id
        // is set.
        Screens.grantStorage();
        Screens.agreedAndInitialised();
        Robolectric.buildActivity(com.mg.gsd.ui.home.HomeActivity.class).setup();
        Screens.signIn(7, "阿明");
        // make writes a file from generator arguments in ffmpeg style; here they produce a
        // two-second sine tone.
        File song = make(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"),
                "-f", "lavfi", "-i", "sine=d=2");
        Mp3Info info = new Mp3Info();
        info.setPath(song.getPath());
        info.setName(song.getName());
        info.setDuration(2000);
        ArrayList<Mp3Info> audios = new ArrayList<>(List.of(info));
        Bundle bundle = new Bundle();
        // The cut screen reads its input list as a serializable named audios inside a bundle named
        // audio_bundle.
        bundle.putSerializable("audios", audios);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioCutActivity2.class)
                .putExtra("audio_bundle", bundle);
        AudioCutActivity2 tool = Robolectric.buildActivity(AudioCutActivity2.class, intent).setup().get();

        // a work of that name is there already: the new one takes the first free name
        File taken = new File(StoragePaths.getWorksPath(), "我的作品.mp3");
        // An empty file is enough to occupy the name, which forces the _1 suffix.
        taken.createNewFile();

        tool.findViewById(R.id.confirm).performClick();
        // The save dialog appears asynchronously after confirm; waiting until it exists and is
        // showing avoids acting on an earlier dialog.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) save.getWindow().findViewById(R.id.titleId)).setText("我的/作品");
        save.getWindow().findViewById(R.id.okBtn).performClick();

        File saved = new File(StoragePaths.getWorksPath(), "我的作品_1.mp3");
        assertTrue(saved.isFile());
        List<MediaItem> works = DbManager.getInstance().getWorks();
        assertEquals(1, works.size());
        assertEquals("我的作品_1", works.get(0).getName());
        assertEquals(saved.getPath(), works.get(0).getFullPath());
        // The duration is in milliseconds; a two-second tone must come out above 1900.
        assertTrue(works.get(0).getDuration() > 1900);
        // Saving also closes the dialog.
        assertFalse(save.isShowing());
    }
}
