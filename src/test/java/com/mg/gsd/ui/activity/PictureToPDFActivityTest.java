/*
 * Two tests of PictureToPDFActivity. In the first, two picked pictures become a PDF work with no
 * save step, and the screen then finishes. In the second, storage permissions are denied just
 * before converting. The test answers Android's permission-request intent itself with both
 * permissions denied, then presses the negative button of the alert the screen shows. Afterwards
 * the progress dialog must be hidden and no work may exist.
 */
package com.mg.gsd.ui.activity;

import static com.mg.gsd.ui.ToolScreens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.pages;
import static com.mg.gsd.ui.ToolScreens.pick;
import static com.mg.gsd.ui.ToolScreens.picture;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.tapItem;
import static com.mg.gsd.ui.ToolScreens.topDialog;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.mg.gsd.R;

import app.media.data.MediaItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 24: two album pictures are uploaded and made into one PDF by the converter (stand-in server). */
@RunWith(RobolectricTestRunner.class)
public class PictureToPDFActivityTest {

    @Test
    public void twoPicturesBecomeATwoPagePdf() throws Exception {
        signedIn();
        PictureToPDFActivity screen = Robolectric.buildActivity(PictureToPDFActivity.class).setup().get();
        screen.findViewById(R.id.picture_add).performClick();
        // tapItem picks the entry at index 1 of the top dialog's list.
        tapItem(topDialog(), 1);
        pick(screen, picture("page1.png", "160x120", "red"), picture("page2.png", "160x120", "blue"));
        screen.findViewById(R.id.picture_switch_btn).performClick();
        // No save call is made: the work appears without one.
        idleUntil(() -> works().size() == 1);

        MediaItem work = works().get(0);
        assertEquals(38, work.getAction());
        assertEquals(4, work.getType());
        File pdf = new File(work.getFullPath());
        assertTrue(pdf.getPath(), pdf.getName().endsWith(".pdf"));
        // One page per picture, so two pictures make two pages.
        assertEquals(2, pages(pdf));
        idleUntil(screen::isFinishing);
    }

    /** Storage refused at convert: the waiting dialog goes away and nothing is made. */
    @Test
    public void refusedStorageTakesTheWaitingDialogAway() throws Exception {
        signedIn();
        PictureToPDFActivity screen = Robolectric.buildActivity(PictureToPDFActivity.class).setup().get();
        screen.findViewById(R.id.picture_add).performClick();
        tapItem(topDialog(), 1);
        pick(screen, picture("page1.png", "160x120", "red"));
        // Permissions are denied only after the picture is picked, so the refusal is met at the
        // convert step.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.picture_switch_btn).performClick();
        // Under Robolectric a permission request is an activity start, so the test waits for it
        // and then answers it.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent ask = shadowOf(screen).getNextStartedActivity();
        // The requested names are echoed back so the result matches the request, with one DENIED
        // entry for each of the two storage permissions.
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        shadowOf(Looper.getMainLooper()).idle();
        // Presses the negative button of the most recent alert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // progressDialog must be hidden once the refusal has been handled.
        assertFalse(screen.progressDialog.isShowing());
        assertEquals(0, works().size());
    }
}
