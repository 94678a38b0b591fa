// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.FFprobe (mobile-ffmpeg is served by no registry):
// reads a file's format and streams with Debian's ffprobe.
package com.arthenica.mobileffmpeg;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FFprobe {

    /** The file's media information, or null when ffprobe cannot read it. */
    public static MediaInformation getMediaInformation(String path) {
        try {
            // This stub starts an ffprobe executable from the PATH as a child process and parses
            // its JSON output, whereas mobile-ffmpeg runs ffprobe inside the app through its
            // bundled native library.
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-hide_banner", "-print_format", "json",
                    "-show_format", "-show_streams", "-i", path).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (process.waitFor() != 0) {
                return null;
            }
            JSONObject json = new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
            List<StreamInformation> streams = new ArrayList<>();
            JSONArray array = json.optJSONArray("streams");
            for (int i = 0; array != null && i < array.length(); i++) {
                streams.add(new StreamInformation(array.getJSONObject(i)));
            }
            return new MediaInformation(json, streams);
        } catch (IOException | JSONException e) {
            Log.w(FFmpeg.TAG, "ffprobe failed for " + path, e);
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
