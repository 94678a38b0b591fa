/*
 * Creates a silent audio file of a given length with ffmpeg's lavfi anullsrc source. The command
 * is started asynchronously from the constructor, and the return code is reported to the
 * TaskCallback as completed, cancelled or failed.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.media.ffmpeg.MediaTasks.TaskCallback;

// 生成指定时长的静音音频
public class SilenceGenerator extends FfmpegTask {
    private int status = 0;
    private float duration;
    private String targetPath;
    /**
     * -t comes before -i, so it limits the generated input; without it anullsrc would never end.
     */
    public String commandFormat = "-f lavfi -t %s -i anullsrc -loglevel quiet %s";
    private String reserved;

    public SilenceGenerator(float duration, String out, TaskCallback callback) {
        this.targetPath = out;
        this.callback = callback;
        // A zero or negative length is replaced by one second, so the command always has a
        // positive -t.
        if (duration <= 0) {
            duration = 1f;
        }
        // The float is formatted with %s, so a duration of 0 becomes 1.0 and gives "-f lavfi -t
        // 1.0 -i anullsrc -loglevel quiet out".
        command = String.format(commandFormat, duration, out);
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long seq_id, int return_code) {
                TaskCallback callback = SilenceGenerator.this.callback;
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
