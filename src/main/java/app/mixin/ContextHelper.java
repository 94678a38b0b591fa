package app.mixin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * Every shortcut resolves through getContext(), which must be non-null when called.
 */
public
interface ContextHelper {
    Context getContext();

    /** 获得系统Service */
    default <S> S getSystemService(@NonNull final Class<S> serviceClass) {
        // Resolves the service by class and returns null when none is available.
        return ContextCompat.getSystemService(getContext(), serviceClass);
    }

    /** @see Context#getResources() */
    default Resources getResources() { return getContext().getResources(); }

    // ============
    // = 快捷资源 =
    // ============

    /**
     * 从资源文件获取字符串
     *
     * @param id 资源ID
     * @return {@link String}
     */
    default String getString(@StringRes int id) { return getContext().getString(id); }

    /**
     * 从资源文件获取字符串
     *
     * @param id 资源ID
     * @return {@link String}
     */
    default String getString(@StringRes int id, Object... args) {
        // Args fill the string's format placeholders, e.g. "%1$d files" with 3 gives "3 files".
        return getResources().getString(id, args);
    }

    /**
     * 从资源文件获取颜色
     *
     * @param id 资源ID
     * @return {@link ColorInt}
     */
    default @ColorInt int getColor(final @ColorRes int id) { return ContextCompat.getColor(getContext(), id); }

    /**
     * 从资源文件获取Drawable
     *
     * @param id 资源ID
     * @return {@link Drawable}
     */
    default Drawable getDrawable(final @DrawableRes int id) {
        // ContextCompat resolves the drawable against the context's theme on every API level.
        return ContextCompat.getDrawable(getContext(), id);
    }
}
