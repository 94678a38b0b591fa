/*
 * A round color swatch with a check mark on top, built from an inflated layout and usable as a
 * Checkable. The checked state is held only by the check view's visibility: setChecked shows or
 * hides it, isChecked reads it, and toggle flips it. setColor draws a solid circle tinted with the
 * color. For color 0 it draws an outlined circle and tints both it and the check with
 * replaceColor. onMeasure keeps the swatch square.
 */
package com.my.mylib.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.mylib.R;

// 自定义调色按钮(带勾的圆形按钮)
public class ColorButton extends FrameLayout implements Checkable {

    /**
     * Last value given to setColor; 0 selects the outlined look.
     */
    public int color;
    public ImageView colorView, checkView;

    /**
     * Read by setColor at call time, so a change only shows on the next setColor(0).
     */
    public int replaceColor;    // 颜色为透明(0)时用来代替显示的颜色

    public ColorButton(@NonNull Context context) {
        this(context, null);
    }

    public int getColor() {
        return color;
    }

    public int getReplaceColor() {
        return replaceColor;
    }

    @Override
    public boolean isChecked() {
        // There is no checked field: visible means checked, and INVISIBLE or GONE both read as
        // unchecked.
        return checkView.getVisibility() == VISIBLE;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring the children first gives colorView a size to compare.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 让颜色图标保持正方形
        int measuredWidth = colorView.getMeasuredWidth();
        int measuredHeight = colorView.getMeasuredHeight();
        // Only a non-square, non-zero swatch is measured again, at its smaller side; 120 by 80
        // becomes 80 by 80. The frame's own measured size stays unchanged.
        if (measuredWidth > 0 && measuredHeight > 0 && measuredWidth != measuredHeight) {
            int minSize = measuredWidth > measuredHeight ? measuredHeight : measuredWidth;
            int changeWidthSpec = MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY);
            int changeHeightSpec = MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY);
            colorView.measure(changeWidthSpec, changeHeightSpec);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // INVISIBLE rather than GONE keeps the check view's space in the layout.
        checkView.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    public void setColor(int color) {
        this.color = color;
        // An ARGB value of 0 is fully transparent, so a substitute color is shown instead.
        if (color == 0) {
            int replaceColor = getReplaceColor();
            int emptyBgResId = R.drawable.anc_ic_circle_color_stroke;
            colorView.setImageResource(emptyBgResId);
            colorView.setImageTintList(ColorStateList.valueOf(replaceColor));
            checkView.setImageTintList(ColorStateList.valueOf(replaceColor));
        } else {
            int bgResId = R.drawable.anc_ic_circle_color_solid;
            colorView.setImageResource(bgResId);
            colorView.setImageTintList(ColorStateList.valueOf(color));
            // With a real color the check's tint is cleared and it shows its drawable's own
            // colors.
            checkView.setImageTintList(null);
        }
    }

    /**
     * Does not redraw; it only affects later setColor(0) calls.
     */
    public void setReplaceColor(int replaceColor) {
        this.replaceColor = replaceColor;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    public ColorButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every other constructor funnels into this one.
     */
    public ColorButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Attaching to this frame puts the layout's views inside it, so the lookups below must
        // come after the inflate.
        LayoutInflater.from(context).inflate(R.layout.anc_merge_circle_color_button, this, true);
        replaceColor = getResources().getColor(R.color.anc_replace_circle_color);
        setReplaceColor(replaceColor);
        colorView = findViewById(R.id.anc_iv_color);
        checkView = findViewById(R.id.anc_iv_check);
        // A new button starts unchecked.
        checkView.setVisibility(INVISIBLE);
    }
}
