/*
 * Tracks a sticker drawn on a StickerView over a video and turns its on-screen position and
 * rotation into video coordinates for a listener. The constructor reads the screen and video
 * sizes, stores the view in a static field and registers a listener on it. The drag, zoom and
 * rotate callbacks read the sticker's matrix, store its translation in stickerX/stickerY and pass
 * the converted point plus an angle to notifyPosition; text change reuses the stored point. Static
 * helpers give other screen-to-video mappings, extract rotation from a matrix, rotate bitmaps and
 * save PNGs. The static view field is shared by every instance and read by
 * convertToVideoCoordinates.
 */
package bitmap.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.VideoView;

import app.util2.FileUtils;
import app.main.module.helper.VideoLayoutHelper;
import app.main.module.ui.sticker.model.CoordinateConverter;
import bitmap.sticker.model.StickerItem;

import com.mg.gsd.ui.view.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 描述 StickerCoordinator是一个用于协调和管理贴纸在屏幕上的显示位置和旋转角度的类
 */
public class StickerCoordinator {
    
    public interface StickerPositionListener {
        void onPositionChanged(float videoX, float videoY, float rotation);
    }
    
    /**
     * Holds the last sticker translation taken from its matrix in a drag, zoom or rotate callback.
     * It is 0 until the first such event.
     */
    private float stickerX; // 屏幕上的贴纸X坐标
    private float stickerY; // 屏幕上的贴纸Y坐标
    private StickerPositionListener positionListener;
    /**
     * The video and screen sizes are read once in the constructor and stay fixed afterward.
     */
    private final float videoWidth;
    private final float videoHeight;
    private final float screenWidth;
    private final float screenHeight;
    /**
     * Static, so each new coordinator replaces it for every instance. It must be set by a
     * constructor before convertToVideoCoordinates runs, because that method dereferences it.
     */
    private static StickerView stickerView;
    
    public StickerCoordinator(Context context, StickerView stickerView, String videoPath, StickerPositionListener listener) {
        this.screenWidth = getScreenSize(context).x;
        this.screenHeight = getScreenSize(context).y;
        this.videoWidth = FileUtils.getVideoWidth(videoPath);
        this.videoHeight = FileUtils.getVideoHeight(videoPath);
        // The view must be assigned before setupStickerListener runs, because that method
        // registers on this static field.
        StickerCoordinator.stickerView = stickerView;
        this.positionListener = listener;
        setupStickerListener();
    }
    
    
    /**
     * These static accessors take the instance explicitly; the anonymous listener calls them with
     * StickerCoordinator.this. The setters return the value they store.
     */
    public static float getStickerX(StickerCoordinator stickerCoordinator) {
        return stickerCoordinator.stickerX;
    }
    
    
    public static float setStickerX(StickerCoordinator stickerCoordinator, float stickerX) {
        return stickerCoordinator.stickerX = stickerX;
    }
    
    
    public static float getStickerY(StickerCoordinator stickerCoordinator) {
        return stickerCoordinator.stickerY;
    }
    
    public static float setStickerY(StickerCoordinator stickerCoordinator, float stickerY) {
        return stickerCoordinator.stickerY = stickerY;
    }
    
    public static float getVideoWidth(StickerCoordinator stickerCoordinator) {
        return stickerCoordinator.videoWidth;
    }
    
    public static float getVideoHeight(StickerCoordinator stickerCoordinator) {
        return stickerCoordinator.videoHeight;
    }
    
    public static float getScreenWidth(StickerCoordinator stickerCoordinator) {
        return stickerCoordinator.screenWidth;
    }
    
    public static float getScreenHeight(StickerCoordinator stickerCoordinator) {
        return stickerCoordinator.screenHeight;
    }
    
