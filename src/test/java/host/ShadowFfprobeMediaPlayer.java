package host;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * MediaPlayer told about real files: a file's duration comes from ffprobe, and playback completes
 * after that long on the player's looper. A missing file or one without sound or picture fails in
 * setDataSource with an IOException, and a player that is not idle with an IllegalStateException,
 * as on a device.
 */
@Implements(MediaPlayer.class)
public class ShadowFfprobeMediaPlayer extends ShadowMediaPlayer {

    @Override
    public void setDataSource(DataSource dataSource) throws IOException {
        if (getState() != State.IDLE) {
            // as on a device: a player that holds a source takes another only after reset()
            throw new IllegalStateException("setDataSource called in state " + getState());
        }
        String path = MediaSources.path(dataSource);
        if (path != null) {
            MediaProbe probe = MediaProbe.of(path);
            if (probe == null || !(probe.hasAudio || probe.hasVideo)) {
                throw new IOException("setDataSource failed.: " + path);
            }
            addMediaInfo(dataSource, new MediaInfo((int) probe.durationMs, 0));
        }
        super.setDataSource(dataSource);
    }

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        String path = MediaSources.path(fd);
        if (path != null && offset == 0) {
            setDataSource(DataSource.toDataSource(path));
        } else {
            super.setDataSource(fd, offset, length);
        }
    }
}
