package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.media.ffmpeg.MediaTasks.TaskCallback;
import app.util.CommonHelper;


public class FilterTask extends FfmpegTask {
    public String filterFormat = "-i %s -vf %s %s";
    private String sourcePath;
    private String outputPath4;
    public FilterTask(String sourcePath, String outputPath4, String filter, TaskCallback taskCallback){
        this.sourcePath=sourcePath;
        this.outputPath4 = outputPath4;
        this.callback = taskCallback;
        command = String.format(filterFormat, sourcePath, filter, outputPath4);
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override public void apply(long executionId, int returnCode) {
                if (returnCode == 0){
                    if (callback != null) callback.onResult(returnCode, "已完成！");
                }else if(returnCode==255){
                    if (callback != null)callback.onResult(returnCode, "已取消！");
                }else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, callback, returnCode);
                }
            }
        });
    }
}
