/*
 * A Dialog subclass that hands display to a widget.loading.LoadingDialog set up in the
 * constructor. That inner dialog uses a double-circle style, white indicator and hint text, hint
 * size 16, half background alpha and a translucent dark panel. showMessage sets the hint text and
 * shows the inner dialog, and dismiss closes the inner dialog. A back press on this dialog is
 * passed to the optional LoadingListener.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;

import widget.loading.LoadingStyle;

/**
 * 对 LoadingBuilder 的包装.
 */
public class LoadingDialog extends Dialog {
    private Context context;
    private LoadingListener listener;
    private widget.loading.LoadingDialog loadingBuilder;
    private Dialog innerDialog;

    public interface LoadingListener {
        void onBackRequested();

        void onDismissed();
    }

    public LoadingDialog(Context context, final LoadingListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        loadingBuilder = new widget.loading.LoadingDialog(context);
        loadingBuilder.setLoadingStyle(LoadingStyle.DOUBLE_CIRCLE)
                .setLoadingColor(Color.parseColor("#ffffff"))
                .setHintTextSize(16.0F)
                .setBackgroundAlpha(0.5d)
                .setDialogBackgroundColor(Color.parseColor("#cc111111"));
        loadingBuilder.setHintTextColor(Color.parseColor("#ffffff"));
    }

    private void simulateProgress() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    for (int i = 0; i <= 100; i++) {
                        Thread.sleep(65);
                        setProgress(i);

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(task).start();
    }

    public void setProgress(final int progress) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void finishLoading() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void showMessage(String message) {
        // setMessage returns the builder, so the same inner dialog is shown with the new text;
        // calling it again updates the hint text.
        loadingBuilder.setMessage(message).show();
    }

    /**
     * Closes only the inner loading dialog; super.dismiss is not called, so this Dialog itself is
     * not dismissed here.
     */
    @Override
    public void dismiss() {
        loadingBuilder.dismiss();
    }

    /**
     * The default back handling runs first, then the listener is told if one was given.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (listener != null)
            listener.onBackRequested();
    }

}
