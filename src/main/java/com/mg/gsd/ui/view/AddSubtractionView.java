/*
 * Builds a horizontal counter from three TextViews (minus, value and plus) and holds the value as
 * a long that starts at 0. Each click goes through step. Step drops any move below 0 and asks the
 * optional touch listener to allow the new value, using checkMaxValue when going up and
 * checkMinValue when going down. Only then does it store the value, redraw the text and notify the
 * change listener. setValue writes the value directly and calls neither listener.
 */
package com.mg.gsd.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number with a "-" and a "+" button. A step is taken only when the touch listener accepts the
 * new value (and it stays at or above 0); the change listener then hears the new value.
 */
public class AddSubtractionView extends LinearLayout {
    private final TextView valueText;
    private long value;
    private OnChangeListener onChangeListener;
    private OnTouchChangeListener onTouchChangeListener;

    public AddSubtractionView(Context context) {
        this(context, null);
    }

    public AddSubtractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView minus = button("-");
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setMinEms(2);
        TextView plus = button("+");
        addView(minus);
        addView(valueText);
        addView(plus);
        minus.setOnClickListener(v -> step(-1));
        plus.setOnClickListener(v -> step(1));
        valueText.setText("0");
    }

    private TextView button(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(16, 8, 16, 8);
        return tv;
    }

    /**
     * Example: at 0, pressing minus gives -1 and returns at once; at 5 with checkMaxValue(6)
     * false, plus leaves 5 shown and no change is reported.
     */
    private void step(int delta) {
        long next = value + delta;
        if (next < 0) return;
        if (onTouchChangeListener != null) {
            // Without a touch listener every step that stays at or above 0 is accepted.
            boolean ok = delta > 0 ? onTouchChangeListener.checkMaxValue(next) : onTouchChangeListener.checkMinValue(next);
            if (!ok) return;
        }
        value = next;
        valueText.setText(String.valueOf(value));
        if (onChangeListener != null) onChangeListener.onValueChanged(value);
    }

    public long getValue() {
        return value;
    }

    /**
     * Takes an int and widens it to the long field, bypassing the 0 floor and both listeners.
     */
    public void setValue(int value) {
        this.value = value;
        valueText.setText(String.valueOf(value));
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setOnTouchChangeListener(OnTouchChangeListener onTouchChangeListener) {
        this.onTouchChangeListener = onTouchChangeListener;
    }

    public interface OnChangeListener {
        void onValueChanged(long value);
    }

    public interface OnTouchChangeListener {
        boolean checkMinValue(long value);

        boolean checkMaxValue(long value);
    }
}
