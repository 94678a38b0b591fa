/*
 * Mutes a media file or changes its audio level with one ffmpeg command. The command starts as
 * soon as the object is constructed. The constructor chooses the command, passes it to
 * FFmpeg.executeAsync, and later turns the library's return code into a message for the
 * TaskCallback.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.media.ffmpeg.MediaTasks.TaskCallback;

// 调整音量，是否静音
public class AudioVolumeAdjust extends FfmpegTask {
    public AudioVolumeAdjust(String in, final String out, boolean mute, String para,
                             TaskCallback callback) {
        this.callback = callback;
        // With mute set, -an drops the audio streams and -vcodec copy keeps the video without
        // re-encoding, so para is not used.
        if (mute) {
            // 静音
            command = String.format("-i %s -an -vcodec copy %s", in, out);
        }
        else {
            // para goes into the volume filter unchanged; for example "0.5" halves the level and
            // "2" doubles it.
            command = String.format("-i %s -vcodec copy -af volume=%s %s", in, para, out);
        }
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long seq_id, int return_code) {
                // Only onResult is called here; a null callback means the outcome is silently
                // dropped.
                TaskCallback callback = AudioVolumeAdjust.this.callback;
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
