/*
 * A click listener that closes the given FeedBackActivity2 by calling finish on it, whichever view
 * it is attached to.
 */
package ui.feedback;

import android.view.View;

import com.mg.gsd.ui.feedback.FeedBackActivity2;

public final class FinishActivityListener implements View.OnClickListener {
    public final FeedBackActivity2 activity;

    public FinishActivityListener(FeedBackActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
