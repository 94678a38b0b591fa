/*
 * Draws a horizontal strip of rounded bars with two draggable bitmap handles that pick a start and
 * end time within totalDuration, and labels each handle with its time. Positions and times share
 * one linear mapping: the inner handle edge (startRight for the start, endLeft for the end) sits
 * at 22dp + time / totalDuration * unitWidth * 40. onDraw places the handles either from
 * startDuration and endDuration (after updateDurations or setLoad(true)) or at the view edges on
 * first load. It then reads the edges back into those durations. onTouchEvent moves the handles
 * from the rectangles of the last draw and reports the range to the DragListener when the finger
 * lifts.
 */
package com.my.mylib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.lib.common.R;
import app.util2.FormatUtils;
import app.util2.MediaUtil;
import app.util2.ScreenUtils;
import app.util.CommonHelper;

@Deprecated
public class WaveCutView extends View {

    public Context context;

    private Paint paint;
    private TextPaint textPaint;
    //区域的中间点
    private int centerY;
    //每个分段的宽度
    private float unitWidth;
    //分段条的高度
    private int[] tickHeights;
    private final int segmentCount = 40;
    //分段条之间的间距
    private float gapWidth;
    //控件的宽高
    public int viewWidth, viewHeight;
    //handle a b
    public float startLeft, startRight;
    public float endLeft, endRight;
    //左右移动手柄 移动控件
    private Bitmap leftBitmap, rightBitmap;
    //左右手柄区域
    private final float canvasWidth = 40;
    /**
     * Rebuilt on every onDraw and read by onTouchEvent as both the hit areas and the origin of
     * each drag; they stay null until the first draw.
     */
    public RectF leftRect;
    public RectF rightRect;
    /**
     * 17dp; the width of each handle, and also the extra touch slop accepted on each side of a
     * handle in ACTION_DOWN.
     */
    private int handleInset;
    //拖动状态
    public float lastTouchX;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; one press can set both, but
     * ACTION_MOVE then moves only the start handle.
     */
    public boolean draggingStart, draggingEnd;
    //回调
    private DragListener dragListener;
    public interface DragListener {
        void onRangeChanged(int start, int end);
    }
    //刷新时间
    public String defaultTimeText = "00:00";
    //总时间 和 左右移动时候的值
    public long totalDuration;
    public String totalDurationText;
    /**
     * Written in two directions: updateDurations stores requested times here for the next layout,
     * and every onDraw overwrites them with the times read back from the handle positions, which
     * ACTION_UP reports.
     */
    public int startDuration, endDuration;
    //重新加载布局
    public boolean needsLayout = false;

    private Paint bgPaint;

    public WaveCutView(Context context) {
        super(context);
        init(context);
    }

    public WaveCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaveCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private float measureTextWidth(String text) {
        return textPaint.measureText(text);
    }
    private void init(Context context) {
        this.context=context;

        // Heights cycle per bar: bars 1 to 8 get 26, 18, 18, 18, 18, 18, 26 and 38dp, then bar 9
        // starts again at 26dp, so every eighth bar is the tall 38dp one.
        tickHeights = new int[]{
                ScreenUtils.dp2px(26),
                ScreenUtils.dp2px(18),
                ScreenUtils.dp2px(18),
                ScreenUtils.dp2px(18),
                ScreenUtils.dp2px(18),
                ScreenUtils.dp2px(18),
                ScreenUtils.dp2px(26),
                ScreenUtils.dp2px(38)
        };

        paint = new Paint();
        textPaint = new TextPaint();
        textPaint.setTextSize(ScreenUtils.dp2px(12));
        textPaint.setColor(Color.parseColor("#666666"));
        handleInset = ScreenUtils.dp2px(17);

        leftBitmap = BitmapFactory.decodeResource(
                getResources(), R.drawable.cut_rect_left);
        rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cut_rect_right);

