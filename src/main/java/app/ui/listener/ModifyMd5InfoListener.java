/*
 * Forwards MediaPlayer info events to ModifyMD5Activity.onInfo and always returns true, which
 * tells the player the event was handled.
 */
package app.ui.listener;

import android.media.MediaPlayer;

import com.mg.gsd.ui.main.ModifyMD5Activity;

public final class ModifyMd5InfoListener implements MediaPlayer.OnInfoListener {

    public final ModifyMD5Activity activity;

    public ModifyMd5InfoListener(ModifyMD5Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onInfo(MediaPlayer player, int what, int extra) {
        this.activity.onInfo(player, what, extra);
        return true;
    }
}
