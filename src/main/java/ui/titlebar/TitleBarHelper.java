package ui.titlebar;

import androidx.annotation.StringRes;

import d.n.d.n;

/**
 * Stateless defaults that only forward to static helpers on n, so any class can mix them in.
 */
public interface TitleBarHelper {


    default void showMessageRes(@StringRes int id) {
        n.y(id);
    }

    default void showMessageText(CharSequence msg) {
        n.A(msg);
    }

    default void showMessage(Object msg) {
        n.C(msg);
    }

    /**
     * 延迟执行
     */
    default void postDelayed2(Object run, long delayMillis) {
        n.g(run, delayMillis);
    }
}
