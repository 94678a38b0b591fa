package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;

import app.util.CommonHelper;

/**
 * Turns one still image into a short video: the image is looped for five seconds through the
 * filter vf, scaled to cropWidth wide (even height kept in proportion) and turned by orientation
 * degrees (90 or 270 turn it a quarter, 180 half).
 */
public class ImageToVideo extends FfmpegTask {
    public String commandFormat = "-loop 1 -t 5 -i \"%s\" -vf \"%s,scale=%d:-2%s\" -pix_fmt yuv420p -y \"%s\"";

    public ImageToVideo(String inputPath, String outputPath, String vf, int cropWidth, int orientation, MediaTasks.TaskCallback callback) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.callback = callback;
        String turn = orientation == 90 ? ",transpose=1" : orientation == 270 ? ",transpose=2"
                : orientation == 180 ? ",hflip,vflip" : "";
        command = String.format(commandFormat, inputPath, vf, cropWidth, turn, outputPath);
        prepare();
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (ImageToVideo.this.callback != null)
                        ImageToVideo.this.callback.onResult(returnCode, "已完成！");
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    if (ImageToVideo.this.callback != null)
                        ImageToVideo.this.callback.onResult(returnCode, "已取消！");
                } else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, ImageToVideo.this.callback, returnCode);
                }
            }
        });
    }
}
