/*
 * Checks the app's ffmpeg tasks against real ffmpeg runs under Robolectric. sine() makes real
 * input files with FFmpeg.execute, and MediaTasks.fadeAudio then runs a task whose result reaches
 * the callback only when the paused main looper is idled. The callback writes into the code and
 * message fields, and awaitResult polls code, where null means no result yet. JUnit makes a new
 * instance for each test, so both fields start null, but a second task in the same test needs code
 * cleared first.
 */
package host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.media.ffmpeg.MediaTasks;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The FFmpeg host under the app's tasks: command strings, callbacks on the main looper, return codes. */
@RunWith(RobolectricTestRunner.class)
public class FfmpegHostTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Stays null until onResult runs; awaitResult stops at the first non-null value, so it must be
     * reset before waiting on another task.
     */
    private Integer code;
    private String message;

    private final MediaTasks.TaskCallback callback = new MediaTasks.TaskCallback() {
        @Override
        public void onResult(int c, String msg) {
            code = c;
            message = msg;
        }

        // Progress is ignored; these tests check only the final code and message.
        @Override
        public void onProgress(int progress) {
        }
    };

    /** Idles the main looper until the task's result has arrived. */
    private void awaitResult() throws InterruptedException {
        // At most 1500 rounds of 20 ms, about 30 s. The sleep gives the task's thread time to post
        // its result, and idle() runs what was posted on the main looper. If nothing arrives, the
        // loop simply ends, and unboxing the still-null code in a later assert throws.
        for (int i = 0; i < 1500 && code == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private File sine(File dir, String name, int seconds) {
        File file = new File(dir, name);
        // The lavfi sine source makes a tone lasting the given number of seconds. The path is
        // wrapped in double quotes so that spaces in folder or file names survive the argument
        // splitting shown in the first test.
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=d=" + seconds + " \"" + file + "\""));
        return file;
    }

    @Test
    public void commandStringIsSplitAtUnquotedSpacesAndQuotesAreDropped() throws Exception {
        // Runs of spaces, including leading and trailing ones, give no empty arguments. A quoted
        // part joins the text around it, so title="x y" becomes title=x y. Double quotes inside
        // single quotes are kept, as is the apostrophe inside double quotes.
        assertArrayEquals(new String[]{"-i", "/a b/it's.mp3", "-metadata", "title=x y", "say \"hi\""},
                FFmpeg.parseArguments(" -i \"/a b/it's.mp3\"  -metadata title=\"x y\" 'say \"hi\"' "));

        // the fade task quotes its input (here in a folder with a space) and asks for -loglevel quiet
        File dir = tmp.newFolder("my music");
        File in = sine(dir, "in put.mp3", 3);
        File out = new File(tmp.getRoot(), "faded.mp3");
        MediaTasks.fadeAudio(in.getPath(), out.getPath(), 1, 2, 1, callback);
        // Gives the task time to run, then checks that the callback still has not fired, because
        // it is delivered through the main looper, which Robolectric holds until idled.
        Thread.sleep(300);
        assertNull("the result waits for the main looper", code);
        awaitResult();
        assertEquals("已完成！", message);
        assertEquals(0, (int) code);
        // The faded output keeps the 3 s input length, to within 80 ms.
        assertEquals(3000, MediaTasks.getDuration(out.getPath()), 80);
    }

    @Test
    public void cancelledTaskReports255AndAFailedOneFfmpegsOwnCode() throws Exception {
        // A 120 s input keeps the task busy long enough for stopAllTasks to reach it while it is
        // still running.
        File in = sine(tmp.getRoot(), "long.mp3", 120);
        File out = new File(tmp.getRoot(), "faded.mp3");
        MediaTasks.fadeAudio(in.getPath(), out.getPath(), 1, 2, 1, callback);
        MediaTasks.stopAllTasks();
        awaitResult();
        assertEquals(255, (int) code);
        assertEquals("已取消！", message);

        // the template has no -y: an output that exists ends ffmpeg with its code 1
        code = null;
        // Creates taken.mp3 first, so the task's output already exists. code was cleared just
        // above, so awaitResult waits for this task instead of returning the cancel result at
        // once.
        sine(tmp.getRoot(), "taken.mp3", 1);
        MediaTasks.fadeAudio(in.getPath(), new File(tmp.getRoot(), "taken.mp3").getPath(), 1, 2, 1, callback);
        awaitResult();
        assertEquals(1, (int) code);
        assertEquals("执行失败，失败码：1", message);
    }
}
