/*
 * Mixes a main audio file with a list of tracks placed one after another on a single timeline,
 * using one asynchronous FFmpeg filter graph built and started in the constructor. Input 0 is the
 * main file, and the tracks become inputs 1, 2 and so on. Each track gets its own delay chain, and
 * all labelled streams are combined by amix. The callback reports finish, cancel or failure.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.my.mylib.player.bean.Mp3Info;

import app.util.CommonHelper;

import java.util.ArrayList;
import java.util.List;

public class MixAudioTracks extends FfmpegTask {

    private final int FIRST_INDEX = 1;
    private final int SECOND_INDEX = 2;
    private int offset = 0;
    /**
     * adelay gets the same value for two channels. For example, index 2 with cut 3000 gives
     * "[2]adelay=3000|3000,volume=1.0[a2];".
     */
    public String commandTemplate = "[%d]adelay=%s|%s,volume=1.0[a%d];";
    public String concatTemplate = "-i \"%s\" -af atrim=%s:%s,volume=%s %scut%s.mp3 -y";
    private List<Mp3Info> tracks;
    private String extraOptions;
    private String sourcePath;
    private float gain;
    private List<String> inputs;
    private int index = 0;
    private String cacheDir;
    private String unusedName;

    public MixAudioTracks(String input, List<Mp3Info> tracks, String cacheDir, String extraOptions, MediaTasks.TaskCallback callback) {
        this.tracks = tracks;
        this.extraOptions = extraOptions;
        this.callback = callback;
        this.cacheDir = cacheDir;
        this.sourcePath = input;
        index = 0;
        inputs = new ArrayList<>();
        String cmdinput = CommonHelper.newBuilderFromString("-i \"").append(sourcePath).append("\"").toString();
        String filterChains = "";
        String ouputstream = "[0]";
        int cut = 0;
        int i = FIRST_INDEX;
        // Each extra track is delayed by the total duration of the tracks before it
        for (Mp3Info mp3 : tracks) {
            cmdinput = CommonHelper.newBuilderTwo(cmdinput, " -i \"").append(mp3.getPath()).append("\"").toString();
            filterChains += String.format(commandTemplate, i, cut, cut, i);
            ouputstream = ouputstream + "[a" + i + "]";
            i++;
            // The running offset is truncated to int after each addition. With durations 3000 and
            // 2000, track 1 gets delay 0, track 2 gets 3000, and the final 5000 is not used.
            cut = (int) (mp3.getDuration() + cut);
        }
        // After the loop, i equals the track count plus one, which is the number of inputs
        // including the main file. Two tracks therefore give "[0][a1][a2]amix=3", and an empty
        // list gives "[0]amix=1". Everything after that is extraOptions, appended after a space.
        command = CommonHelper.newBuilderFive(cmdinput, " -filter_complex ",
                filterChains, ouputstream, "amix=")
                .append(i).append(" ")
                .append(extraOptions).toString();
        prepare();
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (MixAudioTracks.this.callback != null)
                        MixAudioTracks.this.callback.onResult(returnCode, "已完成！");
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    if (MixAudioTracks.this.callback != null)
                        MixAudioTracks.this.callback.onResult(returnCode, "已取消！");
                } else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, MixAudioTracks.this.callback, returnCode);
                }
            }
        });
    }

}
