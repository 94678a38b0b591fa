/*
 * Maps a sticker's preview matrix into video pixels. The translation is scaled on each axis by the
 * ratio of video size to view size, and the rotation-independent scale, the hypot of MSCALE_X and
 * MSKEW_Y, by the horizontal ratio only. A view of zero size gives ratio 1.
 */
package bitmap.sticker.model;

import android.graphics.Matrix;
import android.widget.VideoView;

/**
 * Turns a sticker matrix on the preview into a position and scale in video pixels.
 */
public class TransformHelper {

    public static TransformCallback createTransform(Matrix matrix, int videoHeight, int videoWidth, VideoView videoView) {
        float[] v = new float[9];
        matrix.getValues(v);
        // E.g. a 1920-wide video in a 960-wide view gives sx = 2, so translation x 100 becomes
        // 200.
        float sx = videoView.getWidth() > 0 ? (float) videoWidth / videoView.getWidth() : 1f;
        float sy = videoView.getHeight() > 0 ? (float) videoHeight / videoView.getHeight() : 1f;
        return new TransformCallback(v[Matrix.MTRANS_X] * sx, v[Matrix.MTRANS_Y] * sy,
                (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]) * sx);
    }

    public static class TransformCallback {
        public final float x, y, scale;

        TransformCallback(float x, float y, float scale) {
            this.x = x;
            this.y = y;
            this.scale = scale;
        }
    }
}
