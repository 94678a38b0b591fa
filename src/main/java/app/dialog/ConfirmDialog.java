/*
 * Holds a confirm dialog's title, message and up to two buttons as builder-style settings and
 * turns them into views only in onCreate, which the platform runs on the first show. Setters must
 * therefore be called before show; changing a field later does not touch views already built. An
 * empty title or message hides its layout, and each button runs its listener, if any, and then
 * dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util2.ScreenUtils;
import com.mg.gsd.R;
import com.my.mylib.view.GradientView;

public class ConfirmDialog extends Dialog {

    private Context context;

    private RelativeLayout titleLayout;
    private CharSequence title;
    private TextView titleView;

    /**
     * Applied to the message layout in onCreate only when a message is shown; setGravity stores it
     * the same way.
     */
    public int gravity = Gravity.CENTER;
    public RelativeLayout messageLayout;
    private CharSequence message;
    private TextView messageView;

    /**
     * Set only by setNegativeButton; the button also needs non-empty text to stay visible.
     */
    private boolean hasNegative;
    private CharSequence negativeText;
    public GradientView negativeButton;
    private View.OnClickListener negativeListener;
    /**
     * Set only by setPositiveButton; when false, onCreate still applies text and colors to the
     * positive button and then hides it.
     */
    private boolean hasPositive;
    private CharSequence positiveText;
    public GradientView positiveButton;
    /**
     * bgColor and contentColor hold color resource ids, not color values; 0 means unset and
     * onCreate falls back to R.color.blue and R.color.white.
     */
    public int bgColor;
    public int contentColor;
    private View.OnClickListener positiveListener;


    public ConfirmDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public ConfirmDialog setTitleText(CharSequence title) {
        this.title = title;
        return this;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public ConfirmDialog setMessageText(CharSequence message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setNegativeButton(CharSequence negativeText, View.OnClickListener listener) {
        this.hasNegative = true;
        this.negativeText = negativeText;
        this.negativeListener = listener;
        return this;
    }

    public ConfirmDialog setPositiveButton(CharSequence positiveText, int color, int contentColor, View.OnClickListener listener) {
        this.hasPositive = true;
        this.positiveText = positiveText;
        this.bgColor = color;
        this.contentColor = contentColor;
        this.positiveListener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        // Width is the screen width in pixels minus 100 pixels, e.g. 1080 gives 980; height
        // follows the content.
        getWindow().setLayout(ScreenUtils.getScreenWidth(context) - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout = findViewById(R.id.titleLayout);
        messageLayout = findViewById(R.id.msgLayout);
        titleView = findViewById(R.id.title);
        if (this.title == null || TextUtils.isEmpty(this.title.toString()))
        {
            titleLayout.setVisibility(View.GONE);

            // With no title, the message gets 30 dp above and below instead; the cast requires the
            // message layout's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = ScreenUtils.dp2px(context, 30);
            layoutParams.bottomMargin = ScreenUtils.dp2px(context, 30);
            messageLayout.setLayoutParams(layoutParams);
        } else {
            titleView.setText(this.title);
        }


        messageView = findViewById(R.id.message);
        if (this.message == null || TextUtils.isEmpty(this.message.toString()))
        {
            messageLayout.setVisibility(View.GONE);
        } else {
            messageLayout.setGravity(gravity);
            messageView.setText(this.message);
        }

        negativeButton = findViewById(R.id.negative);
        // Visibility here follows the text only; the hasNegative check at the end can still hide
        // the button.
        if (this.negativeText == null || TextUtils.isEmpty(this.negativeText.toString())) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(this.negativeText.toString());
        }

        // The user listener runs before dismiss, so it sees the dialog still open; dismiss happens
        // even without a listener.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                dismiss();
            }
        });

        positiveButton = findViewById(R.id.positive);
        // Zero falls back to a default resource id; any other value is resolved with
        // ContextCompat.getColor, so it must be a color resource id.
        positiveButton.setContentColor(ContextCompat.getColor(context, this.contentColor == 0 ? R.color.white : this.contentColor));
        positiveButton.setBgColor(ContextCompat.getColor(context, this.bgColor == 0 ? R.color.blue : this.bgColor));
        positiveButton.setText(this.positiveText == null ? "" : this.positiveText.toString());
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dismiss();
            }
        });
        // Unlike the negative button, the positive one stays visible with empty text as long as
        // setPositiveButton was called.
        if (!hasPositive) {
            positiveButton.setVisibility(View.GONE);
        }
        if (!hasNegative) {
            negativeButton.setVisibility(View.GONE);
        }
    }

}
