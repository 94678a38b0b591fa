/*
 * A Glide bitmap transformation that redraws the input through a clamped shader into an
 * equal-sized ARGB_8888 bitmap with corners rounded by a radius in pixels. The output keeps the
 * source size; outWidth and outHeight are not used.
 */
package app.image.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 圆角转换
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private static float radius;

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    public RoundedCornersTransform() {
        this(5);
    }

    public RoundedCornersTransform(int dp) {
        // Converts dp to pixels with the system display density, e.g. 5 dp at density 2.0 gives 10
        // px.
        radius = dp * Resources.getSystem().getDisplayMetrics().density; //dp转px
    }

    private static Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        } else {
            // Reuses a pooled bitmap of the same size when one is available, otherwise creates a
            // new one.
            Bitmap roundedBitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (roundedBitmap == null) {
                roundedBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(roundedBitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            RectF rect = new RectF(0.0F, 0.0F, (float) source.getWidth(), (float) source.getHeight());
            // Only the rounded rectangle is painted, so the corners keep the cleared, transparent
            // pixels of the new bitmap.
            canvas.drawRoundRect(rect, radius, radius, paint);
            return roundedBitmap;
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
