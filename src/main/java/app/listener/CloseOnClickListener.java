/*
 * Click handler that ignores which view was clicked and always closes the given
 * StartProcessingActivity by calling finish on it.
 */
package app.listener;

import android.view.View;

import com.mg.gsd.ui.activity.StartProcessingActivity;

public final class CloseOnClickListener implements View.OnClickListener {
  public final StartProcessingActivity activity;

  public CloseOnClickListener(StartProcessingActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    activity.finish();
  }
}
