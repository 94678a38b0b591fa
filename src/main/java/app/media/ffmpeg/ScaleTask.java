package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.media.ffmpeg.MediaTasks.TaskCallback;
import app.util.CommonHelper;


public class ScaleTask extends FfmpegTask {
    public String scaleFormat = "-i %s -vf %sscale=%s %s";
    private String sourcePath;
    private String outputPath3;
    public ScaleTask(String sourcePath, String outputPath3, String size, String scaleFilter, TaskCallback taskCallback){
        this.sourcePath=sourcePath;
        this.outputPath3=outputPath3;
        this.callback=taskCallback;
        command = String.format(scaleFormat, sourcePath, scaleFilter,size, outputPath3);
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override public void apply(long executionId, int returnCode) {
                if (returnCode == 0) {
                    if (callback != null) callback.onResult(returnCode, "已完成！");
                } else if(returnCode==255) {
                    if (callback != null)callback.onResult(returnCode, "已取消！");
                } else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, callback, returnCode);
                }
            }
        });
    }
}
