/*
 * Re-encodes a media file with a given audio bitrate by running one asynchronous FFmpeg command,
 * built from commandTemplate in the constructor. Building the object is what starts the job. The
 * completion callback turns the return code into a finish, cancel or failure report on the stored
 * callback.
 */
package app.media.ffmpeg;

import java.util.Locale;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.util.CommonHelper;

public class AudioBitrate extends FfmpegTask {

    public String commandTemplate = "-i \"%s\" -ab %f %s";
    private String sourcePath;
    private String targetPath;
    private float bitrate;

    public AudioBitrate(String sourcePath, String outputPath, float bitrate, MediaTasks.TaskCallback callback) {
        this.sourcePath = sourcePath;
        this.targetPath = outputPath;
        this.bitrate = bitrate;
        this.callback = callback;
        // Locale.US keeps a dot as the decimal separator whatever the device locale is. %f prints
        // six decimals, so a bitrate of 128000f becomes "-ab 128000.000000". Only the source path
        // is quoted.
        command = String.format(Locale.US, commandTemplate, this.sourcePath, bitrate, outputPath);
        prepare();
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (AudioBitrate.this.callback != null)
                        AudioBitrate.this.callback.onResult(returnCode, "已完成！");
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    if (AudioBitrate.this.callback != null)
                        AudioBitrate.this.callback.onResult(returnCode, "已取消！");
                } else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, AudioBitrate.this.callback, returnCode);
                }
            }
        });
    }


}
