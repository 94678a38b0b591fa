// Stand-in for com.jaygoo.widget.OnRangeChangedListener of jaygoo RangeSeekBar (not served by any
// registry): the listener the app's range bars report to.
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
