/*
 * Runs one ffmpeg conversion as soon as the task is built and reports the return code to the
 * callback. The caller's extension text sits between the input and the output, so it can carry any
 * output options.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.media.ffmpeg.MediaTasks.TaskCallback;
import app.util.CommonHelper;


public class CommandTask extends FfmpegTask {
    public String commandFormat = "-i %s %s %s";
    private String sourcePath;
    private String targetPath;
    public CommandTask(String sourcePath, String outputPath, String extension, TaskCallback taskCallback){
        this.sourcePath = sourcePath;
        this.targetPath = outputPath;
        this.callback = taskCallback;
        // For example, source a.avi, extension "-c:v libx264" and output b.mp4 give "-i a.avi -c:v
        // libx264 b.mp4". An empty extension leaves a plain conversion chosen by the output name.
        command = String.format(commandFormat, sourcePath, extension, outputPath);
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS){
                    if (callback != null) callback.onResult(returnCode, "已完成！");
                }else if(returnCode==Config.RETURN_CODE_CANCEL){
                    if (callback != null)callback.onResult(returnCode, "已取消！");
                }else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, callback, returnCode);
                }
            }
        });
    }
}
