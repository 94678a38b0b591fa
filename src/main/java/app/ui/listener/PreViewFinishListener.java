/*
 * Click listener that finishes the PreViewFilesActivity it was built with, closing the preview
 * screen when the bound view is clicked.
 */
package app.ui.listener;

import android.view.View;

import com.mg.gsd.ui.main.PreViewFilesActivity;

public final class PreViewFinishListener implements View.OnClickListener {

    public final PreViewFilesActivity activity;

    public PreViewFinishListener(PreViewFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
