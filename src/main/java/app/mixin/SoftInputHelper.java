/*
 * Soft keyboard helpers that each fetch the InputMethodManager from the given view's context and
 * return silently when the view or the manager is null. Show forces the keyboard up for that view,
 * hide closes it through the view's window token, and toggle flips the current state using the
 * view only for its context.
 */
package app.mixin;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** 键盘切换的快捷方式 */
public
interface SoftInputHelper {

    /** 切换软键盘的显示与隐藏 */
    default void toggleKeyboard(View view) {
        if (view == null) return;

        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;

        // Both flags are 0, so no extra show or hide option is passed.
        imm.toggleSoftInput(0, 0);
    }

    /**
     * 显示软键盘
     *
     * @param view 聚焦{@link EditText}的有效View
     */
    default void showKeyboard(final View view) {
        if (view == null) return;

        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;

        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏软键盘
     *
     * @param view 拥有{@link EditText}焦点的有效View
     */
    default void hideKeyboard(final View view) {
        if (view == null) return;

        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
