/*
 * Writes the audio of a media file to the output path, dropping video with -vn. It runs one
 * asynchronous FFmpeg command, which is logged and then started from the constructor. The callback
 * reports finish, cancel or failure.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.log.core.Logger;
import app.util.CommonHelper;

public class ExtractAudio extends FfmpegTask {

    /**
     * Both paths are quoted, so either may contain spaces.
     */
    public String commandTemplate = "-i \"%s\" -vn  -loglevel quiet \"%s\"";
    private String sourcePath;
    private String targetPath;

    public ExtractAudio(String sourcePath, String outputPath, MediaTasks.TaskCallback callback) {
        this.sourcePath = sourcePath;
        this.targetPath = outputPath;
        this.callback = callback;
        command = String.format(commandTemplate, this.sourcePath, outputPath);
        // Logs the full command, both paths included, at error level.
        Logger.e(command);
        prepare();
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (ExtractAudio.this.callback != null)
                        ExtractAudio.this.callback.onResult(returnCode, "已完成！");
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    if (ExtractAudio.this.callback != null)
                        ExtractAudio.this.callback.onResult(returnCode, "已取消！");
                } else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, ExtractAudio.this.callback, returnCode);
                }
                // Runs after the stored callback has been notified, passing the finished
                // execution's id to FFmpeg.cancel.
                FFmpeg.cancel(executionId);
            }
        });
    }


}
