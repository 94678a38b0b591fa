/*
 * Icon source for the file picker: null gives the back icon, a directory the folder icon, and any
 * other file the generic icon stamped with its upper-cased extension. Stamped icons are cached per
 * extension on this instance; extensions over five characters get the plain icon and are never
 * cached.
 */
package file.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mg.biz.view.FileSelectView;
import com.mg.gsd.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileIconProvider implements FileSelectView.IconLoader {

    private Context context;
    private Map<String, BitmapDrawable> cache = new HashMap<>();

    public FileIconProvider(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getIcon(File file) {
        Drawable drawable = null;
        if (file == null) {
            drawable = context.getResources().getDrawable(R.drawable.allfolder_back); //你的返回按钮图标
        } else if (file.isDirectory()) {
            drawable = context.getResources().getDrawable(R.drawable.allfolder_dir); //你的文件夹图标
        } else {
            // "report.pdf" gives "PDF"; with no dot lastIndexOf is -1, so "Makefile" gives
            // "MAKEFILE", which the length check sends to the plain icon.
            String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1).toUpperCase();

            drawable = cache.get(extension);
            BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.file_common);    //你的无法识类型的文件图标

            if(extension.length()>5){
                drawable = bitmapDrawable;
            }else {
                if (drawable == null) {
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    // A Canvas needs a mutable bitmap, so the resource bitmap is copied and the
                    // generic icon stays unmarked.
                    Bitmap labeledBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(labeledBitmap);

                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
                    //设置文字大小
                    paint.setTextSize(35);
                    //设置文字颜色
                    paint.setColor(Color.WHITE);
                    //获取文字边界
                    Rect rect = new Rect();
                    paint.getTextBounds(extension, 0, extension.length(), rect);
                    //绘制文字
                    int drawTextX = (labeledBitmap.getWidth() / 2) - (rect.right - rect.left) / 2;
                    int drawTextY = (labeledBitmap.getHeight() / 2);
                    // For a 100x100 bitmap and a label 60 wide and 24 tall, x is 50-30=20, drawn
                    // at 10, and the baseline is 50+12+20=82.
                    canvas.drawText(extension, drawTextX - 10, drawTextY + (rect.bottom - rect.top) / 2 + 20, paint);
                    drawable = new BitmapDrawable(labeledBitmap);
                    cache.put(extension, (BitmapDrawable) drawable);
                }
            }
        }
        return drawable;
    }


}
