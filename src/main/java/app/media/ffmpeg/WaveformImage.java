/*
 * Draws a PNG-style picture of an audio file's waveform at a given size using ffmpeg's
 * showwavespic filter. The single command is started asynchronously in the constructor, and the
 * TaskCallback receives one result message when it ends. The width and height fields keep the
 * requested size.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.media.ffmpeg.MediaTasks.TaskCallback;

public class WaveformImage extends FfmpegTask {
    private String sourcePath;
    private int status = 0;
    private String targetPath;
    private int height;
    private int width;
    /**
     * showwavespic renders the whole input into one image in a fixed cyan colour. -frames:v 1
     * writes only that image, and -loglevel quiet suppresses ffmpeg logging.
     */
    public String commandFormat =
        "-i \"%s\" -filter_complex showwavespic=s=%sx%s:colors=#2be8e6 -frames:v 1  -loglevel quiet  %s";


    public WaveformImage(String in, final String out, final int out_width,
                         final int out_height, TaskCallback callback) {
        sourcePath = in;
        targetPath = out;
        height = out_height;
        width = out_width;
        this.callback = callback;
        // The ints fill %s as decimal text, so width 800 and height 200 produce s=800x200. The
        // input path is wrapped in quotes in the format.
        command = String.format(commandFormat, in, out_width, out_height, out);
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long seq_id, int return_code) {
                // A failure message includes the numeric return code so callers can tell failures
                // apart.
                TaskCallback callback = WaveformImage.this.callback;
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
