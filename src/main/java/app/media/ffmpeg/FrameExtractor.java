/*
 * Splits a video into numbered PNG images by running one ffmpeg command asynchronously from the
 * constructor. The path and rate are fixed into the command string, and the TaskCallback receives
 * one result message when the library finishes.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.media.ffmpeg.MediaTasks.TaskCallback;

public class FrameExtractor extends FfmpegTask {
    public String commandFormat = "-i %s -f image2 %s/frame_%03d.png";

    private String sourcePath;
    private String targetPath;

    public FrameExtractor(String in, final String out, TaskCallback callback) {
        sourcePath = in;
        targetPath = out;
        this.callback = callback;
        // The string is joined directly, so out needs its trailing separator: "/sdcard/f/" gives
        // "/sdcard/f/frame_001.png", "frame_002.png" and so on. Here -r 2 writes two frames per
        // second of video, and %03d stays literal because no String.format is applied.
        command = "-i " + in + " -r 2 " + out + "frame_%03d.png";

        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long seq_id, int return_code) {
                TaskCallback callback = FrameExtractor.this.callback;
                // The callback field is read only when ffmpeg finishes, after construction has
                // returned.
                if (return_code == Config.RETURN_CODE_SUCCESS) {
                    if (callback != null) {
                        callback.onResult(return_code, "已完成！");
                    }
                }
                else if (return_code == Config.RETURN_CODE_CANCEL) {
                    if (callback != null) {
                        callback.onResult(return_code, "已取消！");
                    }
                }
                else {
                    if (callback != null) {
                        callback.onResult(return_code, "执行失败，失败码：" + return_code);
                    }
                }
            }
        }
                         );
    }
}
