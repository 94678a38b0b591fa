/*
 * Keeps a rolling window of audio samples and draws them as vertical bars mirrored about a
 * horizontal centre line, newest at the right edge. addData appends a sample, trims the window to
 * as many samples as fit the width at STEP pixels apart, then requests a redraw; clear empties it.
 */
package com.my.mylib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.LinkedList;

/**
 * 录音波形：每个采样画一条以中线为轴的竖线，新的在右，画满后向左滚动
 */
public class WaveView extends View {
    /**
     * Horizontal distance between two samples, in px.
     */
    private static final int STEP = 4;
    private final LinkedList<Short> samples = new LinkedList<>();
    private final Paint paint = new Paint();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FF5E5E"));
        paint.setStrokeWidth(2);
    }

    /**
     * Appends one sample; once the width is full the oldest sample is dropped.
     */
    public void addData(short sample) {
        samples.addLast(sample);
        // Before layout the width is 0, so at least one sample is kept rather than none.
        int max = Math.max(1, getWidth() / STEP);
        while (samples.size() > max) {
            samples.removeFirst();
        }
        postInvalidate();
    }

    public void clear() {
        samples.clear();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mid = getHeight() / 2f;
        canvas.drawLine(0, mid, getWidth(), mid, paint);
        // Starts far enough left that the last sample lands STEP px before the right edge; a width
        // of 400 with 100 samples starts at 0 and ends at 396.
        int x = getWidth() - samples.size() * STEP;
        for (Short sample : samples) {
            // Short.MAX_VALUE reaches the top and bottom edges; 16384 on a 200 px high view gives
            // about 50 px each way.
            float h = Math.abs(sample) * mid / Short.MAX_VALUE;
            canvas.drawLine(x, mid - h, x, mid + h, paint);
            x += STEP;
        }
    }
}
