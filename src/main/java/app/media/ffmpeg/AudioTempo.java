/*
 * Changes the speed of audio without changing its pitch by running one asynchronous FFmpeg atempo
 * command, started as soon as the object is built. Video is dropped with -vn. The completion
 * callback turns the return code into a finish, cancel or failure report on the stored callback.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.util.CommonHelper;
import java.util.Locale;

public class AudioTempo extends FfmpegTask {

    /**
     * Example: tempo 0.8f with source a.mp4 and output b.mp3 gives -i "a.mp4" -vn -filter:a
     * atempo=0.800000 -vn -loglevel quiet b.mp3. Only the source path is quoted.
     */
    public String commandTemplate = "-i \"%s\" -vn -filter:a atempo=%f -vn  -loglevel quiet %s";
    private String sourcePath;
    private String targetPath;
    private float tempo;

    public AudioTempo(String sourcePath, String outputPath, float tempo, MediaTasks.TaskCallback callback) {
        this.sourcePath = sourcePath;
        this.targetPath = outputPath;
        this.tempo = tempo;
        this.callback = callback;
        // %f writes tempo with six decimals and a dot separator, e.g. 1.5f becomes
        // "atempo=1.500000".
        command = String.format(Locale.ROOT, commandTemplate, this.sourcePath, tempo, outputPath);
        prepare();
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (AudioTempo.this.callback != null)
                        AudioTempo.this.callback.onResult(returnCode, "已完成！");
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    if (AudioTempo.this.callback != null)
                        AudioTempo.this.callback.onResult(returnCode, "已取消！");
                } else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, AudioTempo.this.callback, returnCode);
                }
            }
        });
    }


}
