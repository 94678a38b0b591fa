/*
 * Mixes a base audio file with a timeline of segments into one output. The constructor stores its
 * inputs and posts a message to a main-looper Handler. The handler then builds the command on the
 * main thread, placing each segment with adelay at the running total of the durations before it.
 * It starts ffmpeg asynchronously and reports the return code to the callback. Because the build
 * happens in that message, command stays unset until the main thread handles it. prepare adds a
 * statistics listener that only signals progress.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.Statistics;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.my.mylib.player.bean.Mp3Info;

import app.util.CommonHelper;
import app.media.playlist.PlaybackState;


import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AudioMergeTask extends FfmpegTask {
    private static final String LOG_TAG = "MergeAudios2";
    private List<PlaybackState> segments;

    private List<Mp3Info> audioList;

    private String inputFile;

    private String extraOptions;

    private float gain;

    public String delayFormat = "[%d]adelay=%s|%s,volume=1.0[a%d];";
    public String delayTempoFormat = "[%d]adelay=%s|%s,volume=%f,atempo=%f[a%d];";
    public String cutFormat="-i %s -af atrim=%s:%s,volume=%s %scut%s.mp3 -y";

    private String outputName;

    private int index=0;

    public final Handler handler;

    private final int startMessage = 1;

    private final int endMessage = 2;

    private int counter = 0;

    private List<String> tempFiles;

    private String sourceDir;


    public AudioMergeTask(String input, List<PlaybackState> musicList, String outputPath, String extraOptions, MediaTasks.TaskCallback callback) {
        this.segments = musicList;
        this.extraOptions = extraOptions;
        this.callback = callback;
        this.outputName = outputPath;
        this.inputFile = input;
        this.counter = 0;
        this.tempFiles = new ArrayList<>();

        handler=new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==endMessage){
                    String cmd=CommonHelper.newBuilderFromString("-i \"").append(inputFile).append("\"").toString();

                    int start = 0;
                    int i =1 ;
                    // Input 0 is the base file, mixed undelayed. Each added segment becomes input
                    // i, and its filtered output is labelled a<i>.
                    String inputs = "[0]";
                    String params = "";
                    for (PlaybackState segment : segments) {
                        Mp3Info mp3Info = segment.getInfo();
                        // Type 2 entries add no input and only push later segments back by their
                        // duration. The int cast drops any fraction.
                        if (mp3Info.getType() == 2) {
                            start = (int) (start + mp3Info.getDuration());
                        } else {
                            // without a processed file, volume and tempo are applied in the filter
                            if (TextUtils.isEmpty(segment.getPath())) {
                                cmd = CommonHelper.newBuilderTwo(cmd, " -i \"").append(mp3Info.getPath()).append("\"").toString();
                                // Locale.US keeps the volume and speed decimals written with a
                                // dot. adelay reads start as milliseconds, one value for each of
                                // the first two channels.
                                params = CommonHelper.newBuilderFromString(params).append(String.format(Locale.US, delayTempoFormat, i, start, start, segment.getVolume(), segment.getSpeed(), i)).toString();
                                start = (int) (start + mp3Info.getDuration());
                            } else {
                                cmd = CommonHelper.newBuilderTwo(cmd, " -i \"").append(segment.getPath()).append("\"").toString();
                                params = CommonHelper.newBuilderFromString(params).append(String.format(delayFormat, i, start, start, i)).toString();
                                // A processed file is mixed at volume 1.0. It advances the
                                // timeline by the segment's getRemaining() instead of the source
                                // duration.
                                start = start + segment.getRemaining();
                            }
                            inputs += ("[a" + i + "]");
                            i++;
                        }
                    }

                    // i starts at 1 and grows once per added segment, so it equals the total input
                    // count including the base file, and amix takes it as its inputs value.
                    // Example: a base file, an unprocessed segment of 5000, a type 2 gap of 2000
                    // and a processed segment with 3000 remaining give [1]adelay=0|0, then
                    // [2]adelay=7000|7000, then inputs [0][a1][a2] and amix=3.
                    command=CommonHelper.newBuilderFive(cmd," -filter_complex ",params,inputs,"amix=").append(i).append(" -loglevel quiet ").append(extraOptions).toString();
                    Log.d(LOG_TAG, CommonHelper.newBuilderFromString("cmd::").append(command).toString());
                    FFmpeg.executeAsync(command,new ExecuteCallback() {
                        @Override
                        public void apply(long executionId, int returnCode) {
                            if(returnCode==Config.RETURN_CODE_SUCCESS){
                                if(AudioMergeTask.this.callback!=null){
                                    AudioMergeTask.this.callback.onResult(returnCode,"已完成！");
                                }
                            }else if(returnCode==Config.RETURN_CODE_CANCEL){
                                if(AudioMergeTask.this.callback!=null){
                                    AudioMergeTask.this.callback.onResult(returnCode,"已取消！");
                                }
                            }else{
                                CommonHelper.notifyWithConcat("执行失败，失败码：",returnCode,AudioMergeTask.this.callback,returnCode);
                            }
                        }
                    });
                }
            }
        };

        // Sending the message rather than building inline defers the build until the constructor
        // has returned and the main looper reaches it.
        handler.sendEmptyMessage(endMessage);

    }



    @Override
    public void prepare() {
        super.prepare();
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                statistics.getTime();
                if (AudioMergeTask.this.callback != null) {
                    AudioMergeTask.this.callback.onProgress(Integer.parseInt("1"));
                }
            }

        });
    }

}
