/*
 * Reads a file's duration, size, rotation, sample rate, bitrate, stream count and tags from
 * ffprobe's JSON. It caches the result in a process-wide map keyed by absolute path, length and
 * modification time, so an unchanged file is probed once and a rewritten one is probed again. of()
 * returns null for a null path, anything that is not a file, or a file ffprobe finds no streams
 * in. The constructor walks the streams once, taking facts from the first audio stream and from
 * the first video stream that is neither a still image nor a cover picture.
 */
package host;

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.arthenica.mobileffmpeg.StreamInformation;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the host's media classes know of a real file, read with Debian's ffprobe (through the
 * mobile-ffmpeg stand-in) and kept while the file is unchanged.
 */
final class MediaProbe {
    /**
     * Milliseconds, rounded from the container's duration, or from the video stream's when the
     * container gives none; 0 if neither has one.
     */
    final long durationMs;
    /**
     * Width and height come from the first real video stream or from a still image. rotation is
     * clockwise and lies in 0..359. bitrate is the container's. tracks counts every stream, cover
     * pictures included.
     */
    final int width, height, rotation, sampleRate, bitrate, tracks;
    /**
     * hasVideo stays false for still images and cover pictures.
     */
    final boolean hasAudio, hasVideo;
    /** Container and stream tags, lower-case keys ("title", "artist", "album", "date", ...). */
    final Map<String, String> tags = new TreeMap<>();

    /**
     * Shared by all callers; entries are never removed.
     */
    private static final Map<String, MediaProbe> cache = new ConcurrentHashMap<>();

    /** The file's media facts, or null when it is missing or holds no audio, video or image. */
    static MediaProbe of(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        // NUL cannot appear in a path, so the three parts cannot run together. A change in either
        // size or modification time gives a new key and a fresh probe.
        String key = file.getAbsolutePath() + '\0' + file.length() + '\0' + file.lastModified();
        MediaProbe probe = cache.get(key);
        if (probe == null) {
            // Probing happens outside the map, so two threads may probe the same key; the later
            // put replaces the first.
            MediaInformation information = FFprobe.getMediaInformation(file.getAbsolutePath());
            // A file that fails to probe is not cached and is probed again on every call.
            if (information == null || information.getStreams().isEmpty()) {
                return null;
            }
            probe = new MediaProbe(information);
            cache.put(key, probe);
        }
        return probe;
    }

    private MediaProbe(MediaInformation information) {
        JSONObject format = information.getAllProperties().optJSONObject("format");
        // optDouble also parses the numeric string ffprobe writes and falls back to 0.
        double seconds = format == null ? 0 : format.optDouble("duration", 0);
        boolean audio = false, video = false;
        // a still image (png, jpeg) is a one-frame video stream of an image demuxer
        String formatName = format == null ? "" : format.optString("format_name");
        // Image demuxers are named png_pipe, jpeg_pipe and so on, or image2. For these, the loop
        // records no video, and the size is read after it.
        boolean still = formatName.endsWith("_pipe") || formatName.equals("image2");
        int w = 0, h = 0, rot = 0, rate = 0;
        // Container tags go in first; copyTags keeps the first value for each key, so a container
        // title wins over a stream title.
        copyTags(format, tags);
        for (StreamInformation stream : information.getStreams()) {
            JSONObject json = stream.getAllProperties();
            // Only the first audio stream counts; later audio streams add neither a rate nor tags.
            if ("audio".equals(stream.getType()) && !audio) {
                audio = true;
                rate = json.optInt("sample_rate", 0);
                copyTags(json, tags);
            } else if ("video".equals(stream.getType()) && !video && !still && !isCover(json)) {
                video = true;
                w = json.optInt("width");
                h = json.optInt("height");
                rot = rotation(json);
                // Containers without a duration of their own fall back to the video stream's.
                if (seconds == 0) {
                    seconds = json.optDouble("duration", 0);
                }
            }
        }
        if (still) {
            // Index 0 exists because of() rejected files with no streams.
            JSONObject json = information.getStreams().get(0).getAllProperties();
            w = json.optInt("width");
            h = json.optInt("height");
        }
        // For example, 2.5 s becomes 2500, and 2.0004 s becomes 2000.
        durationMs = Math.round(seconds * 1000);
        width = w;
        height = h;
        rotation = rot;
        sampleRate = rate;
        hasAudio = audio;
        hasVideo = video;
        bitrate = format == null ? 0 : format.optInt("bit_rate", 0);
        tracks = information.getStreams().size();
    }

    /** An audio file's cover picture. */
    private static boolean isCover(JSONObject stream) {
        // attached_pic set to 1 marks an embedded picture, such as album art in an MP3, so it is
        // not counted as video.
        JSONObject disposition = stream.optJSONObject("disposition");
        return disposition != null && disposition.optInt("attached_pic") == 1;
    }

    /** Android's clockwise rotation: a "rotate" tag, or the display matrix's angle (counter-clockwise). */
    private static int rotation(JSONObject stream) {
        JSONObject streamTags = stream.optJSONObject("tags");
        if (streamTags != null && streamTags.has("rotate")) {
            // Brings any angle into 0..359. A tag of -90 gives ((-90 % 360) + 360) % 360 = 270.
            return ((streamTags.optInt("rotate") % 360) + 360) % 360;
        }
        JSONArray sideData = stream.optJSONArray("side_data_list");
        for (int i = 0; sideData != null && i < sideData.length(); i++) {
            JSONObject item = sideData.optJSONObject(i);
            if (item != null && item.has("rotation")) {
                // The display matrix angle is counter-clockwise, so it is negated first: a
                // rotation of 90 gives -90, then 270, while -90 gives 90.
                return ((-item.optInt("rotation") % 360) + 360) % 360;
            }
        }
        return 0;
    }

    private static void copyTags(JSONObject owner, Map<String, String> into) {
        // owner is null when ffprobe gave no format section.
        JSONObject json = owner == null ? null : owner.optJSONObject("tags");
        if (json == null) {
            return;
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Keys are lower-cased, so TITLE and title collide, and putIfAbsent keeps whichever
            // came first.
            into.putIfAbsent(key.toLowerCase(Locale.ROOT), json.optString(key));
        }
    }

    /**
     * Lookups must use lower-case keys, since copyTags stores them that way.
     */
    String tag(String key) {
        return tags.get(key);
    }
}
