/*
 * Draws a horizontal track across the middle of the view, labels spaced evenly beneath it and a
 * ringed round thumb, and reports the thumb position as a percentage from 0 to 100. measureWidth
 * and measureHeight derive all the geometry (track ends, label points, thumb x and track y), so
 * drawing depends on a measure pass first. Dragging moves the thumb along the track and sends the
 * percentage to the listener on each move and again on release; setProgress places the thumb from
 * a percentage.
 */
package com.mg.gsd.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mg.gsd.R;

import app.util2.ScreenUtils;

import java.util.ArrayList;

public class DBScaleView extends View {

    private int viewWidth = 0;
    private int viewHeight = 0;

    private int trackStart = 0;
    private int trackEnd = 0;

    private Paint thumbPaint;
    private Paint linePaint;
    private Paint textPaint;
    private int thumbX = 50;
    private boolean dragging;
    private ProgressListener progressListener;
    /**
     * -1 until setProgress, or a drag while a listener is set, gives it a value; while it is
     * negative, measuring centres the thumb.
     */
    private int progress = -1;
    /**
     * Drawn evenly from track start to track end; replacing them through setScaleStr makes the
     * positions get recomputed.
     */
    public String[] scaleLabels = {"-30dB", "原始", "+30dB"};
    private ArrayList<Integer> labelPositions;
    private Context context;


    private void initPaints() {
        linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.gapLine));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(18);


        textPaint = new Paint();
        textPaint.setColor(context.getResources().getColor(R.color.textColorHint));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(ScreenUtils.dpToPx(getContext(), 14));

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStrokeWidth(4);


    }

    public DBScaleView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public DBScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public DBScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    @Override
    public
    void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int startPadding = trackStart;
        canvas.drawLine(startPadding, viewHeight, trackEnd, viewHeight, linePaint);
        textPaint.setTextSize(ScreenUtils.dpToPx(getContext(), 14));
        for (int i = 0; i < scaleLabels.length; i++) {
            // Each label is centred on its point, with its baseline 28 dp below the track.
            int x = labelPositions.get(i);
            int between = (int) measureTextWidth(scaleLabels[i], textPaint);
            canvas.drawText(scaleLabels[i], x - between / 2, viewHeight + ScreenUtils.dpToPx(getContext(), 28), textPaint);
        }
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setColor(context.getResources().getColor(R.color.colorPrimary));
        // A 25 px coloured disc under a 20 px white one leaves a 5 px coloured ring.
        canvas.drawCircle(thumbX, viewHeight, 25, thumbPaint);
        thumbPaint.setColor(context.getResources().getColor(R.color.white));
        canvas.drawCircle(thumbX, viewHeight, 20, thumbPaint);
    }

    @Override
    public
    void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);
        int widthSize = measureWidth(widthMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY and AT_MOST keep the spec size, and UNSPECIFIED gives Integer.MAX_VALUE.
        if (specMode == MeasureSpec.EXACTLY) {
        } else {
            if (specMode == MeasureSpec.AT_MOST) {
                specSize = Math.min(Integer.MAX_VALUE, specSize);
            } else {
                specSize = Integer.MAX_VALUE;
            }
        }
        // The track and thumb are drawn at half the height.
        viewHeight = specSize / 2;
        return specSize;
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
        } else {
            if (specMode == MeasureSpec.AT_MOST) {
                specSize = Math.min(Integer.MAX_VALUE, specSize);
            } else {
                specSize = Integer.MAX_VALUE;
            }
        }
        viewWidth = specSize;
        // The track is inset 60 px from each side. Example: width 1060 gives a track from 60 to
        // 1000, and progress 25 puts the thumb at 940 * 25 / 100 + 60 = 295.
        trackStart = 60;
        trackEnd = specSize - trackStart;
        // The thumb starts in the middle; once a progress is set, each measure pass puts the thumb
        // back at it.
        thumbX = progress < 0 ? specSize / 2 : (trackEnd - trackStart) * progress / 100 + trackStart;

        labelPositions = new ArrayList<>();
        for (int i = 0; i < scaleLabels.length; i++) {
            // The step between labels is an integer, so three labels on that track sit at 60, 530
            // and 1000.
            labelPositions.add(i, trackStart + (trackEnd - trackStart) / (scaleLabels.length - 1) * i);
        }
        return specSize;
    }

    private float measureTextWidth(String text, Paint paint) {
        return paint.measureText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any down, even off the track, starts a drag; the thumb jumps to the finger on
                // the first move.
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                thumbX = (int) event.getX();
                if (thumbX >= trackEnd) {
                    thumbX = trackEnd;
                } else if (thumbX <= trackStart) {
                    thumbX = trackStart;
                }
                if (progressListener != null) {
                    // Progress is the whole-number percent along the track, so x 530 on a 60 to
                    // 1000 track gives 47000 / 940 = 50. It is stored only when a listener is set,
                    // because the assignment sits inside the call.
                    progressListener.onProgressChanged(progress = ((thumbX - trackStart) * 100) / (trackEnd - trackStart));
                }

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (progressListener != null) {
                    progressListener.onProgressFinished(progress = ((thumbX - trackStart) * 100) / (trackEnd - trackStart));
                }
                break;
            default:
                break;
        }

        return true;
    }

    public void setProgress(float progress) {
        this.progress = (int) progress;
        // The stored progress is truncated, but the thumb uses the exact fraction. Before the
        // first measure both track ends are 0, so the thumb stays at 0 until measuring places it
        // again.
        thumbX = (int) ((trackEnd - trackStart) * progress / 100 + trackStart);
        invalidate();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setScaleStr(String[] scaleStr) {
        this.scaleLabels = scaleStr;
        // The label positions are worked out in measure, so a new list needs a new pass.
        requestLayout();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Both methods receive the whole-number percentage: onProgressChanged on each move and
     * onProgressFinished on release.
     */
    public interface ProgressListener {
        void onProgressChanged(float progress);

        void onProgressFinished(float progress);
    }
}
