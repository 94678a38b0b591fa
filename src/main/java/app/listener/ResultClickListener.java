/*
 * Dialog click handler that reports Boolean.FALSE to the callback regardless of which button or
 * index was pressed.
 */
package app.listener;

import android.content.DialogInterface;

import app.convert.BoolCallback;

public final class ResultClickListener implements DialogInterface.OnClickListener {
  public final BoolCallback callback;

  public ResultClickListener(BoolCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    callback.onResult(Boolean.FALSE);
  }
}
