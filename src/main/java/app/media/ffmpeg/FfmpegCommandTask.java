package app.media.ffmpeg;

import app.util.CommonHelper;

import d.f.a.g_2;
import d.f.a.h_2;
import d.z.b.a_2;

public class FfmpegCommandTask extends FfmpegTask {

    public String overlayCommand="-i %s -i %s -filter_complex \"[0:v][1:v]overlay=%s\" -b:v 6M -codec:a copy %s";
    private String outputPath10;

    private String mainVideo;


    public FfmpegCommandTask(String inputPath10,String inputPath11,String position,String outputPath,MediaTasks.TaskCallback callback){
        this.mainVideo=inputPath10;
        this.outputPath10=outputPath;
        this.callback=callback;
        command= String.format(overlayCommand,inputPath10,inputPath11,position,outputPath);
        h_2.g(command,new g_2() {
            @Override
            public void a(long executionId, int returnCode) {
                a_2.k(returnCode);
                if(returnCode==0){
                    if(FfmpegCommandTask.this.callback!=null){
                        FfmpegCommandTask.this.callback.onResult(returnCode,"已完成！");
                    }
                }else if(returnCode==255){
                    if(FfmpegCommandTask.this.callback!=null){
                        FfmpegCommandTask.this.callback.onResult(returnCode,"已取消！");
                    }
                }else{
                    CommonHelper.notifyWithConcat("执行失败，失败码：",returnCode,FfmpegCommandTask.this.callback,returnCode);
                }
            }
        });
    }



    public FfmpegCommandTask(String commandText,MediaTasks.TaskCallback callback){
        this.callback=callback;
        h_2.g(commandText,new g_2() {
            @Override
            public void a(long executionId, int returnCode) {
                a_2.k(returnCode);
                if(returnCode==0){
                    if(FfmpegCommandTask.this.callback!=null){
                        FfmpegCommandTask.this.callback.onResult(returnCode,"已完成！");
                    }
                }else if(returnCode==255){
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
