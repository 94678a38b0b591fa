/*
 * Writes ID3 metadata, and optionally a cover image, into a copy of an audio file with one
 * asynchronous ffmpeg run. The constructor builds an argument list and joins it into commandLine
 * only for logging. It then calls prepare, executes the list, and reports the return code through
 * the callback as completion, cancellation, or failure with the code.
 */
package app.media.ffmpeg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.socks.library.KLog;
import android.text.TextUtils;
import app.util.CommonHelper;


public class Mp3TagWriteTask extends FfmpegTask {

    public String commandLine="-i \"%s\" ";

    public Mp3TagWriteTask(String inputPath, String outputPath, String coverPath, String author,String title,String album, String year,String comment, MediaTasks.TaskCallback callback){
        this.inputPath=inputPath;
        this.outputPath=outputPath;
        this.callback=callback;
        // The arguments reach ffmpeg as separate array items, so paths with spaces need no
        // quoting.
        List<String> args=new ArrayList<>(Arrays.asList("-i",inputPath));
        if(coverPath!=null){
            // With a cover, input 1 is the image. The two maps keep the first stream of each
            // input, -c copy leaves both unencoded, and ID3v2.3 tags are written. Without a cover
            // no codec option is given, so ffmpeg picks its default encoder for the output.
            args.addAll(Arrays.asList("-i",coverPath,"-map","0:0","-map","1:0","-c","copy","-id3v2_version","3"));
        }
        // Null or whitespace-only values are skipped, but a kept value goes in untrimmed: an
        // author of " x " becomes author= x with its spaces.
        if(author!=null&&!author.trim().equals("")){
            args.addAll(Arrays.asList("-metadata","author="+author));
        }
        if(title!=null&&!title.trim().equals("")){
            args.addAll(Arrays.asList("-metadata","title="+title));
        }
        if(album!=null&&!album.trim().equals("")){
            args.addAll(Arrays.asList("-metadata","album="+album));
        }
        if(year!=null&&!year.trim().equals("")){
            args.addAll(Arrays.asList("-metadata","year="+year));
        }
        if(comment!=null&&!comment.trim().equals("")){
            args.addAll(Arrays.asList("-metadata","comment="+comment));
        }
        args.add(outputPath);

        // Only the joined text is logged; execution uses the list itself.
        commandLine=TextUtils.join(" ",args);
        KLog.e(commandLine);
        prepare();
        FFmpeg.executeAsync(args.toArray(new String[0]),new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if(returnCode==Config.RETURN_CODE_SUCCESS){
                    if(Mp3TagWriteTask.this.callback!=null){
                        Mp3TagWriteTask.this.callback.onResult(returnCode,"已完成！");
                    }
                }else if(returnCode==Config.RETURN_CODE_CANCEL){
                    if(Mp3TagWriteTask.this.callback!=null){
                        Mp3TagWriteTask.this.callback.onResult(returnCode,"已取消！");
                    }
                }else{
                    CommonHelper.notifyWithConcat("执行失败，失败码：",returnCode,Mp3TagWriteTask.this.callback,returnCode);
                }
            }
        });
    }

}
