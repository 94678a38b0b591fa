/*
 * Provides a centred dialog builder with a title, a content area and cancel/confirm buttons, built
 * on DialogBuilder.BaseDialogBuilder. Every setter returns B, the concrete subclass type, so calls
 * chain without casts at the call site. Subclasses add their own content through
 * setContentLayoutRes or addContentView and handle the two buttons in onClick, calling
 * dismissIfNeeded there.
 */
package ui.picker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.mg.gsd.R;

import app.base.DialogBuilder;

public final class Dialogs {

    /**
     * B is the subclass's own type; the (B) this casts are unchecked and hold only when a subclass
     * declares itself as B, as TimePickerDialog does.
     */
    public static class BaseDialog<B extends BaseDialog<?>> extends DialogBuilder.BaseDialogBuilder<B> {

        private final ViewGroup contentContainer;
        private final TextView titleView;
        private final TextView cancelView;
        private final View dividerView;
        private final TextView confirmView;

        /**
         * True by default. With setDismissOnConfirm(false), dismissIfNeeded leaves the dialog open
         * after either button.
         */
        private boolean dismissOnConfirm = true;

        public BaseDialog (Context context) {
            super(context);
            setContentView(R.layout.ui_dialog);
            setAnimStyle(R.style.IOSAnimStyle);
            setGravity(Gravity.CENTER);

            contentContainer = (ViewGroup) findViewById(R.id.ll_ui_container);
            titleView = (TextView) findViewById(R.id.tv_ui_title);
            cancelView = (TextView) findViewById(R.id.tv_ui_cancel);
            dividerView = findViewById(R.id.v_ui_line);
            confirmView = (TextView) findViewById(R.id.tv_ui_confirm);

            // Routes both button clicks to this builder's onClick, which subclasses override.
            setOnClickListener(cancelView, confirmView);
        }

        public void dismissIfNeeded () {
            if (dismissOnConfirm) {
                dismiss();
            }
        }

        public B setDismissOnConfirm (boolean dismissOnConfirm) {
            this.dismissOnConfirm = dismissOnConfirm;
            return (B) this;
        }

        public B setCancelTextRes (@StringRes int cancelTextRes) {
            return setCancelText(getString(cancelTextRes));
        }

        public B setCancelText (CharSequence cancelText) {
            cancelView.setText(cancelText);
            // The divider is hidden when the cancel text is null or empty, so setCancelText("")
            // gives GONE and setCancelText("No") gives VISIBLE.
            dividerView.setVisibility(cancelText == null || "".equals(cancelText.toString()) ?
                    View.GONE : View.VISIBLE);
            return (B) this;
        }

        public B setConfirmTextRes (@StringRes int confirmTextRes) {
            return setConfirmText(getString(confirmTextRes));
        }

        public B setConfirmText (CharSequence confirmText) {
            confirmView.setText(confirmText);
            return (B) this;
        }

        public B setContentLayoutRes (@LayoutRes int layoutRes) {
            // Inflated with contentContainer as parent only for layout params; attachToRoot is
            // false because addContentView inserts it.
            View view = android.view.LayoutInflater.from(getContext()).inflate(layoutRes, contentContainer, false);
            return addContentView(view);
        }

        public B addContentView (View view) {
            // Inserted at index 1, after the container's first child; ViewGroup.addView throws
            // IndexOutOfBoundsException if the container has no children yet.
            contentContainer.addView(view, 1);
            return (B) this;
        }

        public B setTitleRes (@StringRes int titleRes) {
            return setTitle(getString(titleRes));
        }

        public B setTitle (CharSequence title) {
            titleView.setText(title);
            return (B) this;
        }
    }
}
