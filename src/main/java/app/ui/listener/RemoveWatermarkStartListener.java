/*
 * Click listener that starts the watermark-removal flow by calling parseVideoUrl on the
 * RemoveWatermarkActivity it was built with.
 */
package app.ui.listener;

import android.view.View;

import com.mg.gsd.ui.main.RemoveWatermarkActivity;

public final class RemoveWatermarkStartListener implements View.OnClickListener {

    public final RemoveWatermarkActivity activity;

    public RemoveWatermarkStartListener(RemoveWatermarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.parseVideoUrl();
    }
}
