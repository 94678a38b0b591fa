/*
 * Builds the preview screen from a view intent for a one-second mp3 made in the cache folder and
 * reads the dialogs it shows through ShadowAlertDialog. Nothing grants storage between the two
 * opens, so the second open finds the permission already asked for.
 */
package app.permission;

import static app.ui.Screens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.make;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import app.ui.Screens;

import com.mg.gsd.ui.main.PreViewFilesActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Opening a file from outside: storage is explained first, then asked for; asked twice, settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    /**
     * setup runs the screen through create, start and resume, so the first dialog is already up
     * when this returns.
     */
    static PreViewFilesActivity open(File file) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))
                .setClass(RuntimeEnvironment.getApplication(), PreViewFilesActivity.class);
        return Robolectric.buildActivity(PreViewFilesActivity.class, view).setup().get();
    }

    @Test
    public void rationaleThenSystemRequestThenSettings() throws Exception {
        Screens.agreedAndInitialised();
        File song = make(new File(RuntimeEnvironment.getApplication().getCacheDir(), "in/song.mp3"), "-f", "lavfi", "-i", "sine=d=1");

        PreViewFilesActivity first = open(song);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        // Title and message are compared with the screen's own text; the message need only contain
        // the given phrase.
        assertEquals("权限说明", shadowOf(rationale).getTitle().toString());
        assertTrue(shadowOf(rationale).getMessage().toString().contains("存储权限"));
        // The positive button leads on to the system request, which Robolectric records as a
        // started activity whose extra names the permissions asked for.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        Intent ask = shadowOf(first).getNextStartedActivity();
        // Read and write storage are both asked for, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));

        // asked before: the user is sent to the app's settings, and the screen closes
        PreViewFilesActivity second = open(song);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要权限", shadowOf(settings).getTitle().toString());
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Closing goes through the looper, so the test idles until isFinishing turns true before
        // asserting it.
        idleUntil(second::isFinishing);
        assertTrue(second.isFinishing());
    }
}
