/*
 * Makes a 2.5 s tone with title and artist tags in the shared Music folder through real ffmpeg. It
 * then checks that AudioPlayer and MediaUtil read the same facts back from the file: the prepared
 * duration, and the path, title, artist and duration of the one MediaStore row. The storage
 * permission is granted before the query.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import app.audio.player.AudioPlayer;
import app.util2.MediaUtil;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.my.mylib.player.bean.Mp3Info;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's media classes know the real files that ffmpeg makes. */
@RunWith(RobolectricTestRunner.class)
public class MediaHostTest {

    @Test
    public void durationIsReadFromTheFileAndTheMediaStoreListsIt() {
        File music = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
        // ffmpeg writes into the folder but does not create it.
        music.mkdirs();
        File song = new File(music, "tune.mp3");
        // The path goes into the command unquoted, which works only while it contains no spaces.
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=d=2.5 -metadata title=Tune -metadata artist=Band " + song));

        // 2500 ms expected, within 60 ms.
        assertEquals(2500, new AudioPlayer().prepareSource(song.getPath()), 60);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        List<Mp3Info> songs = MediaUtil.queryMp3Infos(RuntimeEnvironment.getApplication());
        // Only this file lies in the storage folder, so the query returns exactly one song.
        assertEquals(1, songs.size());
        assertEquals(song.getPath(), songs.get(0).getPath());
        assertEquals("Tune", songs.get(0).getTitle());
        assertEquals("Band", songs.get(0).getArtist());
        assertEquals(2500, songs.get(0).getDuration(), 60);
    }
}
