/*
 * Wraps a LoadingDialog as a modal progress indicator that can be closed only through its close
 * control. That control reports onCancel to the ProgressListener and dismisses the dialog.
 * Progress text updates are posted to the UI thread by casting the context to Activity, so the
 * context passed in must be an Activity. The dialog is created in the constructor but shown only
 * when show is called.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import app.util.CommonHelper;
import widget.loading.LoadingDialog;
import widget.loading.LoadingStyle;

public class ProgressController {
    private LoadingDialog progressDialog;
    private Context context;
    private Dialog dialog;
    private ProgressListener listener;

    public interface ProgressListener {
        void onCancel();

        void onDismiss();
    }

    public ProgressController(Context context, String title, ProgressListener listener) {
        this.context = context;
        this.listener = listener;

        progressDialog = new LoadingDialog(context);
        // Cancelling is turned off both in this builder chain and on the dialog itself, so neither
        // the back key nor a tap outside closes it.
        progressDialog.setLoadingStyle(LoadingStyle.CIRCLE_CLOCK)
                .setLoadingColor(Color.parseColor("#3264FE"))
                .setHintText(title)
                .setHintTextSize(16)
                .setDurationTime(0.5)
                .setCancelable(false)
                .setDialogBackgroundColor(Color.parseColor("#cc111111"))
                .setCloseClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onCancel runs before dismiss, and the listener must be non-null, because
                        // it is called directly.
                        getListener(ProgressController.this).onCancel();
                        dismiss();
                    }
                });

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setHintTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * These static accessors give the anonymous inner classes below access to the controller's
     * private fields.
     */
    public static ProgressListener getListener(ProgressController progressController) {
        return progressController.listener;
    }

    public static LoadingDialog getProgressDialog(ProgressController progressController) {
        return progressController.progressDialog;
    }

    private void startProgressThread() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 1.5 s, then makes 101 updates (0 to 100 inclusive) 65 ms apart, about
                    // 6.6 s in all. An interrupt ends the loop early and only prints the stack
                    // trace.
                    Thread.sleep(1500);
                    for (int i = 0; i <= 100; i++) {
                        Thread.sleep(65);
                        updateProgress(i);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * May be called from any thread, because the text change is posted to the Activity's UI
     * thread.
     */
    public void updateProgress(final int progress) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Values below 99 show the "处理中" text with a percentage, so 42 gives "处理中42%".
                // Both 99 and 100 show the fixed near-done text.
                if (progress < 99) {
                    getProgressDialog(ProgressController.this).setHintText(
                            CommonHelper.newBuilderFromString("处理中")
                                    .append(progress)
                                    .append("%")
                                    .toString()
                    );
                } else {
                    getProgressDialog(ProgressController.this).setHintText("即将完成。。。");
                }
            }
        });
    }

    public void dismiss() {
        progressDialog.dismiss();
    }

    public boolean isShowing() {
        // Returns false rather than failing if the loading dialog is null.
        return progressDialog != null ? progressDialog.isShowing() : false;
    }

    public void postNoop() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void setMessage(String message) {
        // The null check makes this do nothing when there is no loading dialog.
        if (progressDialog != null) progressDialog.setHintText(message);
    }

    public void show() {
        progressDialog.show();
    }
}
