/*
 * Changes the playback speed of video and audio together with one asynchronous FFmpeg filter graph
 * started from the constructor. The callback reports finish, cancel or failure.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.util.CommonHelper;

public class VideoSpeed extends FfmpegTask {

    public String commandTemplate = "-i \"%s\" -filter_complex [0:v]setpts=%s*PTS[v];[0:a]atempo=%s[a] -map [v] -map [a]  -loglevel quiet %s";

    private String sourcePath;
    private String targetPath;
    private float speed;
    private int offset = 0;

    public VideoSpeed(String inputPath, String outputPath, float speed, MediaTasks.TaskCallback callback) {
        this.sourcePath = inputPath;
        this.targetPath = outputPath;
        this.speed = speed;
        this.callback = callback;
        // Video timestamps are scaled by 1/speed while atempo takes speed itself, so both streams
        // change by the same factor. For example, speed 2f formats as setpts=0.5*PTS and
        // atempo=2.0. speed must be positive for both filters to make sense.
        command = String.format(commandTemplate, inputPath, 1f / speed, this.speed, outputPath);
        prepare();
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (VideoSpeed.this.callback != null)
                        VideoSpeed.this.callback.onResult(returnCode, "已完成！");
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    if (VideoSpeed.this.callback != null)
                        VideoSpeed.this.callback.onResult(returnCode, "已取消！");
                } else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, VideoSpeed.this.callback, returnCode);
                }
            }
        });
    }


}
