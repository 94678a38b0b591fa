/*
 * Turns a numbered image sequence into a looping animation with ffmpeg, writing to the given
 * output. It logs the command and reports the return code to the callback as completed, cancelled
 * or failure.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.socks.library.KLog;
import app.media.ffmpeg.MediaTasks.TaskCallback;
import app.util.CommonHelper;



public class GifTask extends FfmpegTask {
    public String gifFormat = "-i image%d.png -filter_complex \"[0:v] fade=t=out:st=5:d=1, fade=t=in:st=10:d=1\" -palette_length 256 -loop 0 output.gif";
    private String sourcePath;
    private String targetPath;
    public GifTask(String sourcePath, String outputPath,String extension, TaskCallback taskCallback){
        this.sourcePath = sourcePath;
        this.targetPath = outputPath;
        this.callback = taskCallback;
        // The command is made from the pieces given to newBuilderFive, with outputPath appended
        // after them. sourcePath comes right before "image%d.", so it needs a trailing separator.
        // ffmpeg expands %d as a frame number, so with extension png it reads image1.png,
        // image2.png and so on. -loop 0 asks the GIF muxer to loop forever.
        StringBuilder builder = CommonHelper.newBuilderFive("-i ", sourcePath, "image%d.", extension, " -loop 0 ");
        builder.append(outputPath);
        command = builder.toString();
        KLog.e(command);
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
