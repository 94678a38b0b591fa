package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import app.audio.player.AudioPlayer;
import app.oblerio.music.Song;
import app.oblerio.music.SongScanner;

import com.arthenica.mobileffmpeg.FFmpeg;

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
        music.mkdirs();
        File song = new File(music, "Band-Tune.mp3");
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=d=2.5 -metadata artist=Band " + song));

        assertEquals(2500, new AudioPlayer().prepareSource(song.getPath()), 60);

        List<Song> songs = SongScanner.scanSongs(RuntimeEnvironment.getApplication());
        assertEquals(1, songs.size());
        assertEquals(song.getPath(), songs.get(0).path);
        assertEquals(2500, songs.get(0).duration, 60);
        assertTrue(songs.get(0).size > 2000);
    }
}
