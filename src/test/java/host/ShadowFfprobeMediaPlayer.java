package host;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * MediaPlayer told about real files: a file's duration comes from ffprobe, and playback completes
 * after that long on the player's looper. A missing file or one without sound or picture fails in
 * setDataSource with an IOException, and a player that is not idle with an IllegalStateException,
 * as on a device. A seek before any source does nothing; the playback params (speed) are kept per
 * player; a raw resource plays as the file it is in the app.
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

    private PlaybackParams playbackParams = new PlaybackParams().setSpeed(1f);

    @Implementation
    protected static MediaPlayer create(Context context, int resid) {
        try {
            File file = new File(context.getCacheDir(), "raw-" + resid);
            if (!file.exists()) {
                try (InputStream in = context.getResources().openRawResource(resid)) {
                    Files.copy(in, file.toPath());
                }
            }
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(file.getPath());
            player.prepare();
            return player;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Implementation
    @Override
    protected void seekTo(int msec) {
        // a new player has nothing to seek in: a device ignores the call
        if (getState() != State.IDLE) {
            super.seekTo(msec);
        }
    }

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return playbackParams;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        playbackParams = params;
    }
}
