package com.mg.gsd.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The labelled slider of DBScaleView with the labels set by the screen (speed steps).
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

    public interface ScaleProgressListener extends ProgressListener {
    }
}
