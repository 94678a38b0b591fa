/*
 * Builds one ffmpeg command that loops the first file's audio, cuts it to a set length and mixes
 * in a second audio track after a delay. The command runs asynchronously from the constructor.
 * prepare() registers a statistics callback that calls onProgress on each update, and the final
 * return code is reported as completed, cancelled or failure.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.Config;
import com.my.mylib.player.bean.Mp3Info;


import app.media.ffmpeg.MediaTasks.TaskCallback;
import app.util.CommonHelper;

import java.util.List;

/**
 * 混合循环后截取的原音频与延迟后的单曲音频
 */
public class DelayMixTask extends FfmpegTask {
    public String delayFilterFormat = "[%d]adelay=%s|%s,volume=%f[a%d];";
    public String trimFormat = "-i %s -af atrim=%s:%s,volume=%s %scut%s.mp3 -y";
    /**
     * Input 0's audio is scaled by the first volume and looped without limit (loop=-1 with a very
     * large size). It is then trimmed to the given number of seconds. Input 1 is delayed equally
     * on left and right and gets its own volume. amix duration=longest keeps the longer of the
     * two.
     */
    public String mixFormat = " -i  \"%s\" -vn -i \"%s\"  -vn -y  -filter_complex [0:a]volume=%s[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];[aconcat]atrim=00:%d[acut];[1]adelay=%s|%s,volume=%s[del1];[acut][del1]amix=2:duration=longest  -loglevel quiet %s";
    private int loopCount=0;
    private List<Mp3Info> mp3Infos;
    private String mp3Path;
    private String cutName = "";
    public DelayMixTask(String imagePath, String audioPath, String formatVolume, String formatStartDuration, int needDuration, int originalImageDuration, String outputPath, TaskCallback taskCallback){
        this.callback = taskCallback;
            // The arguments fill the placeholders in order. originalImageDuration becomes the trim
            // end, needDuration fills both adelay values, and formatStartDuration sets the volume
            // after the delay. For example, needDuration 3000 delays the second track by 3000 ms.
            command = String.format(mixFormat, imagePath, audioPath, formatVolume, originalImageDuration, needDuration, needDuration, formatStartDuration, outputPath);
        prepare();
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS){
                    if (callback != null) callback.onResult(returnCode, "已完成！");
                }else if(returnCode==Config.RETURN_CODE_CANCEL) {
                    if (callback != null)callback.onResult(returnCode, "已取消！");
                }else CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, callback, returnCode);

            }
        });

    }
    @Override public void prepare() {
        super.prepare();
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override public void apply(Statistics statistics) {
                statistics.getTime();
                Integer progress = Integer.parseInt("1");
                if (callback != null)callback.onProgress(progress);
            }
        });
    }

}
