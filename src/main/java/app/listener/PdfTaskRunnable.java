/*
 * Deferred task that captures a conversion task, handler, message, path and file record, and when
 * run passes them to PictureToPDFActivity.schedulePoll with the task's outer activity. Since
 * outerActivity is read inside run, the activity used is whatever the task holds at execution
 * time.
 */
package app.listener;

import android.os.Handler;
import android.os.Message;

import com.mg.biz.db.entities.WorksFileBean;
import com.mg.gsd.ui.activity.PictureToPDFActivity;
import com.mg.gsd.ui.activity.PictureToPDFActivity.ConvertTask;

public final class PdfTaskRunnable implements Runnable {
  public final ConvertTask task;
  public final Handler handler;
  public final Message message;
  public final String path;
  public final WorksFileBean fileBean;

  public PdfTaskRunnable(
      ConvertTask task, Handler handler, Message message, String path, WorksFileBean fileBean) {
    this.task = task;
    this.handler = handler;
    this.message = message;
    this.path = path;
    this.fileBean = fileBean;
  }

  @Override
  public final void run() {
    PictureToPDFActivity.schedulePoll(task.outerActivity, handler, message, path, fileBean);
  }
}
