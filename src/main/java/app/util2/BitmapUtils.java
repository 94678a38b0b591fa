/*
 * Makes shaped copies of a bitmap by painting it through a clamped BitmapShader onto a new
 * ARGB_8888 bitmap, and moves pictures between streams and files. toCircleBitmap uses translate to
 * shift the source so the circle covers its centre. decodeBitmap opens the uri twice, once for the
 * size alone and once for the pixels. Errors in decoding and saving are printed and not rethrown.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture shapes for the image loader (circle, round corners), and decoding and saving a picture
 * the camera or picker handed over.
 */
public class BitmapUtils {

    public static Bitmap toCircleBitmap(Bitmap source) {
        // The shorter side sets the output square, so the longer side is cropped equally on both
        // ends.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Example: a 400x300 source gives size 300 and a shift of -50 in x and 0 in y, so the
        // circle shows the middle 300 columns.
        shader.setLocalMatrix(translate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f));
        paint.setShader(shader);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    public static Bitmap toRoundCornerBitmap(float radius, Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The rectangle covers the whole output, so only the rounded corners stay transparent.
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return out;
    }

    private static android.graphics.Matrix translate(float dx, float dy) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(dx, dy);
        return matrix;
    }

    /**
     * The picture at uri, sampled down by powers of two while it stays at least maxWidth x
     * maxHeight; null when it cannot be read.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Only outWidth and outHeight are filled and no pixels are allocated; the stream is
            // used up, hence the second open below.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            // Example: a 4000x3000 picture with limits 1000x1000 doubles to 2 (2000x1500 fits),
            // then stops because 3000/4 = 750 is below 1000, so it decodes at about 2000x1500.
            while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // decodeStream itself returns null for data that is not a picture, so null can
                // come from here as well as from the catch.
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the picture to path, as PNG for a .png path and JPEG otherwise.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 90 applies to JPEG; PNG is lossless and ignores it.
            if (!bitmap.compress(format, 90, out)) {
                throw new IOException("Could not write picture to " + path);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The partly written file is removed, so a caller sees failure only as a missing file.
            new File(path).delete();
        }
    }
}
