/*
 * Lays out a DBScaleView at a fixed 1120x200 and checks two layout cases: a progress set before
 * the first layout is reported back by a tap, and labels replaced between two layout passes can
 * all be drawn.
 */
package com.mg.gsd.ui.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The labelled slider of the volume and speed screens: its thumb and labels across layout passes. */
@RunWith(RobolectricTestRunner.class)
public class DBScaleViewTest {

    /**
     * Measures with EXACTLY specs and lays out at the same size, so both tests see the same
     * geometry.
     */
    private static void layOut(DBScaleView scale) {
        scale.measure(MeasureSpec.makeMeasureSpec(1120, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        scale.layout(0, 0, 1120, 200);
    }

    @Test
    public void aProgressSetBeforeLayoutIsWhereTheThumbStands() {
        DBScaleView scale = new DBScaleView(RuntimeEnvironment.getApplication());
        scale.setProgress(80);
        layOut(scale);
        // A one-element array lets the anonymous listener hand back a result; -1 shows that
        // onProgressFinished never ran.
        float[] finished = {-1};
        scale.setProgressListener(new DBScaleView.ProgressListener() {
            @Override
            public void onProgressChanged(float progress) {
            }

            @Override
            public void onProgressFinished(float progress) {
                finished[0] = progress;
            }
        });
        long t = SystemClock.uptimeMillis();
        scale.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A tap at x = 100 with no movement must still report 80, the value set before layout.
        scale.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(80, finished[0], 0);
    }

    @Test
    public void moreLabelsAfterLayoutAreAllDrawn() {
        DBScaleView scale = new DBScaleView(RuntimeEnvironment.getApplication());
        layOut(scale);
        scale.setScaleStr(new String[]{"0.5", "0.75", "1", "2.5", "4"});
        layOut(scale);
        // The test passes if drawing all five labels throws nothing.
        scale.draw(new Canvas(Bitmap.createBitmap(1120, 200, Bitmap.Config.ARGB_8888)));
    }
}
