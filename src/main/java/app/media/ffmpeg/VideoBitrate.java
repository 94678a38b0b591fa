/*
 * Re-encodes a video at a fixed target video bitrate of 6M with one asynchronous FFmpeg command
 * started from the constructor. The callback reports finish, cancel or failure.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.util.CommonHelper;

public class VideoBitrate extends FfmpegTask {

    public String commandTemplate = "-i \"%s\" -b:v 6M \"%s\"";
    private String sourcePath;
    private String targetPath;

    /**
     * globalCallback is stored in the base-class callback field, which the completion handler
     * reads.
     */
    public VideoBitrate(String inputPath, String outputPath, String bitrate, MediaTasks.TaskCallback globalCallback) {
        this.sourcePath = inputPath;
        this.targetPath = outputPath;
        this.callback = globalCallback;
        // The command is filled with only the two paths, both quoted, so the template alone sets
        // the rate.
        command = String.format(commandTemplate, inputPath, outputPath);
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (VideoBitrate.this.callback != null)
                        VideoBitrate.this.callback.onResult(returnCode, "已完成！");
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    if (VideoBitrate.this.callback != null)
                        VideoBitrate.this.callback.onResult(returnCode, "已取消！");
                } else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, VideoBitrate.this.callback, returnCode);
                }
            }
        });
    }


}
