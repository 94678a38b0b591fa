/*
 * Adapts MediaPlayer.OnInfoListener to the watermark screen: each info event, with its what and
 * extra codes, goes to onVideoInfo, whose answer is returned as whether the event was handled.
 */
package app.video;

import android.media.MediaPlayer;

import com.mg.gsd.ui.main.video.AddWaterMarkActivity;

/**
 * Forwards player info events to the watermark screen.
 */
public final class WaterMarkInfoListener implements MediaPlayer.OnInfoListener {

    public final AddWaterMarkActivity activity;

    public WaterMarkInfoListener(AddWaterMarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        return activity.onVideoInfo(player, what, extra);
    }
}
