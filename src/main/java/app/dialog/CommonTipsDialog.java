/*
 * Builds a full-screen AlertDialog from the dialog_common_tips layout with a title, a message, up
 * to two text buttons and several progress indicators. The Activity constructor creates and shows
 * the dialog at once, looks up each view, and sends clicks, touches and keys to this object. Later
 * calls such as showDialog, setTitle and the progress methods change those views, and each returns
 * early when dialog is null. A button click, or back when cancelable is set, tells the
 * TipsActionListener and then closes the dialog through dismissSafely.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mg.gsd.R;

import app.util2.ScreenUtils;

public class CommonTipsDialog implements View.OnClickListener, DialogInterface.OnKeyListener {
    public AlertDialog dialog;
    private Activity activity;
    /**
     * Starts false and is passed to the dialog in the constructor. onKey also reads it to decide
     * whether back acts like the left button.
     */
    public boolean cancelable = false;

    public TextView titleView;
    public View titleSpace;
    public TextView contentView;
    public TextView leftButton;
    public TextView rightButton;
    public ImageView leftLine;
    public ImageView leftLineClick;
    public ProgressBar progressLine;
    public TextView progressText;
    public ProgressBar progressRound;
    public ProgressBar indeterminateProgress;
    public TipsActionListener listener;
    /**
     * Stands in for a null listener passed to a constructor, so onClick and onKey can call
     * listener without checking it.
     */
    private TipsActionListener defaultListener = new TipsActionListener() {
        @Override
        public void onRightClick() {

        }

        @Override
        public void onLeftClick() {

        }
    };

    public CommonTipsDialog(TipsActionListener listener, int animationsId) {
        this.listener = listener;
        if (this.listener == null) {
            this.listener = defaultListener;
        }
        if (dialog != null) {
            dialog.getWindow().setWindowAnimations(animationsId);
        }
    }

    public CommonTipsDialog(TipsActionListener listener, Activity context) {
        this.listener = listener;
        this.activity = context;

        if (this.listener == null) {
            this.listener = defaultListener;
        }

        // The dialog is shown before its window is set up, so the AlertDialog has built its own
        // content first and the custom layout set below replaces it.
        dialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();

        dialog.show();
        Window window = dialog.getWindow();
        // Index 0 is used as the width and index 1 as the height, so the centred window covers the
        // whole screen.
        int[] screenSize = ScreenUtils.getScreenSize(context);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = screenSize[0];
        layoutParams.height = screenSize[1];
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.dialog_common_tips);
        titleView = (TextView) window.findViewById(R.id.dialog_common_tv_title);
        titleSpace = window.findViewById(R.id.dialog_common_view_title_space);

        contentView = (TextView) window.findViewById(R.id.dialog_common_content);
        leftButton = (TextView) window.findViewById(R.id.dialog_common_tv_left);
        rightButton = (TextView) window.findViewById(R.id.dialog_common_tv_rigth);
        leftLine = (ImageView) window.findViewById(R.id.dialog_common_iv_left_line);
        leftLineClick = (ImageView) window.findViewById(R.id.dialog_common_iv_left_line_click);

        progressLine = (ProgressBar) window.findViewById(R.id.dialog_common_progress_line);
        progressText = (TextView) window.findViewById(R.id.dialog_common_progress_txt);
        progressRound = (ProgressBar) window.findViewById(R.id.dialog_common_progress_round);
        indeterminateProgress = (ProgressBar) window.findViewById(R.id.indeterminate_progress);

        // Clicks go to onClick and keys go to onKey. The dialog starts out not cancelable because
        // cancelable is false here.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(this);

        // Both buttons share the touch listener that swaps the left divider image while a finger
        // is down.
        leftButton.setOnTouchListener(touchListener);
        rightButton.setOnTouchListener(touchListener);
    }

    /**
     * Only acts while the left button is visible: on ACTION_DOWN it shows leftLineClick in place
     * of leftLine, and on ACTION_UP it swaps them back. Returning false lets the touch go on to
     * produce the click.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (leftButton.getVisibility() == View.VISIBLE) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    leftLine.setVisibility(View.GONE);
                    leftLineClick.setVisibility(View.VISIBLE);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    leftLine.setVisibility(View.VISIBLE);
                    leftLineClick.setVisibility(View.GONE);
                }
            }
            return false;
        }
    };

    /**
     * Returns without dismissing when there is no dialog or no activity, or when the activity is
     * finishing or destroyed. It dismisses only a dialog that is showing, and prints any exception
     * instead of throwing it.
     */
    public void dismissSafely() {
        if (dialog == null) {
            return;
        }
        try {
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides only the line bar and its percent text; the round and indeterminate bars keep their
     * visibility.
     */
    public void hideProgress() {
        if (dialog == null) {
            return;
        }
        progressLine.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
    }

    public boolean isShowing() {

        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }

    /**
     * The flag is stored as well as passed on, so onKey's back handling matches the dialog's own
     * cancelable setting.
     */
    public void setCancelable(boolean isCancelable) {

        if (dialog == null) {
            return;
        }
        cancelable = isCancelable;
        dialog.setCancelable(cancelable);
    }

    /**
     * A null title hides the title view and shows the spacer in its place; any other string, even
     * an empty one, shows the title and hides the spacer.
     */
    public void setTitle(String title) {
        if (dialog == null) {
            return;
        }
        if (title == null) {
            titleView.setVisibility(View.GONE);
            titleSpace.setVisibility(View.VISIBLE);
            return;
        }
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        titleSpace.setVisibility(View.GONE);
    }

    /**
     * Passes null for both labels, so both buttons are hidden and only the message shows.
     */
    public void showContent(String content) {
        showDialog(content, null, null);
    }

    public void showWithRightButton(String content, String rightString) {
        showDialog(content, null, rightString);
    }

    /**
     * A null label hides its button. Without a left label, the right button gets the centred
     * background and the divider is hidden. For example, showDialog("Delete?", "Cancel", "OK")
     * shows both buttons, while showDialog("Done", null, "OK") shows one centred OK. The views are
     * updated before show, and show is only called when the dialog is not already showing.
     */
    public void showDialog(String content, String leftStr, String rightStr) {
        if (dialog == null) {
            return;
        }
        if (rightStr != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightStr);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        if (leftStr != null) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftStr);
            leftLine.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
            leftLine.setVisibility(View.GONE);
            rightButton.setBackgroundResource(R.drawable.dialog_btn_center_change);
        }

        contentView.setText(content);

        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the spinner in place of the line bar and its percent text.
     */
    public void showIndeterminateProgress() {
        if (dialog == null) {
            return;
        }

        progressLine.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        indeterminateProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the bar to 0 with the new maximum, shows it with "0%", and hides the spinner.
     */
    public void showLineProgress(int max) {
        if (dialog == null) {
            return;
        }
        progressLine.setProgress(0);
        progressLine.setMax(max);

        progressLine.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        indeterminateProgress.setVisibility(View.GONE);
        progressText.setText("0%");
    }

    public void showRoundProgress() {
        if (dialog == null) {
            return;
        }
        progressRound.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws only when progress is more than max/100 ahead of the bar, which is over 1%. For
     * example, with max 1000 and the bar at 200, 205 is skipped (5 is not above 10), while 215
     * sets the bar and shows 21% by integer division. When max is below 100 the threshold is 0, so
     * any increase redraws. max must be above zero once progress moves, because the percent
     * divides by it.
     */
    public void updateProgress(int max, int progress) {
        if (dialog == null) {
            return;
        }
        progressLine.setMax(max);
        if (progress - progressLine.getProgress() > max / 100) {
            int percent = (progress) * 100 / max;
            progressLine.setProgress(progress);
            progressText.setText(percent + "%");
        }
    }

    /**
     * The listener runs before the dialog is dismissed, so its callback still sees the dialog on
     * screen.
     */
    @Override
    public void onClick(View v) {
        if (v == rightButton) {
            listener.onRightClick();
            dismissSafely();
        }

        if (v == leftButton) {
            listener.onLeftClick();
            dismissSafely();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only back events with repeat count 0 are handled. When cancelable is set, back acts like
        // the left button and the event is consumed. Otherwise false is returned and the
        // non-cancelable dialog stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (cancelable) {
                listener.onLeftClick();
                dismissSafely();
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    /***
     * 提供抽象函数让子类重写<BR/>
     * 如果不需要覆写,OnLiftClick和onRight有一项不使用,需要
     * 把另外一项覆写为空
     */
    public interface TipsActionListener {
        /**
         * Both callbacks must be implemented. onLeftClick also fires on back when the dialog is
         * cancelable.
         */
        public void onRightClick();

        public void onLeftClick();
    }
}
