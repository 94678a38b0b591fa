package bitmap.sticker.model;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * One sticker on a StickerView: its drawable, the matrix that places it, and its alpha.
 */
public class StickerItem {
    private final Drawable drawable;
    private final Matrix matrix = new Matrix();

    public StickerItem(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public float[] getMatrixValues() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /** Uniform scale held in the matrix. */
    public float getScale() {
        float[] v = getMatrixValues();
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }
}
