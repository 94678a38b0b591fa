/*
 * Scales audio volume with one asynchronous FFmpeg command built in the constructor. When no
 * output path is given, the result goes to a temporary file beside the input. After success, the
 * callback clears the source path and moves the temporary file onto it before reporting
 * completion. Cancel and failure codes are reported without touching any file.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.util.CommonHelper;
import app.util2.FileUtils;

public class AudioVolume extends FfmpegTask {

    /**
     * volume is inserted as text, so it can be a plain factor such as 0.5 or any other form the
     * volume filter accepts.
     */
    public String commandTemplate = "-i \"%s\" -af: volume=%s  -loglevel quiet %s ";
    private String sourcePath;
    private String targetPath;
    private String volume;
    private int offset = 0;

    public AudioVolume(String inputPath, String outputPath, String volume, MediaTasks.TaskCallback callback) {
        this.sourcePath = inputPath;
        this.targetPath = outputPath;
        this.volume = volume;
        this.callback = callback;
        // Without an output path the result is written next to the input and then replaces it
        if (outputPath == null) {
            targetPath = FileUtils.getParentPath(inputPath) + "volume.mp4";
            // deleteTempAfter, a base-class flag, tells the completion callback to swap the result
            // into place.
            deleteTempAfter = true;
        }
        command = String.format(commandTemplate, inputPath, this.volume, targetPath);
        try {
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        // Order matters: the source is cleared before the temporary file is moved
                        // onto its path.
                        if (deleteTempAfter) {
                            FileUtils.clearDirectory(sourcePath);
                            FileUtils.moveFile(targetPath, sourcePath);
                        }
                        if (AudioVolume.this.callback != null) {
                            AudioVolume.this.callback.onResult(returnCode, "已完成！");
                        }
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        if (AudioVolume.this.callback != null)
                            AudioVolume.this.callback.onResult(returnCode, "已取消！");
                    } else {
                        CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, AudioVolume.this.callback, returnCode);
                    }

                }
            });
        } catch (Exception e) {
            // Reached only if starting the command throws; it reports -1 with the failure prefix.
            callback.onResult(-1, "执行失败，失败码：" + -1);
        }

    }


}
