/*
 * Bitmap helpers for sticker images: crop a bitmap to its non-transparent pixels, rotate and scale
 * it onto a transparent canvas sized to the rotated bounds, fit it centered into a fixed size, and
 * write it out as PNG. Each method is static and works on its own. None draws into the input
 * bitmap. rotateAndScale and createFitBitmap paint onto new transparent ARGB_8888 bitmaps.
 */
package bitmap.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap处理工具类
 *
 */
public class BitmapUtils {
    
    
    /**
     * 裁剪透明像素区域
     */
    public static Bitmap trimTransparent(Bitmap bitmap) {
        // Scans every pixel with getPixel to find the bounding box of pixels whose alpha is
        // nonzero. left and top start past the far edges and right and bottom start at 0, so the
        // first visible pixel sets all four. Example: a single visible pixel at (3,5) gives a 1×1
        // crop at (3,5).
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        
        int left = width;
        int top = height;
        int right = 0;
        int bottom = 0;
        
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                int alpha = (pixel >> 24) & 0xff;
                
                if (alpha != 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        
        // With no visible pixel, left stays at width and right at 0, so left > right. The input is
        // then returned as is instead of being cropped to nothing.
        if (left > right || top > bottom) {
            return bitmap;
        }
        
        // The bounds are inclusive, hence the +1: left 2 and right 7 give a width of 6.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
    
    
    /**
     * 旋转并缩放位图
     */
    public static Bitmap rotateAndScale(Bitmap bitmap, int rotationDegrees, float scale) {
        // A rotation of 0 with a scale of 1 returns the input unchanged.
        if (bitmap == null || (rotationDegrees == 0 && scale == 1f)) {
            return bitmap;
        }
        
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        
        // 创建矩阵，应用旋转和缩放
        Matrix matrix = new Matrix();
        
        // 以图像中心为基准点进行变换
        float centerX = width / 2;
        float centerY = height / 2;
        
        // 先旋转
        matrix.setRotate(rotationDegrees, centerX, centerY);
        
        // 计算旋转后的边界
        double radians = Math.toRadians(rotationDegrees);
        // Each term is truncated separately, after scaling. 100×50 at 45° and scale 1 gives 70+35,
        // a 105×105 canvas. At 90° it gives 0+50 wide and 100 high.
        int newWidth = (int) Math.abs(width * scale * Math.cos(radians)) + (int) Math.abs(height * scale * Math.sin(radians));
        int newHeight = (int) Math.abs(width * scale * Math.sin(radians)) + (int) Math.abs(height * scale * Math.cos(radians));
        
        
        // 创建新的位图
        Bitmap resultBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        
        // 清除画布背景为透明
        canvas.drawColor(Color.TRANSPARENT);
        
        // The transforms compose in the order rotate, scale, translate, with the first two about
        // the bitmap's own center; the translate then moves that center to the new canvas center.
        // Example: 100×50 at 90° and scale 1 gives a 50×100 canvas and a translate of (-25, 25),
        // which moves the rotated span x 25..75, y -25..75 to 0..50, 0..100.
        matrix.postScale(scale, scale, centerX, centerY);

        // 居中绘制
        matrix.postTranslate(newWidth / 2 - centerX, newHeight / 2 - centerY);
        
        // 绘制位图
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bitmap, matrix, paint);
        
        return resultBitmap;
    }
    
    
    /**
     * 将位图保存为PNG文件，保留透明通道
     */
    public static String saveAsPng(Bitmap bitmap, File outputFile) {
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            // 使用PNG格式，质量设为100保持最佳质量
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            
            // Returns the absolute path once compress has run. An IOException from opening or
            // closing the stream is printed and becomes null. try-with-resources closes the stream
            // on both paths.
            return outputFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 创建一个适合指定宽高的位图
     * @param sourceBitmap 原始位图
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @return 调整后的位图
     */
    public static Bitmap createFitBitmap(Bitmap sourceBitmap, int targetWidth, int targetHeight) {
        if (sourceBitmap == null) {
            throw new IllegalArgumentException("Source bitmap cannot be null");
        }
        
        // 计算缩放比例，确保位图适合目标区域（类似centerInside）
        float scaleX = (float) targetWidth / sourceBitmap.getWidth();
        float scaleY = (float) targetHeight / sourceBitmap.getHeight();
        float scale = Math.min(scaleX, scaleY);
        
        // 计算调整后的尺寸
        int newWidth = Math.round(sourceBitmap.getWidth() * scale);
        int newHeight = Math.round(sourceBitmap.getHeight() * scale);
        
        // 创建调整过尺寸的位图
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, newWidth, newHeight, true);
        
        // 创建一个目标尺寸的透明位图
        Bitmap resultBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        
        // 清除画布背景为透明
        canvas.drawColor(Color.TRANSPARENT);
        
        // 计算居中位置
        float left = (targetWidth - newWidth) / 2f;
        float top = (targetHeight - newHeight) / 2f;
        
        // 绘制调整后的位图到中心位置
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(scaledBitmap, left, top, paint);
        
        return resultBitmap;
    }
}
