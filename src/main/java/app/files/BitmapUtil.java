package app.files;

import android.graphics.BitmapFactory;

import androidx.exifinterface.media.ExifInterface;

/**
 * Picture helpers of the image screens: the turn an EXIF orientation asks for, and the decode
 * sample size that fits a picture into a box.
 */
public class BitmapUtil {

    /**
     * Degrees for an ExifInterface orientation: 90, 180, 270, else 0.
     */
    public static int getRotationDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static int rotationFromExif(int orientation) {
        return getRotationDegrees(orientation);
    }

    /**
     * The largest power of two that keeps the decoded size at least reqWidth x reqHeight (options
     * hold the bounds of a inJustDecodeBounds pass).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        return calculateInSampleSize(options, reqWidth, reqHeight);
    }
}
