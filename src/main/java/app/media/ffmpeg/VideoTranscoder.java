/*
 * Re-encodes a video through a caller-supplied -vf filter at a fixed 6 Mb/s video bitrate. It
 * starts FFmpeg asynchronously in the constructor and reports the return code to the UI callback.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import app.util.CommonHelper;

/**
 * 视频转码工具类
 */

public class VideoTranscoder extends FfmpegTask {

    // 参数：inputPath；filter；outputPath
    public String transcodeCommandFormat = "-i %s -vf %s -b:v 6M %s";

    private String sourcePath, targetPath;
    public VideoTranscoder(String input, String outputPath,String filter, MediaTasks.TaskCallback uiCallback){
        sourcePath = input;
        this.targetPath = outputPath;
        this.callback = uiCallback;

        // The filter text, for example scale=1280:-2, is inserted exactly as given between -vf and
        // -b:v. The paths are inserted without quotes.
        command = String.format("-i %s -vf %s -b:v 6M %s", input,filter, outputPath);
        FFmpeg.executeAsync(command, (executionId, returnCode)->{
            if(returnCode == Config.RETURN_CODE_SUCCESS){
                if(callback!=null){
                    callback.onResult(returnCode, "已完成！");
                }
            }else if (returnCode == Config.RETURN_CODE_CANCEL) {
                if(callback!=null){
                    callback.onResult(returnCode, "已取消！");
                }
            }else {
                CommonHelper.notifyWithConcat("执行失败，失败码：",returnCode, callback, returnCode);
            }
        });
    }

}
