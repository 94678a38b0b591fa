/*
 * Plays a media file backwards, reversing video frames with reverse and audio with areverse. It
 * runs one asynchronous FFmpeg command, which is logged and started from the constructor. The
 * callback reports finish, cancel or failure.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import android.util.Log;

import app.util.CommonHelper;

public class ReverseMedia extends FfmpegTask {

    private static final String TAG = "ReverseAudio";
    /**
     * Both filters buffer the whole clip before writing, so memory grows with clip length.
     * superfast trades output size for encoding speed. The paths are unquoted.
     */
    public String commandTemplate = "-i %s -vf reverse -af areverse -preset superfast %s";

    public ReverseMedia(String inputPath, String outputPath, MediaTasks.TaskCallback callback) {
        // Unlike the other tasks, this one stores its paths in the base-class inputPath and
        // outputPath fields.
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.callback = callback;
        command = String.format(commandTemplate, inputPath, outputPath);
        Log.d(TAG, command);
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (ReverseMedia.this.callback != null)
                        ReverseMedia.this.callback.onResult(returnCode, "已完成！");
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    if (ReverseMedia.this.callback != null)
                        ReverseMedia.this.callback.onResult(returnCode, "已取消！");
                } else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, ReverseMedia.this.callback, returnCode);
                }
            }
        });
    }


}
