/*
 * Changes the playback speed of a video and its audio together through one FFmpeg filter graph. It
 * starts the command asynchronously from the constructor and reports the outcome to the UI
 * callback.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.util.CommonHelper;

import java.util.Locale;

/**
 * 视频倍数速度的工具类
 */

public class VideoSpeedChanger extends FfmpegTask {

    // 参数：inputPath；PTS倍率；atempo倍率；outputPath
    public String speedCommandFormat = "-i %s -filter_complex [0:v]setpts=%f*PTS[v];[0:a]atempo=%f[a] -map [v] -map [a] %s";

    private String sourcePath, targetPath;
    private float speedFactor;
    public VideoSpeedChanger(String input, String outputPath, float factor, MediaTasks.TaskCallback uiCallback){
        sourcePath = input;
        this.targetPath = outputPath;
        this.speedFactor = factor;
        this.callback = uiCallback;

        // Video timestamps are scaled by 1/factor and the audio tempo by factor, so factor 2 gives
        // setpts=0.500000*PTS and atempo=2.000000, halving the length of both streams. Locale.US
        // keeps a dot as the decimal point in %f, and a factor of 0 makes the setpts term
        // infinite.
        command = String.format(Locale.US, "-i %s -filter_complex [0:v]setpts=%f*PTS[v];[0:a]atempo=%f[a] -map [v] -map [a] %s", input,1/factor, speedFactor, outputPath);
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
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
            }
        });
    }

}
