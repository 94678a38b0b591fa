/*
 * Edits a duration in milliseconds through three AddSubtractionView children for minutes, seconds
 * and milliseconds, inflated from a layout into this linear layout. The total is minutes × 60000 +
 * seconds × 1000 + milliseconds. Each child gets a touch listener that rebuilds that total with
 * its candidate value and checks it against minValue and maxValue. Every child change is forwarded
 * to the outer listener as the recomputed total, and setValue splits a total back into the three
 * parts, ignoring values outside the bounds.
 */
package com.mg.gsd.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.mg.gsd.R;

import app.util.CommonHelper;

public class TimeView extends LinearLayoutCompat implements AddSubtractionView.OnChangeListener {


    private AddSubtractionView minuteView;
    private AddSubtractionView secondView;
    private AddSubtractionView millisecondView;
    private AddSubtractionView.OnChangeListener onChangeListener;
    /**
     * Both bounds are milliseconds of the combined total; the default maximum equals
     * Integer.MAX_VALUE, and changing either bound later does not re-check the shown value.
     */
    private long maxValue = 0x7FFFFFFF;//最大数2147483647
    private long minValue = 0;

    public TimeView(@NonNull Context context) {
        super(context);
        initViews(context, null);
    }

    public TimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {

        // Inflating with this as root attaches the layout's children directly; the three ids must
        // exist in it, otherwise findViewById returns null and the listener calls below throw.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_time, this);
        minuteView = rootView.findViewById(R.id.asv_minute);
        secondView = rootView.findViewById(R.id.asv_second);
        millisecondView = rootView.findViewById(R.id.asv_millisecond);
        minuteView.setOnChangeListener(this);
        secondView.setOnChangeListener(this);
        millisecondView.setOnChangeListener(this);
        minuteView.setOnTouchChangeListener(new AddSubtractionView.OnTouchChangeListener() {


            @Override
            public boolean checkMinValue(long value) {
                // With seconds 10, milliseconds 0 and a candidate of 3 minutes, the total is 10000
                // + 180000 + 0 = 190000, accepted if it is at least minValue.
                long result = secondView.getValue() * 1000L + value * 60 * 1000L + millisecondView.getValue();
                return result >= minValue;
            }

            @Override
            public boolean checkMaxValue(long value) {
                // Only the minute check clamps: when the candidate would pass the maximum, the
                // whole view is set to maxValue before the step is refused; the second and
                // millisecond checks just refuse.
                boolean isOk = (secondView.getValue() * 1000L + value * 60 * 1000L + millisecondView.getValue()) <= maxValue;
                if (!isOk) {
                    //设置最大值
                    TimeView.this.setValue(maxValue);
                }
                return isOk;
            }
        });
        secondView.setOnTouchChangeListener(new AddSubtractionView.OnTouchChangeListener() {
            @Override
            public boolean checkMinValue(long value) {
                long result = value * 1000 + minuteView.getValue() * 60 * 1000L + millisecondView.getValue();
                return result >= minValue;
            }

            @Override
            public boolean checkMaxValue(long value) {
                return value * 1000 + minuteView.getValue() * 60 * 1000L + millisecondView.getValue() <= maxValue;
            }
        });
        millisecondView.setOnTouchChangeListener(new AddSubtractionView.OnTouchChangeListener() {
            @Override
            public boolean checkMinValue(long time) {
                // The same total is built through CommonHelper.multiplyAdd from the seconds, the
                // minutes already in milliseconds and the candidate millisecond value.
                return CommonHelper.multiplyAdd(secondView.getValue(), 1000L, minuteView.getValue() * 60 * 1000L, time) >= minValue;
            }

            @Override
            public boolean checkMaxValue(long time) {
                long result = CommonHelper.multiplyAdd(secondView.getValue(), 1000L, minuteView.getValue() * 60 * 1000L, time);
                return result <= maxValue;
            }
        });
    }

    @Override
    public void onValueChanged(long valueInMillisecond) {
        // The child's own argument is ignored; the listener receives the combined total from
        // getValue, and nothing happens while no listener is set.
        if (onChangeListener != null)
            onChangeListener.onValueChanged(getValue());
    }

    public long getValue() {
        // For minutes 1, seconds 30 and milliseconds 250 this gives 60000 + 30000 + 250 = 90250.
        return minuteView.getValue() * 60 * 1000 + secondView.getValue() * 1000L + millisecondView.getValue();
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;


    }

    public void setMillisecond(int millisecond) {
        // The child views stay null until inflation, so these setters then do nothing.
        if (null != millisecondView) {
            millisecondView.setValue(millisecond);
        }
    }

    public void setMinValue(long minValue) {
        this.minValue = minValue;
    }

    public void setMinute(int minute) {
        if (null != minuteView) {
            minuteView.setValue(minute);
        }
    }

    public void setOnChangeListener(AddSubtractionView.OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setSecond(int second) {
        if (null != secondView) {
            secondView.setValue(second);
        }
    }

    public void setValue(long value) {

        // Out-of-range values are dropped rather than clamped, leaving the children unchanged.
        if (maxValue < value) {
            return;
        } else if (minValue > value) {
            return;
        }
        //ms
        int ms = (int) (value % 1000);
        // Whole seconds; 125500 gives ms 500 and 125 s, then seconds 5 and minutes 2.
        int totalSeconds = (int) (value / 1000);
        //s
        int seconds = totalSeconds % 60;
        //m
        int minutes = totalSeconds / 60;
        setMinute(minutes);
        setSecond(seconds);
        setMillisecond(ms);
    }
}
