/*
 * Dialog click handler that dismisses the dialog and then finishes the activity; the null check
 * throws before dismissal, so a null activity leaves the dialog open.
 */
package app.listener;

import android.view.View;

import com.mg.gsd.ui.activity.StartProcessingActivity;

import app.base.DialogBuilder;

import java.util.Objects;

public final class DialogDismissListener implements DialogBuilder.DialogClickListener<View> {
  public final StartProcessingActivity activity;

  public DialogDismissListener(StartProcessingActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogBuilder dialog, View view) {
    Objects.requireNonNull(activity);
    dialog.dismiss();
    activity.finish();
  }
}
