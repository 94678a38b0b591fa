/*
 * Fades an audio file in from its start and out from a given time in one asynchronous ffmpeg run.
 * When no output path is given, the result goes to a temporary file beside the input, and on
 * success that file takes the input's place. The callback then gets the success, cancel or failure
 * outcome.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.util.CommonHelper;
import app.util2.FileUtils;


public class AudioFadeTask extends FfmpegTask {
    private String sourcePath;

    private String targetPath;

    private int reserved=0;

    private int fadeInDuration=0;

    private int fadeOutStart=0;

    private  int fadeOutDuration=0;


    /**
     * afade takes start and duration in seconds. With fadeIn 3, fadeOutAt 57 and fadeOut 3 the
     * filter becomes afade=in:st=0:d=3,afade=out:st=57:d=3. -vn drops video streams such as
     * embedded cover art.
     */
    public String fadeFormat="-i \"%s\" -vn -filter: afade=in:st=0:d=%d,afade=out:st=%d:d=%d,volume=1 -loglevel quiet %s";





    public AudioFadeTask(String inputPath, String outputPath,int fadeIn,int fadeOutAt,int fadeOut, MediaTasks.TaskCallback callback) {
        this.sourcePath=inputPath;
        this.targetPath=outputPath;
        this.fadeInDuration=fadeIn;
        this.fadeOutStart=fadeOutAt;
        this.fadeOutDuration=fadeOut;
        this.callback=callback;

        // without an output path, write to a temp file that replaces the input when done
        if(outputPath==null){
            // The temporary name is FileUtils.getParentPath of the input followed by fifo.mp3.
            // deleteTempAfter tells the completion handler to swap that file into place.
            this.targetPath=FileUtils.getParentPath(inputPath)+"fifo.mp3";
            this.deleteTempAfter=true;
        }
        command=String.format(fadeFormat,this.sourcePath,fadeInDuration,fadeOutStart,fadeOutDuration,this.targetPath);


        prepare();
        FFmpeg.executeAsync(command,new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if(returnCode==Config.RETURN_CODE_SUCCESS){
                    // deleteTempAfter is set only when the temporary target was chosen.
                    // FileUtils.clearDirectory runs on the source path before the temporary output
                    // is moved onto that same path.
                    if(deleteTempAfter){
                        FileUtils.clearDirectory(sourcePath);
                        FileUtils.moveFile(targetPath,sourcePath);
                    }
                    if(AudioFadeTask.this.callback!=null){
                        AudioFadeTask.this.callback.onResult(returnCode,"已完成！");
                    }
                }else if(returnCode==Config.RETURN_CODE_CANCEL){
                    if(AudioFadeTask.this.callback!=null){
                        AudioFadeTask.this.callback.onResult(returnCode,"已取消！");
                    }
                }else{
                    CommonHelper.notifyWithConcat("执行失败，失败码：",returnCode,AudioFadeTask.this.callback,returnCode);
                }
            }
        });

    }
}
