package app.media.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.StreamInformation;

import java.io.File;
import java.util.function.Consumer;

import org.json.JSONObject;

/** Facts of test media read back with ffprobe. */
final class TestMedia {
    private TestMedia() {
    }

    static double duration(File f) {
        return Double.parseDouble(FFprobe.getMediaInformation(f.getPath()).getDuration());
    }

    /** The container's tags (ffprobe -show_format), e.g. title, album. */
    static JSONObject tags(File f) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "quiet", "-print_format", "json", "-show_format", f.getPath())
                .redirectErrorStream(true).start();
        String json = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return new JSONObject(json).getJSONObject("format").optJSONObject("tags");
    }

    /** The first stream of the type ("audio", "video"), or null. */
    static JSONObject stream(File f, String type) {
        for (StreamInformation s : FFprobe.getMediaInformation(f.getPath()).getStreams()) {
            if (type.equals(s.getType())) {
                return s.getAllProperties();
            }
        }
        return null;
    }

    /** Runs a job with a new callback and checks that it ends with code 0. */
    static void run(Consumer<Done> job) throws InterruptedException {
        Done done = new Done();
        job.accept(done);
        done.await();
        assertEquals(done.msg, 0, (int) done.code);
    }

    /** A task's callback: idles the main looper (where the results arrive) until onResult. */
    static final class Done implements MediaTasks.TaskCallback {
        Integer code;
        String msg;

        @Override
        public void onResult(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public void onProgress(int progress) {
        }

        Done await() throws InterruptedException {
            for (int i = 0; i < 3000 && code == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (code == null) {
                    Thread.sleep(20);
                }
            }
            if (code == null) {
                throw new AssertionError("no result");
            }
            return this;
        }
    }
}
