/*
 * Turns an audio file and a still image into a video file with one asynchronous FFmpeg command
 * started from the constructor. The callback reports finish, cancel or failure.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.util.CommonHelper;

public class PlayerController extends FfmpegTask {

    //带图生成视频文件
    public PlayerController(String audioPath, String videoPath, String imagePath, int initVideoWidth, int initVideoHeight, MediaTasks.TaskCallback callback) {
        // The image is looped at 5 frames per second. Because the looped image never ends,
        // -shortest stops the output at the end of the audio. The size is written as width*height,
        // for example 720*1280, and the image path is left unquoted.
        StringBuilder Options = CommonHelper.newBuilderFive("-r 5 -loop 1 -i ", imagePath, " -i \"", audioPath, "\" -s  \"")
                .append(initVideoWidth).append("*").append(initVideoHeight)
                .append("\" -pix_fmt yuvj420p -shortest -y -loglevel quiet \"");
        command = CommonHelper.appendTwoStrings(Options, videoPath, "\"");
        this.callback = callback;
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (PlayerController.this.callback != null)
                        PlayerController.this.callback.onResult(returnCode, "已完成！");
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    if (PlayerController.this.callback != null)
                        PlayerController.this.callback.onResult(returnCode, "已取消！");
                } else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, PlayerController.this.callback, returnCode);
                }
            }
        });
    }


}
