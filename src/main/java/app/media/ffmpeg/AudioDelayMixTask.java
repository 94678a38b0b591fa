/*
 * Mixes several audio files into one output with ffmpeg, each at its own volume and all starting
 * together with no delay. The constructor does all the work. It builds one command with an input
 * per list entry and an adelay and volume filter per input, then joins the labelled results in an
 * amix filter. It starts the command asynchronously and maps the return code onto the task
 * callback as completion, cancellation, or failure with the code.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.my.mylib.player.bean.Mp3Info;

import app.util.CommonHelper;


import java.util.List;
import java.util.Locale;

public class AudioDelayMixTask extends FfmpegTask {
    private List<Mp3Info> audioList;

    private String inputArgs;

    private String extraOptions;

    public String delayFormat = "[%d]adelay=%s|%s,volume=%f[a%d];";
    public String cutFormat="-i %s -af atrim=%s:%s,volume=%s %scut%s.mp3 -y";

    private int startAt=0;


    public AudioDelayMixTask(List<Mp3Info> musicList, String extraOptions, MediaTasks.TaskCallback callback) {
        this.audioList=musicList;
        this.extraOptions=extraOptions;
        this.callback=callback;
        int index=1;
        String filterArgs="";
        String sv="";
        inputArgs="";
        for(Mp3Info m:musicList){
            inputArgs+=" -i \""+m.getPath()+"\"";
            // Locale.US keeps the volume's decimal point a dot. For two files at 0.5 and 1.0 this
            // appends "[0]adelay=0|0,volume=0.500000[a1];[1]adelay=0|0,volume=1.000000[a2];". The
            // stream index is index-1 because the first file is input 0.
            filterArgs=CommonHelper.newBuilderFromString(filterArgs).append(String.format(Locale.US,delayFormat,index-1,0,0,m.getVolume(),index)).toString();
            sv+="[a"+index+"]";
            index++;
        }
        StringBuilder cmdBuilder=new StringBuilder();
        CommonHelper.appendFourStrings(cmdBuilder,inputArgs," -filter_complex ",filterArgs,sv);
        // index was incremented once per file, so index-1 is the file count. duration=first makes
        // the mix last as long as the first input.
        command=cmdBuilder.append("amix=inputs=").append(index-1).append(":duration=first ").append(" -loglevel quiet ").append(this.extraOptions).toString();

        FFmpeg.executeAsync(command,new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if(returnCode==Config.RETURN_CODE_SUCCESS){
                    if(AudioDelayMixTask.this.callback!=null){
                        AudioDelayMixTask.this.callback.onResult(returnCode,"已完成！");
                    }
                }else if(returnCode==Config.RETURN_CODE_CANCEL){
                    if(AudioDelayMixTask.this.callback!=null){
                        AudioDelayMixTask.this.callback.onResult(returnCode,"已取消！");
                    }
                }else{
                    CommonHelper.notifyWithConcat("执行失败，失败码：",returnCode,AudioDelayMixTask.this.callback,returnCode);
                }
            }
        });
    }




}
