/*
 * Cuts a segment from a media file by formatting a start position and a length into one ffmpeg
 * command. The command is started asynchronously from the constructor, and the TaskCallback gets
 * one message derived from the return code.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.media.ffmpeg.MediaTasks.TaskCallback;

// 剪切视频片段
public class SegmentCut extends FfmpegTask {
    /**
     * pos fills -ss and duration fills -t. Both are passed as strings, so "00:00:05" or "5" work
     * as ffmpeg time values.
     */
    public String commandFormat = "-i %s -ss %s -t %s %s";

    private String sourcePath;
    private String targetPath;

    public SegmentCut(String in, final String out, String pos, String duration,
               TaskCallback callback) {
        sourcePath = in;
        targetPath = out;
        this.callback = callback;
        // With pos "2" and duration "3", the output holds the input's 2 s to 5 s range; video and
        // audio are re-encoded with default codecs because no copy option is given.
        command = String.format(commandFormat, in, pos, duration, out);
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long seq_id, int return_code) {
                // Every return code yields exactly one onResult call when a callback is set.
                TaskCallback callback = SegmentCut.this.callback;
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
