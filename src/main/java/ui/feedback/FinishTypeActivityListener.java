/*
 * A click listener that closes the given FeedBackTypeActivity by calling finish on it when the
 * view it is set on is clicked.
 */
package ui.feedback;

import android.view.View;

import com.mg.gsd.ui.feedback.FeedBackTypeActivity;

public final class FinishTypeActivityListener implements View.OnClickListener {
    public final FeedBackTypeActivity activity;

    public FinishTypeActivityListener(FeedBackTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
