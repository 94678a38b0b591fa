/*
 * Adds a second audio file to a video with ffmpeg, starting the job from the constructor. It first
 * probes the video's streams. If any stream is audio, that track is mixed with the new one at the
 * caller's volume; otherwise the new audio is muxed in beside the copied video. The result arrives
 * asynchronously through the TaskCallback as completed, cancelled or a failure code.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.arthenica.mobileffmpeg.StreamInformation;
import app.media.ffmpeg.MediaTasks.TaskCallback;
import app.util.CommonHelper;


import java.util.ArrayList;
import java.util.List;

public class AudioMixTask extends FfmpegTask {
    /**
     * The mix command scales the original audio by the caller's volume text and fixes the added
     * audio at 1.5. It runs amix over two inputs with duration=first, so the output stops when the
     * original track ends. Only the mixed audio and the first input's first video stream are
     * mapped, and the video is copied without re-encoding. The fallback format has no volume slot
     * and encodes the audio as AAC.
     */
    public final String
        originalFormat = "-i \"%s\" -i \"%s\" -filter_complex [0:a]volume=%s[a1];[1:a]volume=1.5[a2];[a1][a2]amix=inputs=2:duration=first[aout] -map [aout] -c:v copy -map 0:v:0 -loglevel quiet %s",
        audioFormat = "-i %s -i %s -c:v copy -c:a aac -strict experimental  -loglevel quiet %s";
    private int mode = 0;
    private String videoPath;
    private float volume;
    private String targetPath;

    /**
     * 添加音频到视频
     */
    public AudioMixTask(String videoPath, String volume,String audioPath, String outputPath, TaskCallback taskCallback){
        this.videoPath = videoPath;
        this.targetPath = outputPath;
        this.callback = taskCallback;
        boolean hasAudio = false;
        // A file that probing cannot read counts as having no audio, and ffmpeg then reports it.
        MediaInformation information = FFprobe.getMediaInformation(videoPath);
        List<StreamInformation> streams = information == null ? new ArrayList<>() : information.getStreams();
        for (StreamInformation stream : streams) {
            if (stream.getType().equals("audio")) {
                hasAudio = true;
                break;
            }
        }
        //有音轨时与原音频混合，否则直接加入音频
        if(hasAudio)command = String.format(originalFormat, videoPath, audioPath,volume, outputPath);
        else command = String.format(audioFormat, videoPath, audioPath, outputPath);
        prepare();
        // The job runs asynchronously, and the callback gets the return code. Success and cancel
        // each send a fixed message; any other code goes to notifyWithConcat with that code.
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS){
                    if (callback != null) callback.onResult(returnCode, "已完成！");
                }else if(returnCode==Config.RETURN_CODE_CANCEL) {
                    if (callback != null)callback.onResult(returnCode, "已取消！");
                }else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, callback, returnCode);
                }
            }
        });
    }
}
