package app.main.module.helper;

/**
 * Size of a video fitted into a view with its aspect ratio kept (fill: cover the view instead).
 */
public class VideoLayoutHelper {

    private static float scale(int videoWidth, int videoHeight, int viewWidth, int viewHeight, boolean fill) {
        float sx = (float) viewWidth / videoWidth, sy = (float) viewHeight / videoHeight;
        return fill ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    public static int computeFitWidth(int videoWidth, int videoHeight, int viewWidth, int viewHeight, boolean fill) {
        return Math.round(videoWidth * scale(videoWidth, videoHeight, viewWidth, viewHeight, fill));
    }

    public static int computeFitHeight(int videoWidth, int videoHeight, int viewWidth, int viewHeight, boolean fill) {
        return Math.round(videoHeight * scale(videoWidth, videoHeight, viewWidth, viewHeight, fill));
    }
}
