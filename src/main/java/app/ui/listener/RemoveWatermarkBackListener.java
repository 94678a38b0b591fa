/*
 * Click listener that hands a tap on the bound back view to RemoveWatermarkActivity.onBackPressed,
 * so it acts the same as the system back button.
 */
package app.ui.listener;

import android.view.View;

import com.mg.gsd.ui.main.RemoveWatermarkActivity;

public final class RemoveWatermarkBackListener implements View.OnClickListener {

    public final RemoveWatermarkActivity activity;

    public RemoveWatermarkBackListener(RemoveWatermarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
