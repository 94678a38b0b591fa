/*
 * Checks that BitmapUtils.rotateAndScale with angle 0 and scale 2 turns a 100x50 red bitmap into a
 * 200x100 one that is still red near its corner. Native graphics mode is used so that pixels are
 * really drawn and getPixel reads them back.
 */
package bitmap.sticker;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Sticker bitmaps: rotateAndScale applies the scale it is given, canvas included. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void anUnrotatedStickerIsStillScaled() {
        Bitmap sticker = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.RED);
        // twice the size, edges included
        Bitmap twice = BitmapUtils.rotateAndScale(sticker, 0, 2f);
        assertEquals(200, twice.getWidth());
        assertEquals(100, twice.getHeight());
        // Pixel (2, 2) lies near the corner, so it would not be red if only the content were
        // scaled inside an unscaled canvas.
        assertEquals(Color.RED, twice.getPixel(2, 2));
    }
}
