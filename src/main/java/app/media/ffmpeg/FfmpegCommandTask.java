/*
 * Runs an ffmpeg job asynchronously and maps its return code onto the task callback as completion,
 * cancellation, or failure with the code. One constructor builds a video overlay command from two
 * files and a position. The other runs a caller-supplied command text unchanged. Both start the
 * job during construction and log the return code with KLog before dispatching it.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.socks.library.KLog;
import app.util.CommonHelper;


public class FfmpegCommandTask extends FfmpegTask {

    /**
     * The second input's video is drawn over the first's at position, the overlay filter's x:y
     * value such as "10:20". Video is re-encoded at 6 Mb/s while audio is copied as is.
     */
    public String overlayCommand="-i \"%s\" -i \"%s\" -filter_complex \"[0:v][1:v]overlay=%s\" -b:v 6M -codec:a copy \"%s\"";
    private String targetPath;

    private String mainVideo;


    public FfmpegCommandTask(String mainVideoPath,String overlayPath,String position,String outputPath,MediaTasks.TaskCallback callback){
        this.mainVideo=mainVideoPath;
        this.targetPath=outputPath;
        this.callback=callback;
        // Arguments fill the template in order: main video, overlay, position, output.
        command= String.format(overlayCommand,mainVideoPath,overlayPath,position,outputPath);
        FFmpeg.executeAsync(command,new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                KLog.d(returnCode);
                if(returnCode==Config.RETURN_CODE_SUCCESS){
                    if(FfmpegCommandTask.this.callback!=null){
                        FfmpegCommandTask.this.callback.onResult(returnCode,"已完成！");
                    }
                }else if(returnCode==Config.RETURN_CODE_CANCEL){
                    if(FfmpegCommandTask.this.callback!=null){
                        FfmpegCommandTask.this.callback.onResult(returnCode,"已取消！");
                    }
                }else{
                    CommonHelper.notifyWithConcat("执行失败，失败码：",returnCode,FfmpegCommandTask.this.callback,returnCode);
                }
            }
        });
    }



    /**
     * commandText is handed to FFmpeg as is and is not stored in command, so the caller supplies
     * any quoting around paths.
     */
    public FfmpegCommandTask(String commandText,MediaTasks.TaskCallback callback){
        this.callback=callback;
        FFmpeg.executeAsync(commandText,new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                KLog.d(returnCode);
                if(returnCode==Config.RETURN_CODE_SUCCESS){
                    if(FfmpegCommandTask.this.callback!=null){
                        FfmpegCommandTask.this.callback.onResult(returnCode,"已完成！");
                    }
                }else if(returnCode==Config.RETURN_CODE_CANCEL){
                    if(FfmpegCommandTask.this.callback!=null){
                        FfmpegCommandTask.this.callback.onResult(returnCode,"已取消！");
                    }
                }else{
                    CommonHelper.notifyWithConcat("执行失败，失败码：",returnCode,FfmpegCommandTask.this.callback,returnCode);
                }
            }
        });
    }

}
