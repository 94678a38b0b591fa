package host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The FFmpeg host as the app's tasks use it: command strings, callbacks and return codes. */
@RunWith(RobolectricTestRunner.class)
public class FfmpegHostTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Integer[] returnCode = new Integer[1];

    /** Idles the main looper until the execute callback has arrived. */
    private int awaitReturnCode() throws InterruptedException {
        for (int i = 0; i < 1500 && returnCode[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return returnCode[0];
    }

    @Test
    public void commandStringIsSplitAtUnquotedSpacesAndQuotesAreDropped() throws Exception {
        assertArrayEquals(new String[]{"-i", "/a b/it's.mp3", "-af", "volume=2", "xy zw", "say \"hi\""},
                FFmpeg.parseArguments(" -i \"/a b/it's.mp3\"  -af 'volume=2'  x\"y z\"w 'say \"hi\"' "));

        // a template as the tasks write it: double spaces, a quoted path with a space
        File dir = tmp.newFolder("my music");
        File out = new File(dir, "tone out.mp3");
        FFmpeg.executeAsync("-f lavfi -i sine=d=1.5  -ab 128000.000000 \"" + out + "\"", (id, rc) -> returnCode[0] = rc);
        Thread.sleep(100);
        assertNull("the callback waits for the main looper", returnCode[0]);
        assertEquals(0, awaitReturnCode());
        assertEquals(1.5, Double.parseDouble(FFprobe.getMediaInformation(out.getPath()).getDuration()), 0.1);
    }

    @Test
    public void cancelledJobReports255AndAFailedOneFfmpegsCode() throws Exception {
        File out = new File(tmp.getRoot(), "long.wav");
        long id = FFmpeg.executeAsync("-re -f lavfi -i sine=d=60 " + out, (executionId, rc) -> returnCode[0] = rc);
        Thread.sleep(500);
        FFmpeg.cancel(id);
        assertEquals(255, awaitReturnCode());

        // an output that exists without -y: ffmpeg does not ask and ends with its code 1
        assertTrue(out.exists());
        assertEquals(1, FFmpeg.execute("-f lavfi -i sine=d=1 " + out));
    }
}
