/*
 * Links a checkbox to playback looping for RecordActivity3: each toggle sets its player's looping
 * to the checked state. A toggle is ignored while that player field is still null.
 */
package app.ui.listener;

import android.widget.CompoundButton;

import com.mg.gsd.ui.main.RecordActivity3;

import media.player.PlayerManager;

public final class RecordCheckListener3 implements CompoundButton.OnCheckedChangeListener {

    public final RecordActivity3 activity;

    public RecordCheckListener3(RecordActivity3 activity) {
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