    public static int[] calculateVideoPosition(int viewWidth, int viewHeight, int videoWidth, int videoHeight, float stickerX, float stickerY) {
        // 计算视频在视图中的实际显示尺寸和位置
        float videoAspectRatio = (float) videoWidth / videoHeight;
        float viewAspectRatio = (float) viewWidth / viewHeight;
        
        float scaleX, scaleY;
        if (viewAspectRatio > videoAspectRatio) {
            // 视图更宽，以高度为基准
            scaleY = (float) viewHeight / videoHeight;
            scaleX = scaleY;
        } else {
            // 视图更高，以宽度为基准
            scaleX = (float) viewWidth / videoWidth;
            scaleY = scaleX;
        }
        
        // 计算视频在视图中的偏移量（居中显示）
        int videoDisplayWidth = Math.round(videoWidth * scaleX);
        int videoDisplayHeight = Math.round(videoHeight * scaleY);
        // Integer division drops a leftover pixel: a gap of 5 gives an offset of 2.
        int offsetX = (viewWidth - videoDisplayWidth) / 2;
        int offsetY = (viewHeight - videoDisplayHeight) / 2;
        
        // 获取贴纸左上角相对于视频的位置（减去偏移量）
        int relativeX = Math.round((stickerX - offsetX) / scaleX);
        // A point inside a bar maps outside the video: with the example above, y 600 gives
        // (600-656)/0.5625 ≈ -100.
        int relativeY = Math.round((stickerY - offsetY) / scaleY);
        
        // 返回贴纸在视频中的实际坐标
        return new int[]{relativeX, relativeY};
    }
    
    /**
     * 将屏幕上的坐标按比例换算为视频中的坐标。
     * 返回的x、y分别为换算后的x、y坐标
     * @param screenWidth：显示视频的宽
     * @param screenHeight：显示视频的高
     * @param videoWidth：视频本身的宽
     * @param videoHeight：视频本身的高
     */
    public static PointF convertToVideoCoordinates(float x,float y,int screenWidth,int screenHeight,int videoWidth,int videoHeight) {
        
        // A plain proportional mapping with no bar offset: (540, 960) on 1080×1920 into 1920×1080
        // gives (960, 540). stickerScale is only logged.
        float sw = screenWidth;
        float sh = screenHeight;
        float vw = videoWidth;
        float vh = videoHeight;
        
        float stickerScale = 1 ;

        // With no current sticker the scale stays 1.
        if (stickerView.getCurrentSticker()!=null){
            stickerScale = stickerView.getCurrentSticker().getScale();
        }

        Log.e("TAG", "convertToVideoCoordinates: "+stickerScale );

        VideoLayoutHelper.computeFitWidth(videoWidth, videoHeight, screenWidth, screenHeight, false);
        VideoLayoutHelper.computeFitHeight(videoWidth, videoHeight, screenWidth, screenHeight, false);

        // 屏幕显示的坐标 按比例转换为 视频的坐标:
        float videoX = x / sw  * vw;
        float videoY = y / sh  * vh;

        Log.e("TAG", "convertToVideoCoordinates: screenWidth" + screenWidth);
        Log.e("TAG", "convertToVideoCoordinates: screenHeight" + screenHeight);

        Log.e("TAG", "convertToVideoCoordinates: stickerX" + x);
        Log.e("TAG", "convertToVideoCoordinates: stickerY" + y);

        Log.e("TAG", "convertToVideoCoordinates: videoWidth" + videoWidth);
        Log.e("TAG", "convertToVideoCoordinates: videoHeight" + videoHeight);

        Log.e("TAG", "convertToVideoCoordinates: videoX" + videoX);
        Log.e("TAG", "convertToVideoCoordinates: videoY" + videoY);

        return new PointF(videoX, videoY);
    }
    
    public static PointF getScreenSize(Context context) {
        //得到window服务，然后实例化屏幕对象Display
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        //从Display对象中获取屏幕的宽和高，也就得到了屏幕的大小。
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        return new PointF(screenWidth, screenHeight);
    }

    /**
     * 获取旋转角度
     */
    public static float getStickerRotation(StickerView stickerView) {
        // Returns 0 when no sticker is current or the sticker has no matrix.
        StickerItem currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null) {
            Matrix matrix = currentSticker.getMatrix();
            if (matrix != null) {
                // 从矩阵中提取旋转角度
                float[] values = new float[9];
                matrix.getValues(values);
                
                // 计算旋转角度（度）
                float angle = (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
                
                // 确保角度在0-360度范围内
                angle = (angle + 360) % 360;
                
                Log.e("TAG", "getStickerRotation: "+angle);
                return angle;
            }
        }
        return 0f;
    }

