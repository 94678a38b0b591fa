/*
 * Deferred task that captures a listener, handler, message, path and file record, and when run
 * hands them to StartProcessingActivity.downloadFileFrom together with the listener's activity.
 * The fields are final, so every run of one instance passes the same handler, message, path and
 * file record references.
 */
package app.listener;

import android.os.Handler;
import android.os.Message;

import com.mg.biz.db.entities.WorksFileBean;
import com.mg.gsd.ui.activity.StartProcessingActivity;
import com.mg.gsd.ui.activity.UploadListener;

public final class ProcessingTaskRunnable implements Runnable {
  public final UploadListener listener;
  public final Handler handler;
  public final Message message;
  public final String path;
  public final WorksFileBean fileBean;

  public ProcessingTaskRunnable(
      UploadListener listener, Handler handler, Message message, String path, WorksFileBean fileBean) {
    this.listener = listener;
    this.handler = handler;
    this.message = message;
    this.path = path;
    this.fileBean = fileBean;
  }

  @Override
  public final void run() {
    // The listener's activity is read when this runs, not when the runnable is created.
    StartProcessingActivity.downloadFileFrom(listener.activity, handler, message, path, fileBean);
  }
}
