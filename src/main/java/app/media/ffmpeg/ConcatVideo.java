/*
 * Joins two media files one after the other, video and audio, with one asynchronous FFmpeg concat
 * filter run from the constructor. The callback reports finish, cancel or failure to the stored
 * callback.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.util.CommonHelper;

public class ConcatVideo extends FfmpegTask {

    /**
     * Not used by the constructor, which builds its own command inline.
     */
    public String commandTemplate = "-i %s -i %s -filter_complex '[0:0] [0:1] [1:0] [1:1] concat=n=2:v=1:a=1' %s";
    private String firstInputPath;
    private String targetPath;

    public ConcatVideo(String firstInputPath, String secondInputPath, String outputPath, MediaTasks.TaskCallback callback) {
        this.firstInputPath = firstInputPath;
        this.targetPath = outputPath;

        this.callback = callback;
        // The concat filter takes streams in segment order: video then audio of input 0, then of
        // input 1. Each input therefore needs one video stream and one audio stream. The paths are
        // unquoted, so they must not contain spaces.
        command = String.format("-i %s -i %s -filter_complex [0:v][0:a][1:v][1:a]concat=n=2:v=1:a=1[outv][outa] -map [outv] -map [outa] %s", firstInputPath, secondInputPath, outputPath);
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (ConcatVideo.this.callback != null)
                        ConcatVideo.this.callback.onResult(returnCode, "已完成！");
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    if (ConcatVideo.this.callback != null)
                        ConcatVideo.this.callback.onResult(returnCode, "已取消！");
                } else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, ConcatVideo.this.callback, returnCode);
                }
            }
        });
    }


}