        bgPaint=new Paint();
        bgPaint.setColor(Color.parseColor("#303030"));
    }
    /**
     * Notifies the listener at once with the requested values, while the handles move only on the
     * next onDraw, which lays them out from these durations and then recomputes them from the
     * resulting positions.
     */
    public void updateDurations(int start, int end) {
        startDuration = start;
        endDuration = end;
        needsLayout = true;
        invalidate();
        if (dragListener != null) {
            dragListener.onRangeChanged(start, end);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 按设置的时长重新布局
        if(needsLayout){
            // Vertical centre of the bar area, which excludes the 20dp strip at the bottom kept
            // for the time labels.
            centerY = (viewHeight - ScreenUtils.dp2px(20)) / 2;

            // Width left for the bars after both handle widths and 12dp; on a 1080 px view at 3 px
            // per dp it is 1080 - 102 - 36 = 942, so unitWidth is 23.55 and the track runs from 66
            // to 1008.
            int totalWidth = viewWidth - (handleInset * 2) - ScreenUtils.dp2px(12);
            unitWidth = FormatUtils.divide(totalWidth+"", (segmentCount+""), 2);
            // gapWidth is two thirds of a unit, which leaves bars one third wide: a unit of 23.55
            // gives a 15.7 gap and a 7.85 bar.
            gapWidth = FormatUtils.divide((unitWidth * 2)+"", "3", 2);

            // Maps a time to the start handle's right edge: with the numbers above, totalDuration
            // 60000 and startDuration 15000 give 942 * 15000 / 60000 + 66 = 301.5, so startLeft is
            // 250.5. totalDuration must be set and nonzero first.
            startRight = ( (unitWidth * canvasWidth * startDuration) / totalDuration)
                    + ScreenUtils.dp2px(22);
            startLeft  = startRight - handleInset;

            endLeft    = ( (unitWidth * canvasWidth * endDuration) / totalDuration)
                    + ScreenUtils.dp2px(22);
            // The end handle is anchored by its left edge, so the times describe the span between
            // the two inner edges.
            endRight   = endLeft + handleInset;

            needsLayout = false;
        }else {
            //第一次加载
            if(centerY==0){
                // A centerY of 0 marks a view not laid out yet, and setLoad resets it. The handles
                // then sit at the view edges: at 1080 px startRight 51 lies before the track start
                // 66 and endLeft 1029 past its end 1008, so the labels show 00:00 and the total
                // duration.
                centerY = (viewHeight - ScreenUtils.dp2px(20)) / 2;

                int totalWidth = viewWidth - (handleInset * 2) - ScreenUtils.dp2px(12);
                unitWidth = FormatUtils.divide(totalWidth+"", segmentCount+"", 2);
                gapWidth = FormatUtils.divide((unitWidth * 2)+"", "3", 2);

                startLeft = 0;
                startRight = handleInset;

                endLeft = viewWidth - handleInset;
                endRight = viewWidth;
            }
        }
        paint.setAntiAlias(true);
        //描边
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#303030"));
        paint.setStrokeWidth(ScreenUtils.dp2pxF(0.5f));

        // Background panel covering the area above the label strip, filled with bgPaint.
        RectF bgRect = new RectF();
        bgRect.left = 0;
        bgRect.top = 0;
        bgRect.right = viewWidth;
        bgRect.bottom = viewHeight - ScreenUtils.dp2px(20);
        canvas.drawRoundRect(bgRect, ScreenUtils.dp2px(2),
                ScreenUtils.dp2px(2), bgPaint);
        paint= new Paint();

        // The fixed first bar is teal only while the start handle's left edge is before the track
        // start; the end handle is not considered for it.
        if (startLeft >= ScreenUtils.dp2px(22)){
            //灰色
            paint.setColor(Color.GRAY);
        } else{
            paint.setColor(Color.parseColor("#06CEBD"));
        }
        RectF firstBarRect = new RectF(
                ScreenUtils.dp2px(22), centerY - ScreenUtils.dp2px(19),
                ScreenUtils.dp2px(22) + unitWidth - gapWidth,
                centerY + ScreenUtils.dp2px(19));
        canvas.drawRoundRect(firstBarRect, (unitWidth-gapWidth)/2, (unitWidth-gapWidth)/2, paint);

        // There is one bar per segment, with heights cycling through the eight tickHeights entries;
        // bar 0 is the fixed 38dp bar above.
        for (int i = 1; i < 41; i++) {
            // The index for bar i is (i - 1) mod 8, so bar 1 uses tickHeights[0] and bar 9 wraps
            // back to it.
            int index = (i - 1) % tickHeights.length;
            float barLeft = i * unitWidth + ScreenUtils.dp2px(22);
            // A bar is grey when its left edge is at or before startLeft or at or beyond endRight,
            // teal otherwise; with startLeft 250.5 and unitWidth 23.55, bar 7 at 230.85 is grey
            // and bar 8 at 254.4 is teal.
            if (startLeft >= barLeft || barLeft >= endRight) {
                //灰色
                paint.setColor(Color.GRAY);
                RectF rect = new RectF(barLeft, centerY - tickHeights[index] / 2, barLeft + unitWidth - gapWidth,
                        centerY + tickHeights[index] / 2);
                canvas.drawRoundRect(rect, barLeft / 2, barLeft / 2, paint);
            } else {
                paint.setColor(Color.parseColor("#06CEBD"));
                RectF rect = new RectF(barLeft, centerY - tickHeights[index] / 2, barLeft + unitWidth - gapWidth,
                        centerY + tickHeights[index] / 2);
                canvas.drawRoundRect(rect, barLeft / 2, barLeft / 2, paint);
            }
        }


        //计算左侧标尺的时间
        float leftTime = (startRight - ScreenUtils.dp2px(22)) * (totalDuration)
                / (unitWidth * canvasWidth);
        // leftTime, computed just above, inverts the layout mapping from startRight, so 301.5
        // gives back (301.5 - 66) * 60000 / 942 = 15000; it goes negative when startRight is
        // before the track start, which the next branch covers.
        String leftText = MediaUtil.formatMinutesSeconds((long)leftTime);
        float textWidthLeft = measureTextWidth(leftText);

        // Before the track start the label reads 00:00, centred on startRight, and startDuration
        // is pinned to 0.
        if (startRight < ScreenUtils.dp2px(22)) {
            //超出左侧时显示00:00
            startDuration = 0;
            canvas.drawText("00:00",
                    startRight - (textWidthLeft / 2),
                    viewHeight - ScreenUtils.dp2px(5), textPaint);

        } else {
            //左侧的时间
            startDuration = (int) leftTime;
            // Centres the label under the handle, between startLeft and startRight, on a baseline
            // 5dp above the bottom.
            canvas.drawText(CommonHelper.concatTwo(leftText,""),
                    (startRight - startLeft - textWidthLeft)/2 +startLeft,
                    viewHeight - ScreenUtils.dp2px(5), textPaint);
        }

        //计算右侧标尺的时间
        float rightTime = (endLeft - ScreenUtils.dp2px(22)) * (totalDuration)
                / (unitWidth * canvasWidth);
        // rightTime is the same inverse mapping taken from endLeft.
        String rightText = MediaUtil.formatMinutesSeconds((long)rightTime);
        float textWidthRight = measureTextWidth(rightText);

        // Past the track end (66 + 942 = 1008 in the example) the label shows totalDuration
        // centred on endLeft, and endDuration is pinned to it instead of the overshooting
        // rightTime.
        if (endLeft > ScreenUtils.dp2px(22) + unitWidth * canvasWidth) {
            //超出右侧时显示总时长
            String totalDurationTextDraw = MediaUtil.formatMinutesSeconds(totalDuration);
            endDuration = (int) totalDuration;
            canvas.drawText(totalDurationTextDraw,
                    endLeft - textWidthRight / 2,
                    viewHeight - ScreenUtils.dp2px(5), textPaint);

        } else {
            //右侧的时间
            endDuration = (int) rightTime;
            // Within the track the label is centred under the end handle.
            canvas.drawText(rightText,
                     (endRight - endLeft - textWidthRight)/2 +endLeft,
                    viewHeight - ScreenUtils.dp2px(5), textPaint);

        }

        paint.setColor(Color.WHITE);
        leftRect = new RectF();
        // Both handles span from the top down to the label strip, and each bitmap is scaled to
        // fill its rectangle since no source rectangle is given.
        leftRect.set(startLeft, 0, startRight, viewHeight - ScreenUtils.dp2px(20));
        canvas.drawBitmap(leftBitmap, null, leftRect, paint);
        rightRect =new RectF();
        rightRect.set(endLeft, 0, endRight, viewHeight - ScreenUtils.dp2px(20));
        canvas.drawBitmap(rightBitmap, null, rightRect, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only EXACTLY specs update the stored size; with other modes viewWidth and viewHeight
        // keep their previous values, which start at 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press within handleInset of a handle rectangle starts a drag on it; a press
                // near both handles sets both flags.
                lastTouchX = event.getX();
                // 检测是否点中手柄区域
                if (lastTouchX > leftRect.left - handleInset && lastTouchX < leftRect.right + handleInset) {
                    draggingStart = true;
                }
                if (lastTouchX > rightRect.left - handleInset && lastTouchX < rightRect.right + handleInset) {
                    draggingEnd = true;
                }
                // Keeps ancestors such as scrolling containers from taking over the gesture while
                // a handle may be dragged; released again on ACTION_UP or ACTION_CANCEL.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouchX;
                // The new position is the rectangle from the last draw shifted by dx, the movement
                // since the previous event, so the handle keeps its width.
                if (draggingStart) {
                    // 更新左 手柄 位置（限制最小间距）
                    startLeft = leftRect.left + dx;
                    startRight = leftRect.right + dx;
                    //不超出左边界
                    if (startLeft < 0) {
                        // At the left view edge the handle stops at 0 to handleInset.
                        startLeft = 0;
                        startRight = handleInset;
                    }
                    //不越过右手柄
                    if (startRight > endLeft - 2 * gapWidth) {
                        // The gap snaps back to three bar widths once it falls under two: with
                        // gapWidth 15.7, a gap under 31.4 px is reset to 47.1 px. This runs after
                        // the left-edge clamp, so it wins when both apply.
                        startRight = endLeft - 3 * gapWidth;
                        startLeft = startRight - handleInset;
                    }

                    // Redrawing recomputes startDuration from the new startRight.
                    invalidate();
                } else
                if (draggingEnd) {
                    // 更新右手柄位置（限制最小间距）
                    endLeft = rightRect.left + dx;
                    endRight = rightRect.right + dx;

                    // The end handle stops at the right view edge, keeping its width.
                    if (endRight > viewWidth) {
                        endRight = viewWidth;
                        endLeft = endRight - handleInset;
                    }
                    // Same gap rule as the start handle, but the end handle is pushed right: with
                    // startRight 300 and gapWidth 15.7, an endLeft under 331.4 becomes 347.1 and
                    // endRight 398.1.
                    if (endLeft < startRight + 2 * gapWidth) {
                        endLeft = startRight + 3 * gapWidth;
                        endRight = endLeft + handleInset;
                    }

                    invalidate();
                }

                lastTouchX = event.getX();
                break;
            // Lifting or cancelling reports the durations last computed in onDraw, then ends any
            // drag.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 更新左右时间
                if (dragListener != null) dragListener.onRangeChanged(startDuration, endDuration);
                draggingStart = false;
                draggingEnd = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Every event is consumed, including a press that misses both handles.
        return true;
    }

    //左边移动范围
    public void setStartDur(int lval){
        // Keeps the current end time and relays the new start time through updateDurations, which
        // also notifies the listener.
        updateDurations( lval,endDuration);
    }
    //右边移动范围
    public void setEndDur(int rval){
        updateDurations( startDuration,rval);
    }

    public void setTotalDur(long totalDuration){
        // Must be called before a duration-based layout, since the layout and the time labels
        // divide by or scale with totalDuration.
        this.totalDuration=totalDuration;
        this.totalDurationText =MediaUtil.formatMinutesSeconds(totalDuration);
    }
    public void setDragListener(DragListener dragListener){
        this.dragListener=dragListener;
    }

    public void setLoad(boolean needsLayout){
        // Resetting centerY makes the next draw lay out again: from the stored durations when
        // needsLayout is true, otherwise with the handles back at the view edges.
        this.needsLayout=needsLayout;
        centerY=0;
    }
}
