package com.my.mylib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mg.gsd.ui.view.DBScaleView;

/**
 * 倍数刻度滑杆（音量、变速）: the labelled slider of DBScaleView with the labels set by the screen.
 */
public class ScaleView extends DBScaleView {

    public ScaleView(Context context) {
        super(context);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
