package bitmap.sticker;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Sticker bitmaps: rotateAndScale applies the scale it is given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void anUnrotatedStickerIsStillScaled() {
        Bitmap sticker = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.RED);
        // half size about the centre: the picture spans 25..75 x 12..37, the border is clear
        Bitmap half = BitmapUtils.rotateAndScale(sticker, 0, 0.5f);
        assertEquals(Color.TRANSPARENT, half.getPixel(5, 5));
        assertEquals(Color.RED, half.getPixel(50, 25));
    }
}
