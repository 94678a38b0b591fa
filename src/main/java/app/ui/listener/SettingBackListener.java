/*
 * Click listener that finishes the SettingActivity it was built with, closing the settings screen
 * when the bound back view is clicked.
 */
package app.ui.listener;

import android.view.View;

import com.mg.gsd.ui.main.SettingActivity;

public final class SettingBackListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingBackListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
