/*
 * Wraps one MediaPlayer that plays a path and reports each stage to a PlayerCallback. playAsync or
 * playFrom set the source and begin asynchronous preparation. onPrepared then starts playback,
 * seeks to any saved start position, ramps the volume up over two seconds and reports onStarted.
 * Completion, stop and fadeOutAndStop release the player and null the field, so the other methods
 * check for null and the next playAsync or playFrom builds a new player. The volume field is the
 * level that both fades scale against.
 */
package app.audio.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.CountDownTimer;

import java.io.IOException;

/**
 * Registers itself as both the prepared and the completion listener on every player it creates, so
 * callbacks arrive for whichever player is current.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private static final String TAG = AudioPlayer.class.getSimpleName();
    private PlayerCallback listener;
    private MediaPlayer mediaPlayer;
    /**
     * Level the fade-in climbs to and the fade-out falls from; setVolume updates it.
     */
    private float volume = 1;
    /**
     * Set true when playAsync or playFrom sets a source; cleared by onPrepared and by stop.
     */
    private boolean isPreparing = false;
    private String sourcePath;
    /**
     * Milliseconds to seek to once prepared. Only playFrom sets it; playAsync clears it.
     */
    private int startPosition = 0;

    public AudioPlayer() {
        this.createPlayer();
    }

    /**
     * Called again by the play methods after release has nulled the field, so each new player gets
     * the music stream and both listeners.
     */
    private void createPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    public int getCurrentPosition() {

        // Reports 0 once the player has been released.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {

        try {
            // Any failure, including a released (null) player, is caught and reported as 0.
            return mediaPlayer.getDuration();

        } catch (Exception e) {
            e.printStackTrace();

        }

        return 0;
    }

    /**
     * Prepares synchronously on the calling thread and returns the duration in ms. It returns 0 if
     * setting the source or preparing fails, or if the player was released. Unlike playAsync, it
     * neither starts playback nor recreates a null player.
     */
    public int prepareSource(String path) {
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean isPlaying() {
        boolean isPlaying = false;

        // An IllegalStateException from a player in the wrong state is swallowed, so the result is
        // false.
        try {
            if (mediaPlayer != null) {
                isPlaying = mediaPlayer.isPlaying();
            }

        } catch (IllegalStateException e) {
        }

        return isPlaying;
    }

    public boolean isPreparing() {

        return isPreparing;
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            if (listener != null) {
                listener.onPaused();
            }
        }
    }

    /**
     * Starts asynchronous preparation of path from the beginning; playback itself begins in
     * onPrepared. A released player is rebuilt first, and onPreparing is reported before the
     * source is set.
     */
    public void playAsync(String path) {

        if (null == mediaPlayer) {
            createPlayer();
        }

        if (listener != null) {
            listener.onPreparing();
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            isPreparing = true;

        } catch (IOException e) {
            e.printStackTrace();

        } catch (IllegalStateException e) {
            // setDataSource throws in this state when the player already holds a source, so the
            // old player is released and a new one is built and the source is set again.
            mediaPlayer.release();
            mediaPlayer = null;
            createPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(path);
                isPreparing = true;

            } catch (IOException retryException) {
                retryException.printStackTrace();

            }

        }

        try {
            // Cleared so that onPrepared does not seek to a position left over from an earlier
            // playFrom.
            startPosition = 0;
            mediaPlayer.prepareAsync();

        } catch (IllegalStateException e) {
            e.printStackTrace();

        }
    }

    /**
     * Same flow as playAsync, but keeps msec so that onPrepared seeks there after starting.
     */
    public void playFrom(String path, int msec) {

        if (null == mediaPlayer) {
            createPlayer();
        }

        if (listener != null) {
            listener.onPreparing();
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            isPreparing = true;

        } catch (IOException e) {
            e.printStackTrace();

        } catch (IllegalStateException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            createPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(path);

            } catch (IOException retryException) {
                retryException.printStackTrace();

            }

        }

        try {
            startPosition = msec;
            mediaPlayer.prepareAsync();

        } catch (IllegalStateException e) {
            e.printStackTrace();

        }
    }

    public void seekTo(int msec) {
        if (null != mediaPlayer) {
            mediaPlayer.seekTo(msec);
        }

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Completion is reported before release, so the listener still sees a live player;
        // afterwards the field is null and the next play call creates a new one.
        if (this.mediaPlayer != null) {
            if (this.listener != null) {
                this.listener.onCompleted();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Start comes before the seek. Positions of 10 ms or less are not sought, e.g.
        // playFrom(path, 5) plays from the start and playAsync's 0 is skipped, while
        // playFrom(path, 3000) seeks to 3 s.
        isPreparing = false;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
            if (startPosition > 10) {
                this.mediaPlayer.seekTo(startPosition);
            }
            try {
                // fade in over two seconds
                new CountDownTimer(2000L, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Rises linearly toward the target: with volume 1 and 1500 ms left this is
                        // 1 - 1500/2000 = 0.25, and with 500 ms left it is 0.75.
                        float leftvolume = volume - volume * millisUntilFinished / 2000.0F;
                        if (AudioPlayer.this.mediaPlayer != null) {
                            AudioPlayer.this.mediaPlayer.setVolume(leftvolume, leftvolume);
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (AudioPlayer.this.mediaPlayer != null) {
                            // Sets exactly the target level, since the last tick ends short of it.
                            AudioPlayer.this.mediaPlayer.setVolume(volume, volume);
                        }

                    }
                }.start();

            } catch (Exception e) {
            }

            // Reported after the fade timer has been started, not after the fade ends.
            if (listener != null) {
                listener.onStarted();
            }
        }

    }

    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }

    public void setLooping(boolean loop) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setLooping(loop);
        }

    }

    /**
     * Reads the current params, changes only the speed and writes them back, so other playback
     * settings are kept.
     */
    public void setSpeed(float speed) {
        if (this.mediaPlayer != null) {
            PlaybackParams params = this.mediaPlayer.getPlaybackParams();
            params.setSpeed(speed);
            this.mediaPlayer.setPlaybackParams(params);
        }

    }

    public void setVolume(float volume) {
        // Stored even with no player, so the next fade-in ramps to it.
        this.volume = volume;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVolume(volume, volume);
        }

    }

    public void start() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
        }

    }

    public void stop() {
        if (this.mediaPlayer != null) {

            // Muted and reported before stop and release; isPreparing is cleared so that a stop
            // during preparation does not leave it set.
            this.mediaPlayer.setVolume(0, 0);
            if (this.listener != null) {
                this.listener.onStopped();
            }
            this.isPreparing = false;

            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

    }

    /**
     * When playing, fades from the target volume to silence over two seconds and then stops and
     * releases. Otherwise it stops at once. In both cases onStopped is reported before the player
     * is released.
     */
    public void fadeOutAndStop() {
        if (this.mediaPlayer != null) {

            if (this.isPlaying()) {
                new CountDownTimer(2000L, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Falls linearly: with volume 1 and 1500 ms left this is 0.75, and with
                        // 500 ms left it is 0.25.
                        float leftvolume = volume * millisUntilFinished / 2000.0F;

                        if (mediaPlayer != null) {

                            mediaPlayer.setVolume(leftvolume, leftvolume);
                        }

                    }

                    @Override
                    public void onFinish() {
                        // playback may have completed and released the player during the fade
                        if (mediaPlayer == null) {
                            return;
                        }
                        mediaPlayer.setVolume(0.0F, 0.0F);
                        if (listener != null) {
                            listener.onStopped();
                        }
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }.start();

            } else {

                if (listener != null) {
                    listener.onStopped();
                }

                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;

            }

        }

    }

    /**
     * onPreparing comes before a source is set, onStarted after start, onPaused from pause,
     * onCompleted at the end of playback, and onStopped from stop or fadeOutAndStop.
     */
    public interface PlayerCallback {
        void onCompleted();

        void onPaused();

        void onPreparing();

        void onStarted();

        void onStopped();
    }
}
