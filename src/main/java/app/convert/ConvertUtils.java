/*
 * Static helpers for the conversion feature: building the API URL, mapping format numbers to file
 * extensions, and rendering every page of a PDF into one tall bitmap, where renderPdfToBitmap
 * draws each page and mergeBitmaps stacks them.
 */
package app.convert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import app.config2.UrlConfig;

import java.io.File;
import java.util.ArrayList;

public class ConvertUtils {
    /**
     * Computed once when the class loads, so UrlConfig.serverUrl is consulted only then.
     */
    public static final String BASE_URL = UrlConfig.serverUrl("https://api.converter.example");

    /**
     * 图片拼接
     *
     * @return 拼接完成的图片
     */
    private static Bitmap mergeBitmaps(ArrayList<Bitmap> bitmaps) {
        int height = 0;
        int width = 0;
        // The height is the sum of all heights and the width is that of the widest bitmap: pages
        // of 1000x1400 and 800x1200 give 1000x2600, with the narrower one left-aligned and the
        // rest transparent.
        for (Bitmap bitmap : bitmaps) {
            height += bitmap.getHeight();
            if (width < bitmap.getWidth()) {
                width = bitmap.getWidth();
            }
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int top = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), 0, top, null);
            top += bitmaps.get(i).getHeight();
            // Each input is recycled once drawn, so the caller's bitmaps are unusable afterwards.
            bitmaps.get(i).recycle();
        }

        return result;
    }

    /**
     * Concatenates the command number into a fixed path: buildApiUrl(1070) ends in
     * /chat/api6/c=1070 followed by the v and a parameters.
     */
    public static String buildApiUrl(int type) {
        return BASE_URL + "/chat/api6/c=" + type + "&v=4&a=YOUR_APP_ID";
    }

    /**
     * 将PDF各页渲染后纵向拼接成一张图片
     */
    public static Bitmap renderPdfToBitmap(Context context, File file) {
        // If opening or rendering fails, null is returned.
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        try (ParcelFileDescriptor fd = ParcelFileDescriptor
                    .open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer mPdfRenderer = new PdfRenderer(fd)) {
            int pageCount = mPdfRenderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                try (PdfRenderer.Page page = mPdfRenderer.openPage(i)) {
                    // 按屏幕密度放大渲染
                    int scale = context.getResources().getDisplayMetrics().densityDpi / 72;
                    int width = page.getWidth() * scale;
                    int height = page.getHeight() * scale;
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    // The destination rectangle covers the whole bitmap, so the page fills it at
                    // the chosen scale.
                    page.render(bitmap, new Rect(0, 0, width, height), null,PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    bitmaps.add(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Merging happens after try-with-resources has closed the renderer and descriptor; only
        // the rendered bitmaps are still needed.
        return mergeBitmaps(bitmaps);
    }

    /**
     * Maps a format number to an extension; 0 to 6 match getFileExtension, 30 to 35 form a second
     * range (30 gives img, 31 docx), and any other value, such as 7 or -1, gives pdf.
     */
    public static String getOutputExtension(int type) {
        String ext = "";
        switch (type) {
            case 0:
                ext = "docx";
                break;
            case 1:
                ext = "png";
                break;
            case 2:
                ext = "xlsx";
                break;
            case 3:
                ext = "pptx";
                break;
            case 4:
                ext = "txt";
                break;
            case 5:
                ext = "html";
                break;
            case 6:
                ext = "docx";
                break;
            case 30:
                ext = "img";
                break;
            case 31:
                ext = "docx";
                break;
            case 32:
                ext = "xlsx";
                break;
            case 33:
                ext = "pptx";
                break;
            case 34:
                ext = "txt";
                break;
            case 35:
                ext = "html";
                break;
            default:
                ext = "pdf";
                break;
        }
        return ext;
    }

    /**
     * 根据类型获取文件扩展名
     *
     * @param targetFormat 目标格式编号
     */
    public static String getFileExtension(int targetFormat) {
        String fix = null;
        switch (targetFormat) {
            case 0:
                fix = "docx";
                break;
            case 1:
                fix = "png";
                break;
            case 2:
                fix = "xlsx";
                break;
            case 3:
                fix = "pptx";
                break;
            case 4:
                fix = "txt";
                break;
            case 5:
                fix = "html";
                break;
            case 6:
                fix = "docx";
                break;
            default:
                fix = "pdf";
                break;
        }
        return fix;
    }
}
