/*
 * Adapts MediaPlayer.OnInfoListener to the crop screen: each info event, with its what and extra
 * codes, goes to handleVideoInfo, whose answer is returned as whether the event was handled.
 */
package app.video;

import android.media.MediaPlayer;

import com.mg.gsd.ui.main.video.VideoCropActivity;

/**
 * Forwards player info events to the video crop screen.
 */
public final class CropInfoListener implements MediaPlayer.OnInfoListener {

    public final VideoCropActivity activity;

    public CropInfoListener(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        return activity.handleVideoInfo(player, what, extra);
    }
}
