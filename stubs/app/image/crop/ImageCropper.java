// Stand-in for uCrop (com.yalantis.ucrop.UCrop, not served by any registry), which the app names
// app.image.crop.ImageCropper: of(source, destination) with an aspect ratio, a maximum size and
// options starts a crop screen for request code 69. This screen crops the centre of the image to the
// ratio, scales it down to the maximum size, writes it to the destination in the chosen format and
// returns RESULT_OK with the output Uri (or 96 with the error).
package app.image.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCropper {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    static final String EXTRA_INPUT = "ucrop.InputUri", EXTRA_OUTPUT = "ucrop.OutputUri", EXTRA_ERROR = "ucrop.Error";

    private final Intent intent = new Intent();

    private ImageCropper(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT, source);
        intent.putExtra(EXTRA_OUTPUT, destination);
    }

    public static ImageCropper of(Uri source, Uri destination) {
        return new ImageCropper(source, destination);
    }

    public ImageCropper withAspectRatio(float x, float y) {
        intent.putExtra("ratioX", x);
        intent.putExtra("ratioY", y);
        return this;
    }

    public ImageCropper withMaxResultSize(int width, int height) {
        intent.putExtra("maxW", width);
        intent.putExtra("maxH", height);
        return this;
    }

    public ImageCropper withOptions(Options options) {
        intent.putExtras(options.bundle);
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, CropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {
        final Bundle bundle = new Bundle();

        public void setToolbarColor(int color) {
        }

        public void setStatusBarColor(int color) {
        }

        public void setHideBottomControls(boolean hide) {
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString("format", format.name());
        }

        public void setCompressionQuality(int quality) {
            bundle.putInt("quality", quality);
        }
    }

    public static class CropActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent in = getIntent();
            Uri output = in.getParcelableExtra(EXTRA_OUTPUT);
            try (InputStream is = getContentResolver().openInputStream((Uri) in.getParcelableExtra(EXTRA_INPUT))) {
                Bitmap src = BitmapFactory.decodeStream(is);
                if (src == null) throw new IllegalArgumentException("无法读取图片");
                float rx = in.getFloatExtra("ratioX", 0), ry = in.getFloatExtra("ratioY", 0);
                int w = src.getWidth(), h = src.getHeight();
                if (rx > 0 && ry > 0) {
                    if (w * ry > h * rx) w = Math.round(h * rx / ry);
                    else h = Math.round(w * ry / rx);
                }
                Bitmap out = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
                int maxW = in.getIntExtra("maxW", 0), maxH = in.getIntExtra("maxH", 0);
                if (maxW > 0 && maxH > 0 && (w > maxW || h > maxH)) {
                    float s = Math.min((float) maxW / w, (float) maxH / h);
                    out = Bitmap.createScaledBitmap(out, Math.max(1, Math.round(w * s)), Math.max(1, Math.round(h * s)), true);
                }
                String format = in.getStringExtra("format");
                try (OutputStream os = new FileOutputStream(output.getPath())) {
                    out.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                            in.getIntExtra("quality", 90), os);
                }
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT, output));
            } catch (Exception e) {
                setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, e));
            }
            finish();
        }
    }
}
