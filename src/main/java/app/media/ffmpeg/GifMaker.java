/*
 * Converts a GIF input into another file with a single ffmpeg command. The command is launched
 * asynchronously in the constructor, and its return code is mapped to a completed, cancelled or
 * failed message for the TaskCallback.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.media.ffmpeg.MediaTasks.TaskCallback;

public class GifMaker extends FfmpegTask {
    /**
     * Placing -f gif before -i forces ffmpeg to read the input as GIF. The output format comes
     * from the extension of out, for example ".mp4".
     */
    public String commandFormat = "-f gif -i %s %s";

    private String sourcePath;
    private String targetPath;

    public GifMaker(String in, final String out, TaskCallback callback) {
        sourcePath = in;
        targetPath = out;
        this.callback = callback;
        // ffmpeg -f gif -i $in $out
        command = String.format(commandFormat, in, out);
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long seq_id, int return_code) {
                TaskCallback callback = GifMaker.this.callback;
                // A cancel from MediaTasks.stopAllTasks arrives here as RETURN_CODE_CANCEL.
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
