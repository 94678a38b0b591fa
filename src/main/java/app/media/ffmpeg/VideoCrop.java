/*
 * Crops the video frame with one asynchronous FFmpeg command started from the constructor. Video
 * is encoded at 8M and audio is copied unchanged. The callback reports finish, cancel or failure.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.util.CommonHelper;

public class VideoCrop extends FfmpegTask {

    /**
     * crop becomes the crop filter's argument. For example, "640:360:0:100" keeps a 640x360 area
     * starting 100 pixels from the top.
     */
    public String commandTemplate = "-i \"%s\" -vf crop=%s -b:v 8M -c:a copy \"%s\"";
    private String sourcePath;
    private String targetPath;

    public VideoCrop(String inputPath, String outputPath, String crop, MediaTasks.TaskCallback callback) {
        this.sourcePath = inputPath;
        this.targetPath = outputPath;
        this.callback = callback;
        // Both paths are quoted, but crop is not, so it must be a single token without spaces.
        command = String.format(commandTemplate, inputPath, crop, outputPath);
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (VideoCrop.this.callback != null)
                        VideoCrop.this.callback.onResult(returnCode, "已完成！");
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    if (VideoCrop.this.callback != null)
                        VideoCrop.this.callback.onResult(returnCode, "已取消！");
                } else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, VideoCrop.this.callback, returnCode);
                }
            }
        });
    }


}
