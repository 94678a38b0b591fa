/*
 * Draws a numeric value and a fixed caption centred on the seek bar's thumb. The constructor reads
 * scale, offset and text mode from styled attributes, installs a round thumb drawable and builds
 * the paints. onDraw lets the base class draw, records the thumb centre, then draws the label
 * there. onMeasure forces the bar's height to the thumb drawable's minimum height.
 */
package com.mg.gsd.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.mg.gsd.R;

import app.util.CommonHelper;

import java.text.DecimalFormat;

public class CustomSeekBar extends AppCompatSeekBar {

    private Paint textPaint;
    private Paint auxPaint;
    /**
     * Multiplier on the progress fraction; it defaults to getMax(), so with no attribute and a
     * zero offset the label shows the raw progress.
     */
    private float scale;
    /**
     * Added after scaling, so the label runs from offset to offset + scale.
     */
    private float offset;
    private Drawable thumbDrawable;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Thumb centre from the last onDraw, used as the label anchor.
     */
    private int centerX;
    private int centerY;
    private int thumbHeight;
    private Paint themePaint;
    private RectF rect;
    /**
     * 1 shows one decimal and 2 shows two; 0 or any other value shows a truncated integer.
     */
    private int textMode;

    /**
     * 绘制百分比的值
     */
    private void drawLabel(Canvas canvas) {

        // Example: scale 1, offset 0 and progress 50 of 100 give 0.5, shown as "0.50" in mode 2,
        // "0.5" in mode 1 and "0" in mode 0 because the int cast truncates.
        float label = scale * getProgress() / getMax() + offset;

        String labelText;
        switch (textMode) {
            case 2: // to show two decimal places
                labelText = new DecimalFormat("##0.00").format(label);
                break;
            case 1: // to show one decimal place
                labelText = "" + Math.round(label * 10) / 10f;
                break;
            default: // default integer case
                labelText = CommonHelper.newBuilderFromString("").append((int) label).toString();
        }
        Rect bounds = new Rect();
        textPaint.getTextBounds(labelText, 0, labelText.length(), bounds);

        int h = bounds.height();
        // The value is centred 20 px above the thumb centre and the caption 20 px below; adding
        // half the text height lowers each baseline so the glyphs, not their baselines, sit at
        // those points.
        canvas.drawText(labelText, centerX, centerY + h / 2 - 20, textPaint);
        canvas.drawText("透明度", centerX, centerY + h / 2 + 20, textPaint);
    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(28f);
        textPaint.setTextAlign(Paint.Align.CENTER);

        auxPaint = new Paint();
        auxPaint.setAntiAlias(true);
        themePaint = new Paint();
        themePaint.setColor(getResources().getColor(R.color.theme_color));
        themePaint.setAntiAlias(true);
        themePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DigitalThumbSeekbar);
        // Attributes are read by index within the styleable: 1 is scale, 2 is offset and 0 is text
        // mode.
        scale = ta.getFloat(1, getMax());
        offset = ta.getFloat(2, 0);
        textMode = ta.getInt(0, 0);
        ta.recycle();


        thumbDrawable = context.getResources().getDrawable(R.drawable.circle_thumb);
        setThumb(thumbDrawable);
        setThumbOffset(0);

        initPaints();
    }

    @RequiresApi(api = 16)
    @Override
    public
    void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb bounds are read on every draw, so the label follows the thumb as the progress
        // changes.
        Rect bounds = getThumb().getBounds();
        centerX = bounds.centerX();
        centerY = bounds.centerY();
        thumbHeight = bounds.height();


        // 绘制百分数
        drawLabel(canvas);

    }

    private int measuredWidth;

    @Override
    public
    synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        Log.d("aaa",String.valueOf(measuredWidth));
        // Height becomes exactly the thumb drawable's minimum height whatever the parent offers;
        // the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec
                .makeMeasureSpec(thumbDrawable.getMinimumHeight(), MeasureSpec.EXACTLY));
    }
}
