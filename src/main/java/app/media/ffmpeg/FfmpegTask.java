/*
 * Base class for the FFmpeg jobs. It holds the command string, the callback and shared flags that
 * subclasses fill in their constructors, plus a prepare hook and a cancel that stops FFmpeg work
 * without naming an execution.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.MediaInformation;

public class FfmpegTask {

    public static final boolean ENABLED = true;
    public String inputPath;
    public String command = "";
    public String outputPath;
    public MediaTasks.TaskCallback callback;

    public String[] parts;
    public MediaInformation mediaInformation = null;
    public boolean deleteTempAfter = false;

    // Hook for subclasses, called before the command runs; does nothing here
    public void prepare() {

    }

    public void cancel() {
        FFmpeg.cancel();
    }
}
