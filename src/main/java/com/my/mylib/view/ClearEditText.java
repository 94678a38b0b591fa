/*
 * An edit text that shows a clear icon at its right end while it holds text, and empties itself
 * when a touch is released over that area. A text watcher and every measure pass both call
 * updateClearDrawable. That method sizes the icon from the height stored by onMeasure, so the icon
 * only gets a visible size after the first measure.
 */
package com.my.mylib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.my.mylib.R;

//  自定义清除EditText:点击右边图片就清理内容
public class ClearEditText extends AppCompatEditText {

    /**
     * Loaded once in init and reused for every update; its bounds are reset each time text is
     * present.
     */
    private Drawable clearIcon;
    /**
     * Size chosen by the last onMeasure; both stay 0 until the first measure pass.
     */
    private int measuredWidth;
    private int measuredHeight;

    public ClearEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Static entry point that only forwards to updateClearDrawable; the text watcher calls it.
     */
    public static void refreshClearIcon(ClearEditText editText) {
        editText.updateClearDrawable();
    }

    /**
     * Shared by all three constructors, so every instance gets the icon and the watcher.
     */
    private void init(Context context) {
        clearIcon = context.getResources().getDrawable(R.mipmap.clear);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, so the icon appears with the first character and goes away
                // when the last one is deleted.
                refreshClearIcon(ClearEditText.this);
            }
        });
    }

    private void updateClearDrawable() {
        // Empty text removes all four compound drawables, not just the right one.
        if (length() < 1) {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            // The icon becomes a square half the view height; a height of 100 gives a 50 by 50
            // box.
            clearIcon.setBounds(0, 0, measuredHeight / 2, measuredHeight / 2);
            this.setCompoundDrawables(null, null, clearIcon, null);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;
        // EXACTLY takes the spec size, AT_MOST caps 100 at the spec size, and UNSPECIFIED gives
        // 100. For example, AT_MOST 80 yields 80 and AT_MOST 300 yields 100; height follows the
        // same rule.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                width = Math.min(100, widthSpecSize);
            } else {
                width = 100;
            }
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                height = Math.min(100, heightSpecSize);
            } else {
                height = 100;
            }
        }
        measuredWidth = width;
        measuredHeight = height;

        // Set on every measure, so this padding replaces any set elsewhere; the right padding is a
        // quarter of the height, for example 25 for a height of 100.
        this.setPadding(10, 0, measuredHeight / 4, 10);
        // Runs after measuredHeight is updated so the icon bounds follow the new height.
        updateClearDrawable();
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The hit area starts at width minus right padding minus the icon's intrinsic width. With
        // width 400, padding 25 and an intrinsic width of 48, any release past x 327 clears the
        // text.
        if (action == MotionEvent.ACTION_UP && event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            setText("");
        }
        // The event still goes to the superclass, so cursor and focus handling continue as usual.
        return super.onTouchEvent(event);
    }
}
