/*
 * Writes the given name into a video's description metadata with a stream copy, so nothing is
 * re-encoded. With an explicit output path the result goes there. With null it goes to
 * metadata.mp4 in the input's folder and, on success, is moved onto the input path.
 */
package app.media.ffmpeg;


import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.media.ffmpeg.MediaTasks.TaskCallback;
import app.util.CommonHelper;
import app.util2.FileUtils;

public class MetadataTask extends FfmpegTask {
    public String metadataFormat = "-i \"%s\" -metadata description=\"%s\" -c copy  -loglevel quiet \"%s\"";
    private int count=0;
    public MetadataTask(String inputPath, String sourceName, String outputPath, TaskCallback taskCallback){
        this.inputPath=inputPath;
        this.outputPath=outputPath;
        //未指定输出时先写入临时文件，完成后替换原文件
        if(outputPath==null) {
            this.outputPath = FileUtils.getParentPath(inputPath) + "metadata.mp4";
            deleteTempAfter=true;
        }
        this.callback = taskCallback;
        // this.outputPath is used rather than the parameter because the parameter is still null in
        // the temp-file case.
        command = String.format(metadataFormat, inputPath,sourceName, this.outputPath);
        prepare();
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS){
                    // This runs only when the temp path was chosen. The file is moved onto
                    // inputPath before onResult, so the caller is told after the swap.
                    if(deleteTempAfter){
                        FileUtils.clearDirectory(inputPath);
                        FileUtils.moveFile(MetadataTask.this.outputPath,inputPath);
                    }
                    if (callback != null) {
                        callback.onResult(returnCode, "已完成！");
                    }
                }else if(returnCode==Config.RETURN_CODE_CANCEL) {
                    if (callback != null)callback.onResult(returnCode, "已取消！");
                }else CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, callback, returnCode);

            }
        });
    }
}
