/*
 * Wraps one process-wide MediaPlayer in static methods for playing a single audio file by path.
 * play creates the player on first use, or resets it for a new track, and prepares it
 * asynchronously, handing readiness and completion to the caller's listeners. The caller then
 * starts playback with start, seekTo or seekAndStart. pause sets the paused flag and resume clears
 * it. release drops the player so the next play builds a new one, and duration is read from the
 * file's metadata rather than from the player.
 */
package app.billing;

import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

/**
 * 音乐播放工具类
 */
public class AudioPlayer {

    private static MediaPlayer player;

    private static boolean paused;

    public static String currentPath;

    public static MediaPlayer getPlayer() {
        return player;
    }

    /**
     * 获得当前播放音频的进度(毫秒数)
     */
    public static int getCurrentPosition() {
        if (player == null) return 0;
        return player.getCurrentPosition();
    }

    /**
     * 获得当前播放音频的时长(毫秒数)
     */
    public static int getDuration() {
        // Reads the length from currentPath's metadata, so it needs no prepared player and returns
        // 0 when no path is set or the read fails.
        return extractDuration(currentPath).intValue();
    }

    /**
     * 用MediaMetadataRetriever类的方法获取音频时长
     *
     * @param filePath 音频路径
     */
    public static Long extractDuration(String filePath) {
        if (filePath == null || filePath.isEmpty()) return 0L;
        //创建MediaMetadataRetriever对象
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        long duration = 0L;
        try {
            //设置数据源
            mediaMetadataRetriever.setDataSource(filePath);
            // extractMetadata can return null; parsing null then throws, and the catch leaves
            // duration at 0.
            duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        } catch (Exception e) {

        } finally {
            try {
                // Released in finally so the native retriever is freed even when setting the data
                // source fails.
                mediaMetadataRetriever.release();
            } catch (Exception e) {
            }

        }
        return duration;
    }

    public static boolean isIdle() {
        // True before the first play and again after release.
        return player == null;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public static void play(String path, MediaPlayer.OnPreparedListener onPreparedListener, MediaPlayer.OnCompletionListener onCompletionListener){
        currentPath = path;
        if (player == null) {
            player = new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // Resetting returns the player to idle so a later play can set a new source;
                    // returning false makes MediaPlayer go on to call the completion listener.
                    getPlayer().reset();
                    return false;
                }
            });
        } else {
            // A player that already holds a source must be reset before setDataSource accepts a
            // new one.
            player.reset();
        }
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(onCompletionListener);
            player.setDataSource(path);
            player.prepareAsync();
            player.setVolume(1.0f, 1.0f);
            player.setOnPreparedListener(onPreparedListener);
        } catch (Exception e) {
            // On a failed setup the path is cleared and the completion listener is called
            // directly, so callers handle a bad file the same way as a finished track.
            currentPath = null;
            player.reset();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(player);
            }
        }
    }

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public static void resume() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public static void seekTo(int progress) {
        if (player != null) {
            // Seeking always resumes playback but leaves the paused flag as it was.
            player.seekTo(progress);
            player.start();
        }
    }

    public static void start() {
        // Requires play to have created the player first.
        player.start();
    }

    public static void seekAndStart(int progress) {
        // A progress of 0 or less skips the seek, so playback starts from the current position.
        if (progress > 0) {
            player.seekTo(progress);
        }
        player.start();

    }
}
