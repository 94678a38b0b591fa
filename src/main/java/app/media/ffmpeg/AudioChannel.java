/*
 * Changes the channel layout of an audio file in two FFmpeg passes that share one cache file. The
 * constructor first converts the source to two channels in a timestamped mp3 under the app files
 * directory. When that pass succeeds, runFor calls execute, which runs the command chosen from
 * mode on the cache file to write the output. The cache is deleted when the first pass does not
 * succeed, and after the second pass whatever its result.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.my.mylib.BaseApplication;

import java.io.File;

import app.util.CommonHelper;

public class AudioChannel extends FfmpegTask {

    /**
     * Mode values for the constructor; any other value falls to the default branch and is treated
     * like MODE_STEREO.
     */
    public static final int MODE_STEREO = 1;
    public static final int MODE_LEFT = 2;
    public static final int MODE_RIGHT = 3;
    public static final int MODE_MONO = 4;

    public String commandTemplate = "-i \"%s\" -vn -loglevel quiet %s";
    /**
     * The left and right templates keep a stereo layout but fill only one output channel from a
     * single named source channel, FL or FR.
     */
    public String leftTemplate = "-i \"%s\"  -af pan=stereo|c0=FL -loglevel quiet %s";
    public String rightTemplate = "-i \"%s\"  -af pan=stereo|c1=FR -loglevel quiet %s";
    public String monoTemplate = "-i \"%s\"  -ac 1 -loglevel quiet %s";
    public String stereoTemplate = "-i \"%s\"  -ac 2 -loglevel quiet %s";
    private String sourcePath;
    private String targetPath;
    private int stage = 0;
    private String cachePath;

    public AudioChannel(String sourcePath, String outputPath, int mode, MediaTasks.TaskCallback callback) {
        this.sourcePath = sourcePath;
        this.targetPath = outputPath;
        this.callback = callback;
        // The millisecond timestamp keeps cache names apart between tasks started at different
        // times.
        String cacheFilePath = BaseApplication.getInstance().getFilesDir().getAbsolutePath() + "/" + System.currentTimeMillis()
                + "_gsd_cache.mp3";
        this.cachePath = cacheFilePath;
        //先转为两声道
        FFmpeg.executeAsync(String.format(stereoTemplate, sourcePath, cacheFilePath), new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // The cache is cleared here on failure or cancel, because execute, which would
                // otherwise remove it, is never reached.
                if (returnCode != Config.RETURN_CODE_SUCCESS) deleteCache();
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    runFor(AudioChannel.this);
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    if (AudioChannel.this.callback != null)
                        AudioChannel.this.callback.onResult(returnCode, "已取消！");
                } else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, AudioChannel.this.callback, returnCode);
                }
            }
        });
        // The second-pass command reads from the cache file, not the source, and is stored in
        // command for execute to run later.
        switch (mode) {
            case MODE_MONO:
                command = String.format(monoTemplate, cacheFilePath, outputPath);
                break;
            case AudioChannel.MODE_STEREO:
                command = String.format(stereoTemplate, cacheFilePath, outputPath);
                break;
            case AudioChannel.MODE_RIGHT:
                command = String.format(rightTemplate, cacheFilePath, outputPath);
                break;
            case AudioChannel.MODE_LEFT:
                command = String.format(leftTemplate, cacheFilePath, outputPath);
                break;
            default:
                command = String.format(stereoTemplate, cacheFilePath, outputPath);

        }
    }

    /**
     * Static entry point that the first-pass callback uses to start the second pass.
     */
    public static void runFor(AudioChannel audioChannel) {
        audioChannel.execute();
    }

    private void execute() {
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // The cache is removed before the callback is told the outcome, in every branch.
                deleteCache();
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (AudioChannel.this.callback != null)
                        AudioChannel.this.callback.onResult(returnCode, "已完成！");
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    if (AudioChannel.this.callback != null)
                        AudioChannel.this.callback.onResult(returnCode, "已取消！");
                } else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, AudioChannel.this.callback, returnCode);
                }
            }
        });
    }

    private void deleteCache() {
        new File(cachePath).delete();
    }


}
