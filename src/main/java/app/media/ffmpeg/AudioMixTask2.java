/*
 * Mixes a base audio file with a list of audio clips laid end to end, each clip at volume 1.0. The
 * constructor stores its inputs and posts a message to a main-looper Handler. The handler builds
 * the command on the main thread: each clip is delayed to the running total of the durations
 * before it, and gap entries of type 2 only move that total forward. It then runs ffmpeg
 * asynchronously and reports the return code through the callback. command is therefore unset
 * until that message is handled.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.Statistics;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.my.mylib.player.bean.Mp3Info;

import app.util.CommonHelper;


import java.util.ArrayList;
import java.util.List;

public class AudioMixTask2 extends FfmpegTask {
    private List<Mp3Info> audioList;

    private String inputFile;

    private String extraOptions;

    private String label;

    private float volume;

    public String adelayFormat = "[%d]adelay=%s|%s,volume=1.0[a%d];";
    public String cutFormat="-i %s -af atrim=%s:%s,volume=%s %scut%s.mp3 -y";

    private String outputFile;

    private int unusedIndex=0;

    public final Handler handler;

    private final int startMessage=1;

    private final int endMessage=2;

    private int stepIndex=0;

    private List<String> tempFiles;




    public AudioMixTask2(String input, List<Mp3Info> musicList, String outputPath,String extraOptions, MediaTasks.TaskCallback callback) {
        this.audioList=musicList;
        this.extraOptions=extraOptions;
        this.callback=callback;
        this.outputFile=outputPath;
        this.inputFile=input;
        this.stepIndex=0;
        tempFiles=new ArrayList<>();

        handler=new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==endMessage){
                    // Input 0 is the base file. It enters the mix undelayed under the label [0].
                    String cmd=CommonHelper.newBuilderFromString("-i \"").append(inputFile).append("\"").toString();

                    int start = 0;
                    int i =1 ;
                    String inputs = "[0]";
                    String params = "";
                    for (Mp3Info mp3Info : audioList) {
                        // type 2 entries only advance the delay, they add no input
                        if (mp3Info.getType() == 2) {
                            start = (int) (start + mp3Info.getDuration());
                        } else {
                            cmd = CommonHelper.newBuilderTwo(cmd," -i \"").append(mp3Info.getPath()).append("\"").toString();
                            // adelay reads start as milliseconds, one value for each of the first
                            // two channels. Example: clips of 4000 and 3000 with a type 2 gap of
                            // 1000 between them give [1]adelay=0|0 and [2]adelay=5000|5000.
                            params = CommonHelper.newBuilderFromString(params).append(String.format(adelayFormat, i, start, start, i)).toString();
                            inputs += ("[a" + i + "]");
                            // Every entry, gap or clip, adds its duration, truncated to int, to
                            // the start of the next clip.
                            start = (int) (start + mp3Info.getDuration());
                            i++;
                        }
                    }

                    // i began at 1 and was incremented per added clip, so it counts every input
                    // including the base file. It is passed as amix's inputs value; for the
                    // example above, amix=3.
                    command=CommonHelper.newBuilderFive(cmd," -filter_complex ",params,inputs,"amix=").append(i).append(" -loglevel quiet ").append(extraOptions).toString();
                    FFmpeg.executeAsync(command,new ExecuteCallback() {
                        @Override
                        public void apply(long executionId, int returnCode) {
                            if(returnCode==Config.RETURN_CODE_SUCCESS){
                                if(AudioMixTask2.this.callback!=null){
                                    AudioMixTask2.this.callback.onResult(returnCode,"已完成！");
                                }
                            }else if(returnCode==Config.RETURN_CODE_CANCEL){
                                if(AudioMixTask2.this.callback!=null){
                                    AudioMixTask2.this.callback.onResult(returnCode,"已取消！");
                                }
                            }else{
                                CommonHelper.notifyWithConcat("执行失败，失败码：",returnCode,AudioMixTask2.this.callback,returnCode);
                            }
                        }
                    });
                }
            }
        };

        // Posting defers the build and the ffmpeg start until the constructor has returned and the
        // main looper handles the message.
        handler.sendEmptyMessage(endMessage);

    }



    @Override
    public void prepare(){
        super.prepare();
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                statistics.getTime();
                if (AudioMixTask2.this.callback != null) {
                    AudioMixTask2.this.callback.onProgress(Integer.parseInt("1"));
                }
            }

        });
    }


}
