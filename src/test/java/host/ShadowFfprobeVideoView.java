/*
 * Gives a VideoView the duration and picture size of a real file, with a playback clock. open
 * resets the clock, sets the duration from the probe (-1 when the probe fails) and posts a prepare
 * to the main looper once the view has a nonzero width, waiting on a layout listener if needed.
 * The prepare builds a MediaPlayer, writes the shown picture size into the view's private fields
 * and notifies the prepared listener, or the error listener on failure. While the clock runs, the
 * position is the stored position plus the time since startedAt. A completion runnable is posted
 * for the time that is left, and halt folds the elapsed time back into position.
 */
package host;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.VideoView;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/**
 * VideoView told about real files: after setVideoPath/setVideoURI, once laid out, it is prepared
 * (on the main looper) with the file's duration and picture size from ffprobe, or reports an error for a file it cannot play;
 * once started its position advances with the clock and playback completes at the end.
 */
@Implements(VideoView.class)
public class ShadowFfprobeVideoView extends ShadowVideoView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held as one instance so that removeCallbacks can find it; a fresh method reference would not
     * match.
     */
    private final Runnable completion = this::complete;
    private MediaPlayer player;
    /**
     * Milliseconds reached when the clock last stopped, or the base the running clock counts from.
     */
    private int position;
    /**
     * Uptime when the clock last started; -1 means it is not running.
     */
    private long startedAt = -1;
    /**
     * Kept so that a later open can remove the listener still waiting for the previous file.
     */
    private ViewTreeObserver.OnGlobalLayoutListener pendingPrepare;

    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        open(path);
    }

    @Implementation
    @Override
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        open(MediaSources.path(uri.toString()));
    }

    private void open(String path) {
        // Drops a completion still pending for the previous file, so it cannot fire for the new
        // one.
        handler.removeCallbacks(completion);
        position = 0;
        startedAt = -1;
        MediaProbe probe = MediaProbe.of(path);
        setDuration(probe == null ? -1 : (int) probe.durationMs);
        View view = realView;
        view.getViewTreeObserver().removeOnGlobalLayoutListener(pendingPrepare);
        pendingPrepare = null;
        Runnable prepare = () -> {
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(path);
                mp.prepare();
            } catch (IOException | RuntimeException e) {
                // On failure player is left unset, so start will not run the clock for this file.
                if (getOnErrorListener() != null) {
                    getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
                return;
            }
            player = mp;
            // as on a device, the view measures itself to the picture as shown (turned by its rotation)
            boolean turned = probe.rotation % 180 != 0;
            ReflectionHelpers.setField(view, "mVideoWidth", turned ? probe.height : probe.width);
            ReflectionHelpers.setField(view, "mVideoHeight", turned ? probe.width : probe.height);
            view.requestLayout();
            if (getOnPreparedListener() != null) {
                getOnPreparedListener().onPrepared(mp);
            }
        };
        // An already laid-out view needs no listener; the prepare is still posted rather than run
        // inline.
        if (view.getWidth() > 0) {
            handler.post(prepare);
            return;
        }
        // as on a device, the prepare ends once the view is laid out (its surface exists)
        pendingPrepare = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes that leave the width at 0 keep the listener waiting.
                if (view.getWidth() > 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    pendingPrepare = null;
                    handler.post(prepare);
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(pendingPrepare);
    }

    @Implementation
    @Override
    protected void start() {
        // Read before super.start changes the state, so a second start neither restarts the clock
        // nor posts a second completion.
        boolean wasPlaying = isPlaying();
        super.start();
        if (!wasPlaying && player != null) {
            startedAt = SystemClock.uptimeMillis();
            // The delay is what is left: duration 10000 and position 4000 give 6000 ms.
            handler.postDelayed(completion, Math.max(0, getDuration() - position));
        }
    }

    @Implementation
    @Override
    protected void pause() {
        halt();
        super.pause();
    }

    @Implementation
    @Override
    protected void stopPlayback() {
        halt();
        position = 0;
        super.stopPlayback();
    }

    @Implementation
    @Override
    protected void suspend() {
        halt();
        super.suspend();
    }

    @Implementation
    @Override
    protected void seekTo(int msec) {
        super.seekTo(msec);
        // Read before halt, which clears startedAt.
        boolean playing = startedAt >= 0;
        halt();
        // Clamped to the file: seekTo(-50) gives 0, and seekTo(99999) with a duration of 10000
        // gives 10000.
        position = Math.max(0, Math.min(msec, getDuration()));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(completion, Math.max(0, getDuration() - position));
        }
    }

    @Implementation
    @Override
    protected int getCurrentPosition() {
        if (startedAt < 0) {
            return position;
        }
        // For example, position 2000 started 1500 ms ago reads 3500, but never more than the
        // duration.
        return (int) Math.min(getDuration(), position + SystemClock.uptimeMillis() - startedAt);
    }

    /** Stops the clock where playback is. */
    private void halt() {
        // Must come before startedAt is cleared, because getCurrentPosition needs it to add the
        // elapsed time.
        position = getCurrentPosition();
        startedAt = -1;
        handler.removeCallbacks(completion);
    }

    private void complete() {
        halt();
        // Pins the position to the exact end, whatever the clock read when the delayed runnable
        // ran.
        position = getDuration();
        // Calls the parent's pause directly, since halt has already stopped the clock.
        super.pause();
        if (getOnCompletionListener() != null) {
            getOnCompletionListener().onCompletion(player);
        }
    }
}
