/*
 * Center-crops a video to a requested width:height ratio and re-encodes it with the mpeg4 codec
 * while copying the audio. When either side exceeds 1080, it first scales the video so the longer
 * side is 1080. The constructor hands the work to TaskExecutor. On that worker thread, runCrop
 * reads the display size with MediaMetadataRetriever, builds the command with buildCropCommand and
 * runs FFmpeg synchronously, then posts the return code through a main-looper Handler to
 * onCommandFinished.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import app.util.CommonHelper;
import app.util2.TaskExecutor;

/**
 * 视频裁剪工具类：根据视频宽高缩放、截取视频。
 */

public class VideoCropper extends FfmpegTask {

    // 参数：inputPath；scaleRatio:缩放比；cropRatio：截取比；outputPath
    public String scaleCropCommandFormat = "-i %s -vf \"scale=iw:iw*%s,crop=iw:iw*%s\" %s";

    private String sourcePath, targetPath;
    public VideoCropper(String input, String outputPath, String scaleCropRatio, MediaTasks.TaskCallback uiCallback){
        sourcePath = input;
        targetPath = outputPath;
        this.callback = uiCallback;
        TaskExecutor.getInstance().execute(() -> {
            runCrop(input, outputPath, scaleCropRatio);
        });
    }

    /**
     * Example: a 2160x1080 source at ratio 1:1 is scaled to 1080x540. It is wider than the target,
     * so the crop is 540x540 at x=270, y=0, giving scale=1080:540,crop=540:540:270:0. A 720x1280
     * source at 16:9 is not scaled; its crop height of 405 is made even as 404 and centered at
     * y=438.
     */
    public static String buildCropCommand(String input, String output, String aspectRatio, int w, int h) {
        String[] parts = aspectRatio.split(":");
        if (parts.length != 2) throw new IllegalArgumentException("比例格式应为 m:n");
        // Both parts are parsed as floats, so a non-numeric part throws NumberFormatException and
        // a zero second part gives an infinite ratio.
        float targetRatio = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
        int widthAfterScale = w;
        int heightAfterScale = h;
        boolean needScale = (w > 1080 || h > 1080);
        if (needScale) {
            float videoRatio = (float) w / h;
            if (w >= h) {
                heightAfterScale = Math.round(1080 / videoRatio);
                widthAfterScale = 1080;
            } else {
                widthAfterScale = Math.round(1080 * videoRatio);
                heightAfterScale = 1080;
            }
        }
        int cropWidth;
        int cropHeight;
        if ((float) widthAfterScale / heightAfterScale > targetRatio) {
            cropWidth = Math.round(heightAfterScale * targetRatio);
            cropHeight = heightAfterScale;
        } else {
            cropHeight = Math.round(widthAfterScale / targetRatio);
            cropWidth = widthAfterScale;
        }
        // Each odd size is lowered by one so every scale and crop dimension in the filter is even.
        // The offsets are computed after this so the crop stays centered on the adjusted sizes.
        if (widthAfterScale % 2 != 0) widthAfterScale -= 1;
        if (heightAfterScale % 2 != 0) heightAfterScale -= 1;
        if (cropWidth % 2 != 0) cropWidth -= 1;
        if (cropHeight % 2 != 0) cropHeight -= 1;
        int cropX = (widthAfterScale - cropWidth) / 2;
        int cropY = (heightAfterScale - cropHeight) / 2;
        String filter;
        if (needScale) {
            filter = String.format("scale=%d:%d,crop=%d:%d:%d:%d",
                    widthAfterScale, heightAfterScale,
                    cropWidth, cropHeight, cropX, cropY);
        } else {
            filter = String.format("crop=%d:%d:%d:%d",
                    cropWidth, cropHeight, cropX, cropY);
        }
        return String.format("-i \"%s\" -vf \"%s\" -c:v mpeg4 -q:v 5 -c:a copy -y \"%s\"", input, filter, output);
    }
    // === 获取视频宽高 ===
    public static int[] probeVideoSize(String videoPath) {
        // Returns {0, 0} when the source cannot be read or lacks size metadata. A 90 or 270 degree
        // rotation swaps width and height, so the result is the size as displayed. The outer catch
        // passes anything that escapes, including a checked exception from release(), through
        // rethrowUnchecked unchanged.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            int[] size = {0, 0};
            try {
                retriever.setDataSource(videoPath);
                String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String rot = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (w != null && h != null) {
                    int width = Integer.parseInt(w);
                    int height = Integer.parseInt(h);
                    int rotation = (rot != null) ? Integer.parseInt(rot) : 0;
                    if (rotation == 90 || rotation == 270) {
                        size[0] = height;
                        size[1] = width;
                    } else {
                        size[0] = width;
                        size[1] = height;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                retriever.release();
            }
            return size;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // === UI回调 ===
    private void onCommandFinished(int returnCode) {
        if (returnCode == Config.RETURN_CODE_SUCCESS) {
            if (callback != null) callback.onResult(returnCode, "已完成！");
        } else if (returnCode == Config.RETURN_CODE_CANCEL) {
            if (callback != null) callback.onResult(returnCode, "已取消！");
        } else {
            CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, callback, returnCode);
        }
    }

    // === 主线程 Handler ===
    private Handler handler = new Handler(Looper.getMainLooper());

    // === 执行裁剪逻辑（同步执行，结果再回主线程） ===
    private void runCrop(String input, String output, String aspectRatio) {
        int[] wh = probeVideoSize(sourcePath);
        // A missing size is reported as code 255 with the cancel message, posted to the main
        // thread, and no FFmpeg command runs.
        if (wh[0] <= 0 || wh[1] <= 0) {
            if (callback != null) {
                handler.post(() -> callback.onResult(255, "已取消！"));
            }
            return;
        }
        String cmd = buildCropCommand(input, output, aspectRatio, wh[0], wh[1]);
        // The command is kept in the inherited field before it runs. FFmpeg.execute blocks this
        // worker thread until the command ends, and only then is the code posted to the main
        // thread.
        command = cmd;
        // 同步执行
        int returnCode = FFmpeg.execute(this.command);
        // 回到主线程通知结果
        handler.post(() -> onCommandFinished(returnCode));
    }

    // 原样抛出异常（包括受检异常），不做包装
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is unchecked, and T is inferred as RuntimeException at the call site, so a
        // checked Throwable can be rethrown without a throws clause. The method never returns
        // normally.
        throw (T) thrown;
    }

}