    public static Bitmap rotateBitmap(Bitmap src, int angle) {

        // A null bitmap or a zero angle returns the input itself, not a copy.
        if (src == null||angle==0) {
            return src; // 防止空指针问题
        }

        // 创建旋转矩阵
        Matrix rotationMatrix = new Matrix();
        rotationMatrix.postRotate(angle);

        // 创建旋转后的Bitmap
        Bitmap rotatedBitmap = Bitmap.createBitmap(
                src, // 原始Bitmap
                0,          // x偏移量
                0,          // y偏移量
                src.getWidth(), // 新Bitmap的宽度
                src.getHeight(), // 新Bitmap的高度
                rotationMatrix, // 旋转矩阵
                true        // 是否在新Bitmap中应用过滤器
        );

        // createBitmap with a matrix sizes the result to the rotated bounds, so a 100×50 source at
        // 90° comes back 50×100. Filtering smooths the resampled edges.
        return rotatedBitmap;
    }


    /**
     * 将位图保存为PNG文件
     */
    public static String saveAsPng(Bitmap bitmap, File outputFile) {
        // Works like BitmapUtils.saveAsPng, except that it catches any Exception, so a runtime
        // failure such as a null bitmap also yields null.
        try (FileOutputStream out = new FileOutputStream(outputFile)) {

            // 使用PNG格式，质量设为100保持最佳质量
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            return outputFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通知监听器位置已更改
     */
    public void notifyPosition(float videoX, float videoY, float rotation) {
        // Does nothing when no listener was supplied.
        if (positionListener != null) {
            positionListener.onPositionChanged(videoX, videoY, rotation);
        }
    }
    
    /**
     * 计算贴纸在视频中的位置和旋转角度
     */
    public void computeStickerPosition(StickerItem sticker, VideoView videoView) {
        // Takes the matrix translation as the sticker's screen point and subtracts the VideoView's
        // on-screen origin. It then divides by the ratio of the view's size to its measured size
        // and flips y so it counts up from the view's bottom.
        Matrix matrix = sticker.getMatrix();
        
        // 从矩阵中提取位置信息
        float[] values = new float[9];
        matrix.getValues(values);
        
        // 贴纸在屏幕上的位置（视图坐标）
        float screenX = values[Matrix.MTRANS_X];
        // MTRANS holds where the matrix sends the sticker's local origin, which moves with
        // rotation and scale as well as with dragging.
        float screenY = values[Matrix.MTRANS_Y];
        
        // 计算旋转角度（度）
        float rotation = (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
        
        // 获取VideoView在屏幕上的位置偏移
        int[] location = new int[2];
        videoView.getLocationOnScreen(location);
        
        // 计算相对于VideoView的位置
        float relativeX = screenX - location[0];
        float relativeY = screenY - location[1];
        
        // 计算VideoView的缩放比例和偏移
        float scaleX = (float) videoView.getWidth() / videoView.getMeasuredWidth();
        float scaleY = (float) videoView.getHeight() / videoView.getMeasuredHeight();
        
        // 转换为视频坐标系中的位置，y轴翻转
        float videoX = relativeX / scaleX;
        // Example: view height 1000, relativeY 200 and scale 1 give videoY 800.
        float videoY = (videoView.getHeight() - relativeY) / scaleY;
        
        // 确保角度在0-360度范围内
        rotation = (rotation + 360) % 360;
        
        // 通知监听器
        if (positionListener != null) {
            positionListener.onPositionChanged(videoX, videoY, rotation);
        }
    }
    
    /**
     * 设置贴纸视图的监听器
     */
    public void setupStickerListener() {
        // Drag, zoom and rotate store the matrix translation before converting it. They report the
        // angle from the matrix; text change sends 0.
        stickerView.setOnStickerListener(new StickerView.OnStickerListener() {
            // The add, click, delete and flip events are ignored; only drag, zoom, rotate and text
            // change report a position.
            @Override
            public void onStickerAdded(StickerItem stickerItem) {
                // 可以在这里处理贴纸添加事件
            }

            @Override
            public void onStickerClicked(StickerItem stickerItem) {
                // 可以在这里处理贴纸点击事件
            }

            @Override
            public void onStickerDeleted(StickerItem stickerItem) {
                // 可以在这里处理贴纸删除事件
            }

            @Override
            public void onStickerDragFinished(StickerItem stickerItem, float x, float y) {
                // 贴纸拖动结束时重新计算位置
                Matrix matrix = stickerItem.getMatrix();
                float[] values = new float[9];
                matrix.getValues(values);

                // The stored translation is also used by onStickerTextChanged, which reuses it
                // without reading the matrix.
                setStickerX(StickerCoordinator.this, values[Matrix.MTRANS_X]);
                setStickerY(StickerCoordinator.this, values[Matrix.MTRANS_Y]);

                Log.e("TAG", "左上角: " + getStickerX(StickerCoordinator.this) + "\n" + "mPosY" + getStickerY(StickerCoordinator.this));

                Log.e("TAG", "onStickerDragFinished: x=" + x + "----" + "y=" + y);

                // CoordinateConverter takes the video size before the screen size, the reverse of
                // convertToVideoCoordinates's order. The float sizes are cast to int.
                float cl[] = CoordinateConverter.toVideoCoordinates(getStickerX(StickerCoordinator.this), getStickerY(StickerCoordinator.this), (int) getVideoWidth(StickerCoordinator.this), (int) getVideoHeight(StickerCoordinator.this), (int) getScreenWidth(StickerCoordinator.this), (int) getScreenHeight(StickerCoordinator.this));

                // The angle is computed inline with the same atan2 of skew-y over scale-x as
                // getStickerRotation, then shifted into [0, 360).
                notifyPosition(cl[0], cl[1], (float) ((Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])) + 360) % 360));
            }

            @Override
            public void onStickerFlipped(StickerItem stickerItem) {
                // 可以在这里处理贴纸翻转事件
            }

            @Override
            public void onStickerZoomFinished(StickerItem stickerItem) {
                // 贴纸缩放结束时重新计算位置
                Matrix matrix = stickerItem.getMatrix();
                float[] values = new float[9];
                matrix.getValues(values);

                setStickerX(StickerCoordinator.this, values[Matrix.MTRANS_X]);
                setStickerY(StickerCoordinator.this, values[Matrix.MTRANS_Y]);

                Log.e("TAG", "左上角: " + getStickerX(StickerCoordinator.this) + "\n" + "mPosY" + getStickerY(StickerCoordinator.this));
                // Same conversion as after a drag; only the callback that triggers it differs.
                float cl[] = CoordinateConverter.toVideoCoordinates(getStickerX(StickerCoordinator.this), getStickerY(StickerCoordinator.this), (int) getVideoWidth(StickerCoordinator.this), (int) getVideoHeight(StickerCoordinator.this), (int) getScreenWidth(StickerCoordinator.this), (int) getScreenHeight(StickerCoordinator.this));
                notifyPosition(cl[0], cl[1], (float) ((Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])) + 360) % 360));
            }

