/*
 * Builds a GradientView from an attribute set that gives only an image, measures it under a loose
 * 500 px limit and checks that it takes exactly the picture's size; native graphics mode gives the
 * decoded bitmap its real dimensions.
 */
package com.my.mylib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.my.mylib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The gradient label: an image set in the layout takes its room, with or without a corner radius. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GradientViewTest {

    @Test
    public void aLayoutImageWithoutARadiusIsSizedToThePicture() {
        GradientView view = new GradientView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.image, "@mipmap/clear").build());
        int atMost = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST);
        view.measure(atMost, atMost);
        // A zero width would mean the picture was not decoded, and the size checks below would
        // prove nothing.
        assertTrue(view.image.getWidth() > 0);
        assertEquals(view.image.getWidth(), view.getMeasuredWidth());
        assertEquals(view.image.getHeight(), view.getMeasuredHeight());
    }
}
