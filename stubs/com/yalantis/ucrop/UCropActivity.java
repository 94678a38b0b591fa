// Stand-in for uCrop's crop screen (com.yalantis.ucrop.UCropActivity): crops the centre of the
// image to the ratio, scales it down to the maximum size, writes it to the destination in the chosen
// format and returns RESULT_OK with the output Uri (or UCrop.RESULT_ERROR with the error).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shows no screen and waits for no user: it cuts the largest centred region of the ratio
        // at once, where uCrop lets the user move and zoom the crop area first.
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try (InputStream is = getContentResolver().openInputStream((Uri) in.getParcelableExtra(UCrop.EXTRA_INPUT))) {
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
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
