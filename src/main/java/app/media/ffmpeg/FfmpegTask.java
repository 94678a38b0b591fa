package app.media.ffmpeg;

/**
 * Shared state for the ffmpeg tasks. Each subclass builds command and starts it in its
 * constructor.
 */
public class FfmpegTask {

    public static final boolean ENABLED = true;
    public String inputPath;
    public String command = "";
    public String outputPath;
    public FfmpegCallbacks.ProgressListener callback;

    public String[] parts;
    public d.f.a.o session = null;
    public boolean deleteTempAfter = false;

    // Hook for subclasses, called before the command runs; does nothing here
    public void prepare() {

    }

    public void cancel() {
        d.f.a.h_2.b();
    }
}
