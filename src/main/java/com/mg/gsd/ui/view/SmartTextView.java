/*
 * Hides the text view by setting it GONE whenever it has no text and no compound drawable, and
 * makes it VISIBLE again once either appears. Each overridden text or drawable setter calls the
 * super setter first and then re-evaluates visibility, so the check sees the new content. The
 * constructor runs the same check once for whatever the layout attributes supplied.
 */
package com.mg.gsd.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 优化的TextView：
 * 在文字和图标都为空时自动隐藏
 */
public final class SmartTextView extends AppCompatTextView {

    public SmartTextView(Context context) {
        this(context, null);
    }

    public SmartTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SmartTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateVisibility();
    }

    private boolean isContentEmpty() {
        if (!TextUtils.isEmpty(getText()))
            return false;
        // Both the absolute and the relative drawable sets are checked, so a drawable set through
        // either API counts as content.
        Drawable[] drawables = getCompoundDrawables();
        Drawable[] relativeDrawables = getCompoundDrawablesRelative();
        for (Drawable d : drawables) {
            if (null != d)
                return false;
        }
        for (Drawable d : relativeDrawables) {
            if (null != d)
                return false;
        }
        return true;
    }

    private void updateVisibility() {
        /*
         * 当内容为空时，隐藏
         */
        if (isContentEmpty()) {
            // Skips setVisibility when the view is already GONE; the else branch likewise turns
            // any other state, including an INVISIBLE set by a caller, into VISIBLE as soon as
            // content exists.
            if (View.GONE != getVisibility()) {
                setVisibility(View.GONE);
            }
        } else if (View.VISIBLE != getVisibility()) {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left,
                                     @Nullable Drawable top, @Nullable Drawable right,
                                     @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        updateVisibility();
    }

    @Override
    public void setCompoundDrawablesRelative(@Nullable Drawable start,
                                             @Nullable Drawable top,
                                             @Nullable Drawable end,
                                             @Nullable Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        updateVisibility();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The super call runs first so that getText in the check returns the new text.
        super.setText(text, type);
        updateVisibility();
    }
}
