package app.file.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Size;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The watermark screen's view work: the size a video takes in its view, and the watermark layer
 * drawn at the video's own size into a PNG.
 */
public class MediaHelper {
    public static final MediaHelper instance = new MediaHelper();

    /**
     * The largest size with the video's aspect that fits in the view.
     */
    public Size calculateVideoSize(View view, int videoWidth, int videoHeight) {
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return new Size(viewWidth, viewHeight);
        }
        float scale = Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
        return new Size(Math.round(videoWidth * scale), Math.round(videoHeight * scale));
    }

    /**
     * Draws the view scaled to width x height into a PNG in the app's cache; null when the view
     * has no size or the file cannot be written.
     */
    public File captureViewToFile(View view, int width, int height) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0 || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale((float) width / view.getWidth(), (float) height / view.getHeight());
        view.draw(canvas);
        File file = new File(view.getContext().getCacheDir(), "watermark_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
        }
        return file;
    }
}
