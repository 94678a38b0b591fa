/*
 * Makes a retriever over real media files: setDataSource turns the source into a file path, probes
 * that file, registers what the probe found as the source's metadata entries and keeps the path. A
 * file the probe cannot read fails at once, before the parent records the source. getFrameAtTime
 * first asks the parent for a frame registered for the source, and only when there is none does it
 * run ffmpeg on the kept path. A file descriptor is routed through the path-based setDataSource
 * only when it can be resolved to a file and starts at offset 0.
 */
package host;

import static android.media.MediaMetadataRetriever.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * MediaMetadataRetriever told about real files by ffprobe: duration, video size and rotation,
 * audio facts and the tags; frames are taken out with ffmpeg. A file it cannot read fails in
 * setDataSource with an IllegalArgumentException, as on a device.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowFfprobeRetriever extends ShadowMediaMetadataRetriever {
    /**
     * File of the current source, or null when the source did not resolve to a path; frames are
     * taken from it only when the parent has none.
     */
    private String path;

    @Override
    public void setDataSource(DataSource dataSource) {
        // A null result, for a source that is not a plain file, skips probing, so such sources get
        // no metadata from here.
        String file = MediaSources.path(dataSource);
        if (file != null) {
            MediaProbe probe = MediaProbe.of(file);
            if (probe == null) {
                throw new IllegalArgumentException("setDataSource failed: " + file);
            }
            describe(dataSource, probe);
        }
        // Overwritten even with null, so frames from a previous file are never taken for a later
        // source that is not a file.
        path = file;
        super.setDataSource(dataSource);
    }

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        String file = MediaSources.path(fd);
        // A nonzero offset marks a slice of the file, which a probe of the whole file would not
        // describe, so it stays with the parent.
        if (file != null && offset == 0) {
            setDataSource(DataSource.toDataSource(file));
        } else {
            super.setDataSource(fd, offset, length);
        }
    }

    private static void describe(DataSource source, MediaProbe probe) {
        // A file with neither stream, such as a still image, gets no duration entry.
        if (probe.hasAudio || probe.hasVideo) {
            addMetadata(source, METADATA_KEY_DURATION, String.valueOf(probe.durationMs));
        }
        addMetadata(source, METADATA_KEY_NUM_TRACKS, String.valueOf(probe.tracks));
        if (probe.bitrate > 0) {
            addMetadata(source, METADATA_KEY_BITRATE, String.valueOf(probe.bitrate));
        }
        if (probe.hasAudio) {
            addMetadata(source, METADATA_KEY_HAS_AUDIO, "yes");
            addMetadata(source, METADATA_KEY_SAMPLERATE, String.valueOf(probe.sampleRate));
        }
        if (probe.hasVideo) {
            addMetadata(source, METADATA_KEY_HAS_VIDEO, "yes");
            addMetadata(source, METADATA_KEY_VIDEO_WIDTH, String.valueOf(probe.width));
            addMetadata(source, METADATA_KEY_VIDEO_HEIGHT, String.valueOf(probe.height));
            addMetadata(source, METADATA_KEY_VIDEO_ROTATION, String.valueOf(probe.rotation));
        }
        addTag(source, METADATA_KEY_TITLE, probe.tag("title"));
        addTag(source, METADATA_KEY_ARTIST, probe.tag("artist"));
        addTag(source, METADATA_KEY_ALBUM, probe.tag("album"));
        addTag(source, METADATA_KEY_ALBUMARTIST, probe.tag("album_artist"));
        addTag(source, METADATA_KEY_AUTHOR, probe.tag("author"));
        addTag(source, METADATA_KEY_COMPOSER, probe.tag("composer"));
        addTag(source, METADATA_KEY_GENRE, probe.tag("genre"));
        addTag(source, METADATA_KEY_CD_TRACK_NUMBER, probe.tag("track"));
        // The date tag wins and the year tag is the fallback; an empty date tag still counts as
        // present and is then skipped by addTag.
        String date = probe.tag("date") != null ? probe.tag("date") : probe.tag("year");
        addTag(source, METADATA_KEY_DATE, date);
        // The year is the first four digits: "2019-05-01" gives "2019", while "May 2019" does not
        // match and adds no year.
        if (date != null && date.matches("\\d{4}.*")) {
            addMetadata(source, METADATA_KEY_YEAR, date.substring(0, 4));
        }
    }

    /**
     * Null and empty tag values add no entry, so the key reads as absent rather than as an empty
     * string.
     */
    private static void addTag(DataSource source, int key, String value) {
        if (value != null && !value.isEmpty()) {
            addMetadata(source, key, value);
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap known = super.getFrameAtTime(timeUs, option);
        // A negative time, such as the -1 the no-argument overload passes, is clamped to 0, which
        // means the first frame; the option only reaches the parent.
        return known != null || path == null ? known : frame(path, Math.max(timeUs, 0));
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(-1, OPTION_CLOSEST_SYNC);
    }

    /** The picture at timeUs (an image file's own picture), decoded from a PNG that ffmpeg writes. */
    private static Bitmap frame(String path, long timeUs) {
        // Declared outside the try so the finally block can delete it on every path.
        File png = null;
        try {
            png = File.createTempFile("frame", ".png");
            // Locale.ROOT keeps a dot as the decimal separator (1,500,000 us gives "1.500"); -y
            // lets ffmpeg overwrite the empty temp file, and all of its output is discarded so an
            // unread pipe cannot stall it.
            Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-y",
                    "-ss", String.format(Locale.ROOT, "%.3f", timeUs / 1e6), "-i", path,
                    "-frames:v", "1", "-f", "image2", "-c:v", "png", png.getPath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            // The temp file starts out empty, so a zero length means ffmpeg wrote no picture, for
            // example after a seek past the end.
            if (process.waitFor() != 0 || png.length() == 0) {
                return null;
            }
            return BitmapFactory.decodeFile(png.getPath());
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that waitFor cleared, so the caller can still see it.
            Thread.currentThread().interrupt();
            return null;
        } finally {
            if (png != null) {
                png.delete();
            }
        }
    }
}
