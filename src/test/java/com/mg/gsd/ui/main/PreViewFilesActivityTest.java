/*
 * Opens the file preview screen with a view intent for a one-second MP3 under Music, passed as a
 * content URI of type audio/mpeg, and taps the 格式转换 entry. The screen must start the format tool
 * with an "audios" list whose first path is a byte-for-byte copy of the song in the temporary
 * folder.
 */
package com.mg.gsd.ui.main;

import static com.mg.gsd.ui.ToolScreens.contentUri;
import static com.mg.gsd.ui.ToolScreens.make;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.tapText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.my.mylib.player.bean.Mp3Info;

import app.config2.StoragePaths;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 30: an audio file opened with the app is copied in and handed to the chosen audio tool. */
@RunWith(RobolectricTestRunner.class)
public class PreViewFilesActivityTest {

    @SuppressWarnings("unchecked")
    @Test
    public void openedAudioGoesToFormatConversion() throws Exception {
        signedIn();
        File song = make(new File(Environment.getExternalStorageDirectory(), "Music/歌.mp3"), "-f", "lavfi", "-i", "sine=d=1");
        // A content URI, not a file path, so the screen reads the stream and writes its own copy.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(contentUri(song), "audio/mpeg")
                .setClass(RuntimeEnvironment.getApplication(), PreViewFilesActivity.class);
        PreViewFilesActivity panel = Robolectric.buildActivity(PreViewFilesActivity.class, view).setup().get();
        tapText(panel.getWindow().getDecorView(), "格式转换");

        Intent tool = shadowOf(panel).getNextStartedActivity();
        assertEquals(AudioFormatActivity.class.getName(), tool.getComponent().getClassName());
        ArrayList<Mp3Info> audios = (ArrayList<Mp3Info>) tool.getBundleExtra("audio_bundle").getSerializable("audios");
        File copy = new File(audios.get(0).getPath());
        // Canonical paths make two spellings of the same folder compare equal.
        assertEquals(new File(StoragePaths.getTmpPath()).getCanonicalPath(), copy.getParentFile().getCanonicalPath());
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(copy.toPath()));
    }
}
