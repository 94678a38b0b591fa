/*
 * Trims an audio file to a millisecond window with FFmpeg, optionally changing volume and playback
 * speed, and reports the outcome to a UI callback. Each constructor stores the paths and callback,
 * builds an -af filter chain (atrim, volume, and in two of them atempo), and starts it at once
 * with FFmpeg.executeAsync, so creating the object is what runs the job. The completion handler
 * maps the return code to a finished or cancelled message, or passes any other code to
 * CommonHelper.notifyWithConcat.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.Level;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;

import app.util.CommonHelper;

import java.util.Locale;

public class AudioCutter extends FfmpegTask {

    private static final String TAG = "CutAudio";

    // 提示: 第一个-i后的文件是要剪切的主文件
    public String
            cutCommandFormat ="-i \"%s\" -af atrim=%s:%s,volume=%s %s -y -loglevel quiet ",
            cutSpeedCommandFormat ="-i \"%s\" -af atrim=%s:%s,volume=%f,atempo=%f %s -y ",
            cutFadeCommandFormat ="-i \"%s\" -af atrim=%s:%s,volume=%f,atempo=%f,afade=in:st=0:d=%d,afade=out:st=%d:d=%d %s -y -loglevel quiet ";
    private int status = 0;
    // 通过传入音量控制
    public AudioCutter(String input, String volume, String output, int audioStart, int audioEnd, MediaTasks.TaskCallback uiCallback){
        this.inputPath = input;
        this.outputPath = output;
        this.callback = uiCallback;
        // Millisecond bounds become seconds through /1000.0, and %s prints a Double with
        // Double.toString, so 1500 and 4000 give atrim=1.5:4.0 whatever the locale. The volume
        // string is inserted unchanged.
        command = String.format("-i \"%s\" -af atrim=%s:%s,volume=%s \"%s\" -y -loglevel quiet ", input
                , audioStart / 1000.0
                , audioEnd / 1000.0
                , volume
                , output
        );
        // The callback field is read when FFmpeg finishes, not when the job starts. A null
        // callback drops the success and cancel results, while other codes are still handed to
        // notifyWithConcat along with that callback.
        FFmpeg.executeAsync(command, (executionId, returnCode)->{
            if(returnCode == Config.RETURN_CODE_SUCCESS){
                if(callback!=null){
                    callback.onResult(returnCode, "已完成！");
                }
            }else if (returnCode == Config.RETURN_CODE_CANCEL) {
                if(callback!=null){
                    callback.onResult(returnCode, "已取消！");
                }
            }else {
                CommonHelper.notifyWithConcat("执行失败，失败码：",returnCode, callback, returnCode);
            }
        });
    }
    // 不带音量控制
    public AudioCutter(String input, String output, int audioStart, int audioEnd, MediaTasks.TaskCallback uiCallback){
        this.inputPath = input;
        this.outputPath = output;
        this.callback = uiCallback;
        // Same command as the volume constructor, with the gain fixed at 1.0, so the level is left
        // as it is.
        command = String.format("-i \"%s\" -af atrim=%s:%s,volume=%s \"%s\" -y -loglevel quiet ", input
                , audioStart / 1000.0
                , audioEnd / 1000.0
                , 1.0
                , output
        );
        Log.d("cutAudio","my cut command is: "+command);
        FFmpeg.executeAsync(command, (executionId, returnCode)->{
            if(returnCode == Config.RETURN_CODE_SUCCESS){
                if(callback!=null){
                    callback.onResult(returnCode, "已完成！");
                }
            }else if (returnCode == Config.RETURN_CODE_CANCEL) {
                if(callback!=null){
                    callback.onResult(returnCode, "已取消！");
                }
            }else {
                CommonHelper.notifyWithConcat("执行失败，失败码：",returnCode, callback, returnCode);
            }
        });
    }

    // 加入倍速和音量的控制
    public AudioCutter(String input, String output, float volume, float speed, int startMs, int endMs, MediaTasks.TaskCallback uiCallback){
        this.inputPath = input;
        this.outputPath = output;
        this.callback = uiCallback;
        // Locale.US keeps %f from printing a comma as the decimal separator on such locales. %f
        // always prints six decimals, so volume 0.8 and speed 1.5 become
        // volume=0.800000,atempo=1.500000. Unlike the first two constructors, this command does
        // not add -loglevel quiet.
        command = String.format(Locale.US, "-i \"%s\" -af atrim=%s:%s,volume=%f,atempo=%f \"%s\" -y ", input
                , startMs / 1000.0
                , endMs / 1000.0
                , volume
                , speed
                , output
        );

        Log.d(TAG, "cmd::"+command);
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if(returnCode == Config.RETURN_CODE_SUCCESS){
                    if(callback!=null){
                        callback.onResult(returnCode, "已完成！");
                    }
                }else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    if(callback!=null){
                        callback.onResult(returnCode, "已取消！");
                    }
                }else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：",returnCode, callback, returnCode);
                }
            }
        });
    }

    // 倍速和音量控制，剪切区间取 tail 到 endMs，并开启详细日志
    public AudioCutter(String input, String output, float volume, float speed, int startMs,  int fadeStart, int fadeTime, int tail, int endMs,  MediaTasks.TaskCallback uiCallback){
        this.inputPath = input;
        this.outputPath = output;
        this.callback = uiCallback;

        // The trim window here starts at tail, not startMs: tail 2000 and endMs 9000 give
        // atrim=2.0:9.0.
        command = String.format(Locale.US, "-i \"%s\" -af atrim=%s:%s,volume=%f,atempo=%f \"%s\" -y ", input
                , tail / 1000.0
                , endMs / 1000.0
                , volume
                , speed
                , output
        );

        Log.d(TAG, "cmd::"+command );
        // Config.setLogLevel is a static library setting, so verbose logging stays on for every
        // FFmpeg command run later in the process, not just this one.
        Config.setLogLevel(Level.AV_LOG_VERBOSE);


        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if(returnCode == Config.RETURN_CODE_SUCCESS){
                    if(callback!=null){
                        callback.onResult(returnCode, "已完成！");
                    }
                }else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    if(callback!=null){
                        callback.onResult(returnCode, "已取消！");
                    }
                }else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：",returnCode, callback, returnCode);
                }
            }
        });

    }



}
