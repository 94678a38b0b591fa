/*
 * Checks the export panel's save-to-phone action on a work whose file already sits in gsd/works
 * under external storage. The panel is opened with the work in its "data" extra and the button is
 * clicked; the alert that follows must end with the file's path, and its negative button must
 * finish the panel. The main looper is idled after each click so posted dialog work runs.
 */
package com.mg.gsd.ui.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.mg.gsd.R;
import com.my.mylib.BaseApplication;

import app.media.data.MediaItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 28: "save to phone" on a work shows where the file is and closes the panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ExportActivityTest {

    @Test
    public void saveToPhoneShowsTheWorkLocationAndCloses() throws Exception {
        // mkdirs and a three-byte file give the panel a real file to point at; the test never
        // reads its content.
        File dir = new File(Environment.getExternalStorageDirectory(), "gsd/works");
        dir.mkdirs();
        Files.write(new File(dir, "我的作品.mp3").toPath(), new byte[]{1, 2, 3});
        MediaItem work = new MediaItem();
        // The path ends in a slash and the name and format are kept apart; the message must show
        // the three joined as gsd/works/我的作品.mp3.
        work.setPath(dir.getPath() + "/");
        work.setName("我的作品");
        work.setFormat(".mp3");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportActivity.class).putExtra("data", work);
        ActivityController<ExportActivity> controller = Robolectric.buildActivity(ExportActivity.class, intent).setup();
        ExportActivity panel = controller.get();
        panel.findViewById(R.id.export_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.endsWith("gsd/works/我的作品.mp3"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.isFinishing());
    }
}
