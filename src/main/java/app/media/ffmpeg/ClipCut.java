/*
 * Cuts a time range out of a media file by formatting a start and a length into one ffmpeg
 * command. The command is started asynchronously from the constructor, and the finished command's
 * return code is reported once through the TaskCallback as completed, cancelled or failed.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.media.ffmpeg.MediaTasks.TaskCallback;

public class ClipCut extends FfmpegTask {
    /**
     * This is the same command as SegmentCut. pos is the -ss start and duration is the -t length.
     */
    public String commandFormat = "-i %s -ss %s -t %s %s";

    private String sourcePath;
    private String targetPath;

    public ClipCut(String in, String out, String pos, String duration,
            TaskCallback callback) {
        sourcePath = in;
        targetPath = out;
        this.callback = callback;
        // With pos "5" and duration "10" the command is "-i in -ss 5 -t 10 out". Because -ss
        // follows -i, ffmpeg seeks in the output, so this keeps the span from 5 s to 15 s.
        command = String.format(commandFormat, in, pos, duration, out);
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long seq_id, int return_code) {
                TaskCallback callback = ClipCut.this.callback;
                // Success and cancel get fixed messages; any other code is appended to the failure
                // text.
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