            @Override
            public void onStickerRotated(StickerItem stickerItem) {
                // 贴纸旋转时重新计算位置
                Matrix matrix = stickerItem.getMatrix();
                float[] values = new float[9];
                matrix.getValues(values);

                setStickerX(StickerCoordinator.this, values[Matrix.MTRANS_X]);
                setStickerY(StickerCoordinator.this, values[Matrix.MTRANS_Y]);

                Log.e("TAG", "左上角: " + getStickerX(StickerCoordinator.this) + "\n" + "mPosY" + getStickerY(StickerCoordinator.this));


                // This is the same angle formula as getStickerRotation, written out here instead
                // of called.
                float rotation = (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
                rotation = (rotation + 360) % 360; // 确保在0-360度范围内


                float cl[] = CoordinateConverter.toVideoCoordinates(getStickerX(StickerCoordinator.this), getStickerY(StickerCoordinator.this), (int) getVideoWidth(StickerCoordinator.this), (int) getVideoHeight(StickerCoordinator.this), (int) getScreenWidth(StickerCoordinator.this), (int) getScreenHeight(StickerCoordinator.this));
                notifyPosition(cl[0], cl[1], rotation);
            }

            @Override
            public void onStickerTextChanged(StickerItem stickerItem, String textContent) {
                // 贴纸文字改变时重新计算位置
                float cl[] = CoordinateConverter.toVideoCoordinates(getStickerX(StickerCoordinator.this), getStickerY(StickerCoordinator.this), (int) getVideoWidth(StickerCoordinator.this), (int) getVideoHeight(StickerCoordinator.this), (int) getScreenWidth(StickerCoordinator.this), (int) getScreenHeight(StickerCoordinator.this));
                // Sends the point stored by the last drag, zoom or rotate, or (0, 0) if none has
                // happened, and angle 0 whatever the sticker's actual rotation.
                notifyPosition(cl[0], cl[1], 0f);
            }

        });
    }
}
