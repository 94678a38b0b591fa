package app.media.ffmpeg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.StreamInformation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/** Test media made with Debian's ffmpeg (lavfi sources), facts read back with ffprobe. */
final class TestMedia {
    private TestMedia() {
    }

    /** Runs ffmpeg with args, then the output path. */
    static File make(File out, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out.getPath());
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new AssertionError(log);
        }
        return out;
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
