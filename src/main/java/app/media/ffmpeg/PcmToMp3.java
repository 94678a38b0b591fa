/*
 * Encodes a raw PCM recording to MP3, applying a volume factor on the way. It runs one
 * asynchronous FFmpeg command started from the constructor, and the callback reports finish,
 * cancel or failure.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.util.CommonHelper;

public class PcmToMp3 extends FfmpegTask {

    /**
     * The input is read as raw mono signed 16-bit little-endian samples at 16000 Hz. -ss 0.1
     * placed before -i skips the first tenth of a second of input, -y overwrites the output, and
     * -q:a 2 selects a high VBR quality for libmp3lame. The input path is unquoted.
     */
    public String commandTemplate = "-hide_banner -y -ac 1 -ar 16000 -f s16le -ss 0.1 -i %s -filter:a volume=%s -c:a libmp3lame -q:a 2  -loglevel quiet %s";

    private String sourcePath;
    private String volume;
    private String targetPath;
    private int offset = 0;

    public PcmToMp3(String inputPath, String volume, String outputPath, MediaTasks.TaskCallback callback) {
        this.sourcePath = inputPath;
        this.volume = volume;
        this.targetPath = outputPath;
        this.callback = callback;
        command = String.format(commandTemplate, inputPath, volume, outputPath);
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (PcmToMp3.this.callback != null)
                        PcmToMp3.this.callback.onResult(returnCode, "已完成！");
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    if (PcmToMp3.this.callback != null)
                        PcmToMp3.this.callback.onResult(returnCode, "已取消！");
                } else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, PcmToMp3.this.callback, returnCode);
                }
            }
        });
    }


}
