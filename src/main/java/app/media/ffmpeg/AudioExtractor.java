/*
 * Extracts the audio between two times, given in seconds, from a media file. It starts an FFmpeg
 * command with video disabled as soon as the object is constructed, then reports success,
 * cancellation or a failure code to the UI callback.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import android.util.Log;

import app.util.CommonHelper;

/**
 * 从视频中提取音频的工具类
 */
public class AudioExtractor extends FfmpegTask {

    private static final int MSG_CUT_SINGLE = 0;
    private static final int MSG_CONCAT = 1;
    private static final int MSG_CUT_START = 2;
    private static final int MSG_CUT_END = 3;
    public static final int MODE_SINGLE_CUT = 1;
    public static final int MODE_SPLIT_CUT = 0;

    /**
     * -ss sits before -i, so it is an input seek, and -vn drops video so only audio is written.
     * The input path is wrapped in single quotes, but the output path is not.
     */
    public final String extractCommandFormat = "-ss %s -i '%s' -to %s -vn %s -y -loglevel quiet ";

    private float startSeconds = 0, endSeconds = 1f, durationMs = 1000;
    private String sourcePath = "", targetPath = "";
    public AudioExtractor(String input, String output,float startSecond, float endSecond, MediaTasks.TaskCallback uiCallback){
        this.sourcePath = input;
        this.targetPath = output;
        this.startSeconds = startSecond;
        this.endSeconds = endSecond;
        this.callback = uiCallback;
        // The floats are printed with %s, that is Float.toString, so 1.5f appears as 1.5 whatever
        // the locale.
        command = String.format(extractCommandFormat,startSecond, this.sourcePath, this.endSeconds, this.targetPath);
        // durationMs is the window length in milliseconds: 2.0 to 5.5 seconds gives 3500.
        this.durationMs = (endSecond - startSecond)*1000;

        Log.d("FFmpeg","command=="+command);
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                CommonHelper.logDebug("returnCode==",returnCode,"FFmpeg");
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
