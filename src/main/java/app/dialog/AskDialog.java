/*
 * Builds a question dialog from an inflated layout with a title, a message and two buttons, and
 * reports which button was pressed through ClickListener. Every constructor ends in initViews,
 * which hides the title or message when its text is empty, keeps the layout's own button labels
 * when no label is given, and routes both buttons to onClick. onClick dismisses first and then
 * calls onConfirm or onCancel only if a listener was set with setListener.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.util2.StringUtils;
import com.mg.gsd.R;

public class AskDialog extends FullScreenDialog implements View.OnClickListener {

    private TextView contentView;
    private TextView cancelButton;
    private View dividerView;
    private TextView titleView;
    /**
     * Default layout; only the constructor taking layoutResId replaces it, and it does so before
     * initViews inflates, since inflation reads this field.
     */
    private int layoutResId = R.layout.dialog_ask;

    public ClickListener listener;

    public Context context;


    public AskDialog(Context context, String title, CharSequence content) {
        super(context);
        this.context = context;
        initViews(title, content, null, null);
    }

    public AskDialog(Context context, String title, String content, String okStr, String cancelStr) {
        super(context);
        this.context = context;
        initViews(title, content, okStr, cancelStr);
    }

    public AskDialog(Context context, String title, String content, String okStr, String cancelStr, int layoutResId) {
        super(context);
        // Window features must be requested before initViews calls setContentView, so this and the
        // transparent background come first; the first two constructors set neither.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.context = context;
        this.layoutResId = layoutResId;
        initViews(title, content, okStr, cancelStr);
    }

    public AskDialog(Context context, String title, CharSequence content, String okStr, String cancelStr, boolean isShowTrackInput) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.context = context;
        initViews(title, content, okStr, cancelStr);
    }


    private void initViews(String title, CharSequence content, String okStr, String cancelStr) {
        this.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        titleView = view.findViewById(R.id.title);
        if (StringUtils.isEmpty(title))
            titleView.setVisibility(View.GONE);
        else
            titleView.setText(title);
        dividerView = view.findViewById(R.id.ver_sep_line);
        contentView = view.findViewById(R.id.content);
        // content must be non-null here because its toString is read before the emptiness test; a
        // spanned CharSequence keeps its spans when passed to setText below.
        if (StringUtils.isEmpty(content.toString()))
            contentView.setVisibility(View.GONE);
        else
            contentView.setText(content);

        TextView okButton = view.findViewById(R.id.dlg_ok);
        // An empty okStr or cancelStr leaves the button with the label from the layout.
        if (!StringUtils.isEmpty(okStr))
            okButton.setText(okStr);
        okButton.setOnClickListener(this);

        cancelButton = view.findViewById(R.id.dlg_cancel);
        if (!StringUtils.isEmpty(cancelStr))
            cancelButton.setText(cancelStr);
        cancelButton.setOnClickListener(this);

        this.setContentView(view);
    }

    /**
     * Leaves only the OK button visible by hiding the cancel button and the separator line.
     */
    public void hideButtons() {
        cancelButton.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
    }

    public void setContentGravity(int gravity) {
        if (contentView != null)
            contentView.setGravity(gravity);
    }


    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setTextGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    /**
     * If the title was empty at construction the title view stays GONE, because setText does not
     * change visibility, so this text shows only when a title was given.
     */
    public void setTitleSpan(SpannableString titleSpannableString) {
        titleView.setText(titleSpannableString);
    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss before calling the listener; with no listener set, either button
        // only closes the dialog.
        switch (v.getId()) {
            case R.id.dlg_cancel:
                dismiss();
                if (listener != null)
                    listener.onCancel();
                break;
            case R.id.dlg_ok:
                dismiss();
                if (listener != null)
                    listener.onConfirm();
                break;
        }
    }

    public interface ClickListener {
        void onConfirm();

        void onCancel();
    }


}
