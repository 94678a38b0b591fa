package app.media.ffmpeg;

import app.media.ffmpeg.TaskCallbacks.TaskCallback;
import app.util.CommonHelper;

import d.f.a.g_2;
import d.f.a.h_2;

import d.z.b.a_2;

public class GifTask extends FfmpegTask {
    public String gifFormat = "-i image%d.png -filter_complex \"[0:v] fade=t=out:st=5:d=1, fade=t=in:st=10:d=1\" -palette_length 256 -loop 0 output.gif";
    private String sourcePath;
    private String outputPath5;
    public GifTask(String sourcePath, String outputPath5,String extension, TaskCallback taskCallback){
        this.sourcePath = sourcePath;
        this.outputPath5 = outputPath5;
        this.callback = taskCallback;
        StringBuilder builder = CommonHelper.newBuilderFive("-i ", sourcePath, "image%d.", extension, " -loop 0 ");
        builder.append(outputPath5);
        command = builder.toString();
        a_2.e(command);
        h_2.g(command, new g_2() {
            @Override public void a(long executionId, int returnCode) {
                if (returnCode == 0){
                    if (callback != null) callback.onResult(returnCode, "已完成！");
                }else if(returnCode==255){
                    if (callback != null)callback.onResult(returnCode, "已取消！");
                }else {
                    CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, callback, returnCode);
                }
            }
        });
    }
}
