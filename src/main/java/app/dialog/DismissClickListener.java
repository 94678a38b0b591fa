/*
 * A shared click handler with no state that dismisses the DialogBuilder it is given and ignores
 * null; use the single INSTANCE.
 */
package app.dialog;

import android.view.View;

import app.base.DialogBuilder;

/** 取消监听器。 */
public final class DismissClickListener implements DialogBuilder.DialogClickListener {

    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogBuilder dialog, View view) {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }
}
