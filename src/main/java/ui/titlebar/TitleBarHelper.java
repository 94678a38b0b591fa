package ui.titlebar;

import androidx.annotation.StringRes;

import com.hjq.toast.Toaster;

/**
 * Stateless defaults that only forward to static helpers on Toaster, so any class can mix them in.
 */
public interface TitleBarHelper {


    default void showMessageRes(@StringRes int id) {
        Toaster.show(id);
    }

    default void showMessageText(CharSequence msg) {
        Toaster.show(msg);
    }

    default void showMessage(Object msg) {
        Toaster.show(msg);
    }

    /**
     * 延迟执行
     */
    default void showMessageDelayed(Object msg, long delayMillis) {
        Toaster.delayedShow(msg, delayMillis);
    }
}
