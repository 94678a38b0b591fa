/*
 * Groups dialog builders. WaitDialogBuilder builds a wait dialog from the wait_dialog layout that
 * neither the back key nor an outside tap can close, with an optional message line.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.mg.gsd.R;

import app.base.DialogBuilder.BaseDialogBuilder;

public final class Dialogs {

    public static final class WaitDialogBuilder extends BaseDialogBuilder<WaitDialogBuilder> {
        private final TextView messageView;

        public WaitDialogBuilder(Context context) {
            super(context);
            setContentView(R.layout.wait_dialog);
            setAnimStyle(android.R.style.Animation_Toast);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            messageView = findViewById(R.id.tv_wait_message);
        }

        public WaitDialogBuilder setMessageRes(@StringRes int res) {
            return setMessage(getString(res));
        }

        public WaitDialogBuilder setMessage(CharSequence message) {
            messageView.setText(message);
            // A null message sets the view to GONE so it takes no space. Any non-null text, even
            // an empty one, keeps it visible.
            messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
            return this;
        }
    }



}
