/*
 * Re-encodes a file at a fixed quality setting with ffmpeg, starting from the constructor. The
 * return code is reported to the callback as completed, cancelled or failure.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.media.ffmpeg.MediaTasks.TaskCallback;
import app.util.CommonHelper;


public class QualityTask extends FfmpegTask {
    public String qualityFormat = "-i %s %s -q %s %s";
    private String sourcePath;
    private String targetPath;
    public QualityTask(String sourcePath, String outputPath, String quality,String audio, TaskCallback taskCallback){
        this.sourcePath=sourcePath;
        this.targetPath=outputPath;
        this.callback = taskCallback;
        // The audio text sits before -q, so it carries output options such as "-an" or "-c:a aac".
        // For example, quality 5 with "-an" gives "-i in.mp4 -an -q 5 out.mp4", and with -q lower
        // numbers usually mean higher quality.
        command = String.format(qualityFormat, sourcePath,audio,quality, outputPath);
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
