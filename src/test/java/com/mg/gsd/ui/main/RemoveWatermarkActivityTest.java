package com.mg.gsd.ui.main;

import static com.mg.gsd.ui.ToolScreens.clip;
import static com.mg.gsd.ui.ToolScreens.probe;
import static com.mg.gsd.ui.ToolScreens.save;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.mg.gsd.R;

import app.config2.StoragePaths;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Job 27: a copied share link is parsed by the server and its video downloaded as a work. */
@RunWith(RobolectricTestRunner.class)
public class RemoveWatermarkActivityTest {

    @Test
    public void sharedPageVideoIsDownloaded() throws Exception {
        signedIn();
        StandInServer web = StandInServer.get();
        // putFile returns the address the video is served at, and that address goes into the
        // page's og:video tag, so the page has to be built after the video is stored.
        String video = web.putFile("share.mp4", Files.readAllBytes(clip("shared.mp4").toPath()));
        // The page address is copied with words in front of it, so the pasted text is not a bare
        // address.
        String page = web.putFile("share.html", ("<html><head><meta property=\"og:video\" content=\"" + video
                + "\"></head></html>").getBytes(StandardCharsets.UTF_8));
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", "看这个视频 " + page));

        RemoveWatermarkActivity screen = Robolectric.buildActivity(RemoveWatermarkActivity.class).setup().get();
        // The paste control is clicked first, then the run control; save then supplies the name,
        // which becomes the file name under the works path.
        screen.findViewById(R.id.tv_copy_url).performClick();
        screen.findViewById(R.id.play_layout).performClick();
        save("去水印");

        File work = new File(StoragePaths.getWorksPath(), "去水印.mp4");
        // The duration is read from the first video stream; with the 0.2 tolerance, any value from
        // 1.8 to 2.2 seconds passes.
        assertEquals(2.0, Double.parseDouble(probe(work, "duration", "v:0")), 0.2);
        // Index 0 is taken as the work this run saved.
        assertEquals(16, works().get(0).getAction());
    }
}
