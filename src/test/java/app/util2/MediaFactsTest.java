/*
 * Generates MP4 files with ffmpeg in a temporary folder and checks the duration reader, the
 * displayed size readers and copyFileWithNewMd5. The video is stored at 320x240 and tagged with a
 * 90 degree rotation, so the reported width and height must come out swapped. The copy must hash
 * differently from the source yet keep the same 2 s length.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.media.ffmpeg.MediaTasks;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The media facts the screens read before a job (length, shown size) and the MD5 tool's copy. */
@RunWith(RobolectricTestRunner.class)
public class MediaFactsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs ffmpeg with the given args between fixed flags and the output path: -nostdin keeps it
     * off the console, -v error limits its output, and -y overwrites an existing file. The merged
     * output is drained before waitFor, so a full pipe cannot stall the process, and a non-zero
     * exit fails the test.
     */
    private File make(String name, String... args) throws Exception {
        File out = new File(tmp.getRoot(), name);
        // Five fixed flags plus the output path: args fill slots 5 through length-2.
        String[] cmd = new String[args.length + 6];
        cmd[0] = "ffmpeg";
        cmd[1] = "-nostdin";
        cmd[2] = "-v";
        cmd[3] = "error";
        cmd[4] = "-y";
        System.arraycopy(args, 0, cmd, 5, args.length);
        cmd[cmd.length - 1] = out.getPath();
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return out;
    }

    @Test
    public void lengthShownSizeAndNewMd5CopyOfAVideo() throws Exception {
        // a portrait phone video: stored 320x240 with a 90 degree turn
        File stored = make("stored.mp4", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=2", "-c:v", "mpeg4");
        // Stream copy keeps the encoded frames as they are and only adds the rotate tag to the
        // first video stream.
        File video = make("phone.mp4", "-i", stored.getPath(), "-c", "copy", "-metadata:s:v:0", "rotate=90");

        assertEquals(2000, MediaTasks.getDuration(video.getPath()), 100);
        assertEquals(240, FileUtils.getVideoWidth(video.getPath()));
        assertEquals(320, FileUtils.getVideoHeight(video.getPath()));

        File copy = new File(tmp.getRoot(), "copy.mp4");
        FileUtils.copyFileWithNewMd5(video.getPath(), copy.getPath());
        assertNotEquals(FileUtils.getMd5(video), FileUtils.getMd5(copy));
        assertEquals(2000, MediaTasks.getDuration(copy.getPath()), 100);
    }
}
