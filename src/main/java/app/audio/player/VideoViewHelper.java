/*
 * Shows a video file in a VideoView with a still frame as placeholder. loadVideo first sets a
 * frame taken near the start as the view's background, then hands the path to the view. The
 * prepared listener starts playback by itself, and the info listener clears the background once
 * the first video frame renders, so the still covers the view until real frames appear.
 */
package app.audio.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.widget.VideoView;

import app.util.CommonHelper;

public class VideoViewHelper {
    private VideoView videoView;

    @SuppressLint("CheckResult")
    public VideoViewHelper(final VideoView videoView) {
        this.videoView = videoView;
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as preparation ends, so loadVideo alone is enough to
                // play.
                mp.start();
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Other info codes are ignored but still reported as handled by returning true.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    getVideoView(VideoViewHelper.this).setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            }
        });
    }

    public static VideoView getVideoView(VideoViewHelper videoViewHelper) {
        return videoViewHelper.videoView;
    }

    private void setFirstFrame(final String videoPath) {
        // With no file at the path, the view keeps its current background.
        if (CommonHelper.fileExists(videoPath)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                // The time is in microseconds, so 1 asks for a frame at the very start.
                Bitmap bitmap = retriever.getFrameAtTime(1);
                videoView.setBackground(new BitmapDrawable(null, bitmap));
            } finally {
                try {
                    // Runs in finally so the retriever is released even when reading the frame
                    // throws.
                    retriever.release();
                } catch (Exception e) {
                    // Nothing more to free if release fails.
                }
            }
        }
    }

    /**
     * Any volume below the maximum goes to the maximum, e.g. 7 of 15 becomes 15; only full volume
     * drops to 0.
     */
    private void toggleMute(Context context, int code) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume != maxVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_PLAY_SOUND);
            return;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
    }

    public void loadVideo(String videoPath) {
        setFirstFrame(videoPath);
        videoView.setVideoPath(videoPath);
    }
}
