// Stand-in for com.jaygoo.widget.RangeSeekBar of jaygoo RangeSeekBar (not served by any registry):
// a bar with a left and a right thumb between min and max. A touch moves the nearer thumb and
// reports onStartTrackingTouch, onRangeChanged(.., true) and onStopTrackingTouch; setProgress
// reports onRangeChanged(.., false).
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The AttributeSet reaches only View, so the library's XML settings such as rsb_min, rsb_max,
 * rsb_mode and rsb_steps are not read. The range starts at 0 to 100, and both thumbs are always
 * shown with no step snapping, where the library can show a single thumb and snap to steps.
 */
public class RangeSeekBar extends View {
    private float min = 0, max = 100, left = 0, right = 100;
    private boolean movingLeft;
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        setProgress(min, max);
    }

    public void setProgress(float value) {
        setProgress(value, right);
    }

    public void setProgress(float leftValue, float rightValue) {
        left = Math.max(min, Math.min(leftValue, max));
        right = Math.max(left, Math.min(rightValue, max));
        invalidate();
        if (listener != null) listener.onRangeChanged(this, left, right, false);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float valueAt(float x) {
        float w = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        float v = min + (x - getPaddingLeft()) / w * (max - min);
        return Math.max(min, Math.min(v, max));
    }

    private float xOf(float v) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (max == min ? 0 : (v - min) / (max - min) * w);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float v = valueAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                movingLeft = Math.abs(v - left) < Math.abs(v - right) || (v < left);
                if (listener != null) listener.onStartTrackingTouch(this, movingLeft);
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (movingLeft) left = Math.min(v, right);
                else right = Math.max(v, left);
                invalidate();
                if (listener != null) listener.onRangeChanged(this, left, right, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, movingLeft);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(6);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(min), cy, xOf(max), cy, paint);
        paint.setColor(0xFF4E6EF2);
        canvas.drawLine(xOf(left), cy, xOf(right), cy, paint);
        float r = Math.min(cy, 24);
        canvas.drawCircle(xOf(left), cy, r, paint);
        canvas.drawCircle(xOf(right), cy, r, paint);
    }
}
