/*
 * Mixin for screens that own a TitleBar: the implementer supplies getTitleBar, and every default
 * accessor calls it and does nothing, or returns "" or null, when it yields null. findTitleBar
 * lets an implementer locate the bar by searching its view tree. The three click callbacks are
 * empty defaults, so an implementer overrides only the ones it handles.
 */
package ui.titlebar;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

public interface TitleBarDelegate extends OnTitleBarListener {

    @Nullable
    TitleBar getTitleBar();

    /**
     * 深度查找标题栏
     */
    default TitleBar findTitleBar(ViewGroup group) {
        // Depth-first and pre-order: a nested group is searched completely before its later
        // siblings. For children [FrameLayout holding TitleBar A, TitleBar B] the result is A,
        // because the recursion into the first child returns before B is checked. A tree with no
        // TitleBar gives null.
        if (group == null) {
            return null;
        }
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            } else if (view instanceof ViewGroup) {
                TitleBar titleBar = findTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    @Override
    default void onTitleClick(View v) {
    }


    @Override
    default void onLeftClick(View v) {
    }

    @Override
    default void onRightClick(View v) {
    }

    /**
     * 设置标题
     */
    default void setTitle(@StringRes int id) {
        if (getTitleBar() != null) {
            // Resolves the string with the title bar's own resources and then goes through the
            // CharSequence overload, so nothing happens while no bar is present.
            setTitle(getTitleBar().getResources().getString(id));
        }
    }

    default void setTitle(CharSequence title) {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    default void setSubtitle(CharSequence subtitle) {
        if (getTitleBar() != null) {
            // Writes the left title, so getLeftTitle reads back what setSubtitle set.
            getTitleBar().setLeftTitle(subtitle);
        }
    }

    /**
     * 获取左边标题
     */
    default CharSequence getLeftTitle() {
        if (getTitleBar() != null) {
            return getTitleBar().getLeftTitle();
        }
        // Falls back to an empty string rather than null, so callers can use the result without a
        // null check; getRightTitle follows the same rule.
        return "";
    }

    /**
     * 设置右标题文本
     */
    default void setRightTitle(CharSequence title) {
        if (getTitleBar() != null) {
            getTitleBar().setRightTitle(title);
        }
    }

    /***
     * 获取右边图标
     */
    @Nullable
    default Drawable getRightIcon() {
        if (getTitleBar() != null) {
            return getTitleBar().getRightIcon();
        }
        return null;
    }

    default void setRightIconRes(int drawable) {
        if (getTitleBar() != null) {
            getTitleBar().setRightIcon(drawable);
        }
    }

    /***
     * 设置左icon
     */
    default void setLeftIcon(Drawable drawable) {
        if (getTitleBar() != null) {
            getTitleBar().setLeftIcon(drawable);
        }
    }

    /***
     * 设置右icon
     */
    default void setRightIcon(Drawable drawable) {
        if (getTitleBar() != null) {
            getTitleBar().setRightIcon(drawable);
        }
    }

    /***
     * 获取右边文本
     */
    default CharSequence getRightTitle() {
        if (getTitleBar() != null) {
            return getTitleBar().getRightTitle();
        }
        return "";
    }

    /***
     * 获取左边图标
     */
    @Nullable
    default Drawable getLeftIcon() {
        if (getTitleBar() != null) {
            return getTitleBar().getLeftIcon();
        }
        return null;
    }


    default void setLeftIconRes(int drawable) {
        if (getTitleBar() != null) {
            getTitleBar().setLeftIcon(drawable);
        }
    }

    default void setRightTitleRes(int titleRes) {
        if (getTitleBar() != null) {
            getTitleBar().setRightTitle(titleRes);
        }
    }

    default void setLeftTitleRes(int titleRes) {
        if (getTitleBar() != null) {
            getTitleBar().setLeftTitle(titleRes);
        }
    }
}
