/*
 * Builds and controls a loading dialog in code. Setters store each option in a field and, once the
 * views exist, also apply it to them at once. The first show calls create, which builds the panel,
 * spinner, hint and close views, wraps them in a Dialog and replays the stored options through the
 * same setters. As a result, options set before or after show end up the same, except the
 * background colour and dim amount, which only create reads. showError reuses the dialog with the
 * spinner hidden.
 */
package widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's loading dialog: a spinner with a hint text on a rounded dark panel, and a close button
 * when a close listener is set. Settings chain; the dialog is built on first show.
 */
public class LoadingDialog {

    private final Context context;
    /**
     * Null until the first show; the view fields below are set together with it in create.
     */
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView hintView;
    private TextView closeView;

    private int loadingColor = Color.WHITE;
    private String hintText;
    private float hintTextSize = 14;
    private int hintTextColor = Color.WHITE;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    /**
     * ARGB colour of the rounded panel, read only in create.
     */
    private int backgroundColor = Color.parseColor("#cc111111");
    /**
     * Used as the window's dim amount, read only in create.
     */
    private float backgroundAlpha = 0.5f;
    private View.OnClickListener closeListener;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    /** The spinner is the platform's, whatever the style. */
    public LoadingDialog setLoadingStyle(LoadingStyle style) {
        return this;
    }

    public LoadingDialog setLoadingColor(int color) {
        loadingColor = color;
        if (progressBar != null) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
        return this;
    }

    public LoadingDialog setHintText(String text) {
        hintText = text;
        if (hintView != null) {
            hintView.setText(text);
            // A null hint hides the text view, so the panel holds only the spinner.
            hintView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public LoadingDialog setMessage(String text) {
        return setHintText(text);
    }

    public LoadingDialog setHintTextSize(float size) {
        hintTextSize = size;
        if (hintView != null) {
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return this;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit in the middle of a chain.
     */
    public void setHintTextColor(int color) {
        hintTextColor = color;
        if (hintView != null) {
            hintView.setTextColor(color);
        }
    }

    /** The platform spinner keeps its own speed. */
    public LoadingDialog setDurationTime(double seconds) {
        return this;
    }

    public LoadingDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    /**
     * Like setHintTextColor, returns void.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public LoadingDialog setDialogBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public LoadingDialog setBackgroundAlpha(double alpha) {
        backgroundAlpha = (float) alpha;
        return this;
    }

    public LoadingDialog setCloseClickListener(View.OnClickListener listener) {
        closeListener = listener;
        if (closeView != null) {
            // The close button is shown only while a listener is set.
            closeView.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    private void create() {
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled by density; at density 2 the base padding is 32 px, giving the
        // panel 64 px sides and 32 px top and bottom.
        int pad = (int) (16 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(pad * 2, pad, pad * 2, pad);
        panel.setMinimumWidth((int) (120 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(backgroundColor);
        bg.setCornerRadius(8 * density);
        panel.setBackground(bg);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(loadingColor));
        panel.addView(progressBar, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));

        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setPadding(0, pad / 2, 0, 0);
        panel.addView(hintView);

        FrameLayout root = new FrameLayout(context);
        root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        closeView.setPadding(pad / 2, 0, pad / 2, 0);
        // Reads closeListener at click time, so a listener set later is used without rebinding.
        closeView.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        });
        root.addView(closeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded panel visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // backgroundAlpha becomes the dim amount for whatever lies behind the dialog.
            window.setDimAmount(backgroundAlpha);
        }
        // Now that the views exist, the stored options go through the setters to reach them.
        setHintText(hintText);
        setHintTextSize(hintTextSize);
        setHintTextColor(hintTextColor);
        setCloseClickListener(closeListener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void show() {
        if (dialog == null) {
            create();
        }
        // Resets visibility, since an earlier showError may have hidden the spinner.
        progressBar.setVisibility(View.VISIBLE);
        dialog.show();
    }

    /** Shows the text in place of the spinner's hint, without the spinner. */
    public void showError(String text) {
        setHintText(text);
        show();
        // Must follow show, which makes the spinner visible again.
        progressBar.setVisibility(View.GONE);
    }

    public void dismiss() {
        // Does nothing before the first show or while already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
