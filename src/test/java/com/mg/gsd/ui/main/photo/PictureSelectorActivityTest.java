/*
 * Follows a picture from the gallery to a cover file. A plain activity asks the selector for a cut
 * image at a given path. The selector's gallery request is answered with a generated 800x600
 * picture. The crop request it starts next is run in a real crop activity, whose result is fed
 * back. Native graphics mode lets the bitmaps really be decoded and encoded. The selector must
 * then finish with its image-selected result, and the cover must measure 512 by 512.
 */
package com.mg.gsd.ui.main.photo;

import static com.mg.gsd.ui.ToolScreens.contentUri;
import static com.mg.gsd.ui.ToolScreens.picture;
import static com.mg.gsd.ui.ToolScreens.probe;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mg.gsd.R;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Job 31: a gallery picture, cropped square, is written where the caller asked (a cover image). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureSelectorActivityTest {

    @Test
    public void galleryPictureIsCroppedToTheCover() throws Exception {
        signedIn();
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.jpg");
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The selector is started for a result from the caller, and its intent is taken from the
        // caller's shadow so it carries the same extras.
        PictureSelectorActivity.startWithCut(caller, cover.getPath(), true);
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();

        selector.findViewById(R.id.choice_pic).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery result goes back on the gallery intent with a content URI for the generated
        // picture, and the selector then starts its crop request.
        shadowOf(selector).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(contentUri(picture("face.png", "800x600", "yellow"))));
        ShadowActivity.IntentForResult crop = shadowOf(selector).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The cropper's result code and intent are passed back to the selector, as the system
        // would do on a device.
        shadowOf(selector).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        assertTrue(selector.isFinishing());
        assertEquals(PictureSelectorActivity.RESULT_IMAGE_SELECTED, shadowOf(selector).getResultCode());
        // probe prints width and height on separate lines, hence the newline; the 800x600 source
        // ends up as a 512 square.
        assertEquals("512\n512", probe(cover, "width,height", "v:0"));
    }
}
