/*
 * Links a checkbox to playback looping: each toggle sets looping on the RecordActivity's player to
 * the checked state. A toggle is ignored while that player field is still null.
 */
package app.ui.listener;

import android.widget.CompoundButton;

import com.mg.gsd.ui.main.RecordActivity;

import media.player.PlayerManager;

public final class RecordCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final RecordActivity activity;

    public RecordCheckListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        PlayerManager playerManager = this.activity.playerManager;
        if (playerManager != null) {
            playerManager.setLooping(isChecked);
        }

    }
}
