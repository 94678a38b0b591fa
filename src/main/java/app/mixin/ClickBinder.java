package app.mixin;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/** 触摸事件 */
public
interface ClickBinder extends View.OnClickListener {

    /**
     * 通过ID查找View对象
     *
     * @param id ID
     * @param <V> 泛型View
     */
    @Nullable
    <V extends View> V findViewById(@IdRes int id);

    /**
     * 对View对象绑定{@link View.OnClickListener}监听器
     *
     * @see #setOnClickListeners(View.OnClickListener, View...)
     */
    default void bindClickViews(View... views) { setOnClickListeners(this, views); }

    /**
     * 对View对象绑定{@link View.OnClickListener}监听器
     *
     * @param listener {@link View.OnClickListener}
     * @param views        {@link View}数组
     */
    default void setOnClickListeners(@Nullable View.OnClickListener listener, View... views) {
        // A null element in views throws NullPointerException. A null listener clears the existing
        // one.
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * 通过ID对View对象绑定{@link View.OnClickListener}监听器
     *
     * @see #setOnClickListenersByIds(View.OnClickListener, int...)
     * @param ids 对象ids
     */
    default void bindClickIds(@IdRes final int... ids) { setOnClickListenersByIds(this, ids); }

    /**
     * 通过ID对View对象绑定{@link View.OnClickListener}监听器
     *
     * @param listener {@link View.OnClickListener}
     * @param ids       对象ids
     */
    default void setOnClickListenersByIds(@Nullable View.OnClickListener listener,
                                          @IdRes final int... ids) {
        for (int id : ids) {
            // The lookup is nullable, so an id missing from the layout throws NullPointerException
            // here.
            findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * No-op default, so implementers override it only when binding clicks to themselves.
     */
    @Override
    default void onClick(View view) {}
}
