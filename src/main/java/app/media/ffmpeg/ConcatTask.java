/*
 * Fits each video in a list onto a 1080x1920 portrait frame, then joins the results. The inputs
 * are handled one at a time through the main-thread handler. MSG_START renders the input at
 * currentIndex into temp/<index>.mp4, and its completion either advances currentIndex and posts
 * MSG_START again or posts MSG_CONCAT. MSG_CONCAT writes a list naming every temp clip in order
 * and stream-copies them into targetPath. A cancel or failure at any step ends the chain and is
 * reported through the callback, while prepare() turns ffmpeg statistics into progress.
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


import app.media.ffmpeg.MediaTasks.TaskCallback;
import app.util.CommonHelper;

import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 横竖视频拼接
 * 1.视频宽度缩放为1080，居中叠加在原视频模糊后的1080x1920背景上
 * 2.转换后的视频按temp/joint.txt列表拼接
 */
public class ConcatTask extends FfmpegTask {
    /**
     * The concat demuxer with -safe 0 accepts the absolute paths in the list file, and -c copy
     * joins the clips without re-encoding. The clips are therefore expected to share codec
     * parameters; each comes from the same overlay command.
     */
    public final String
        concatFormat = "-f concat -safe 0 -i %s -c copy  -loglevel quiet %s";
    /**
     * In overlayFormat the same file feeds both inputs. Input 0 is stretched to 1080x1920, set to
     * 9:16 and box-blurred as the background. Input 1 is scaled to width 1080 keeping its aspect,
     * then overlaid at x=0 and centred with y=(H-h)/2. The -ss 0.1 placed after the inputs drops
     * the first tenth of a second of output, and the last %s takes the clip index.
     */
    public String
        scaleFormat = "-i %s scale=-1:1920",
            padFormat = "[%s:v]pad=w='max(iw,trunc((ih/sar*%s/%s)/2+0.5)*2)':h='max(ih,trunc((iw*sar*%s/%s)/2+0.5)*2)':x=(ow-iw)/2:y=(oh-ih)/2,setdar=%s/%s,scale=%s:%s[v%s];",
        overlayFormat = "-hide_banner -hwaccel mediacodec -i %s -i %s -filter_complex [0:v]scale=h=1920:w=1080,setdar=9/16,boxblur=16:8:cr=40:ar=40[v1];[1:v]scale=h=-1:w=1080[v2];[v1][v2]overlay=x=0:y=(H-h)/2 -ss 0.1 /storage/emulated/0/peiying/temp/%s.mp4",
            tempName="",
            tempPrefix = "";
    public float speed;
    private static final int MSG_START = 0,MSG_CONCAT=1;
    private static final String VIDEO_HANDLER="vide",AUDIO_HANDLER="soun";
    public List<String> inputList;
    public String targetPath;
    /**
     * This is the index of the input being rendered. The handler reads it to pick the clip, and
     * the statistics callback reads it to pick the progress entry.
     */
    public int currentIndex;
    /**
     * FileWriter opens this path without append, so each run replaces the previous list.
     */
    public String jointListPath="/storage/emulated/0/peiying/temp/joint.txt";
    public String outputName="";
    public String emptyName = "";
    public String listLineFormat = "file '%s'\n";
    /**
     * progressBase is the divisor for percentages, and every progressList entry starts at this
     * value.
     */
    private int progressBase = 1000,frameCount=0,frameIndex=0,trackCount=0,trackIndex=0;
    public List<Integer> progressList;
    /**
     * The handler is bound to the main looper, so each step start and each advance posted from
     * ffmpeg's callback runs on the main thread, one after another.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_START:
                    String input = inputList.get(currentIndex);
                    // Both overlay inputs are the current source, and currentIndex names the
                    // output clip.
                    ConcatTask.this.command = String.format(overlayFormat,input,input,currentIndex);
                    FFmpeg.executeAsync(ConcatTask.this.command, new ExecuteCallback() {
                        @Override public void apply(long executionId, int returnCode) {
                            if (returnCode == Config.RETURN_CODE_SUCCESS){
                                // Only a success moves on; the success for the last input posts
                                // MSG_CONCAT instead.
                                if (currentIndex + 1 < inputList.size()) {
                                    currentIndex++;
                                    handler.sendEmptyMessage(MSG_START);
                                } else {
                                    handler.sendEmptyMessage(MSG_CONCAT);
                                }
                            }else if(returnCode==Config.RETURN_CODE_CANCEL) {
                                if (callback != null)callback.onResult(returnCode, "已取消！");
                            }else {
                                CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, callback, returnCode);
                            }
                        }
                    });
                    break;
                case MSG_CONCAT:
                    StringBuilder jointList = new StringBuilder();
                    // Each line uses tempDir plus the index, which matches the names the overlay
                    // step wrote. For two inputs the list holds file '<tempDir>0.mp4' and then
                    // file '<tempDir>1.mp4'.
                    for (int i = 0; i < inputList.size(); i++) jointList.append(String.format(listLineFormat, tempDir + i + ".mp4"));
                    try (FileWriter writer = new FileWriter(jointListPath)) {
                        writer.write(jointList.toString());
                    } catch (IOException e) {
                        if (callback != null) callback.onResult(1, "执行失败：" + e.getMessage());
                        // A failed write reports code 1, and the break skips the concat command.
                        break;
                    }
                    ConcatTask.this.command= String.format(concatFormat, jointListPath, targetPath);
                    FFmpeg.executeAsync(ConcatTask.this.command, new ExecuteCallback() {
                        @Override public void apply(long executionId, int returnCode) {
                            if (returnCode == Config.RETURN_CODE_SUCCESS){
                                if (callback != null) callback.onResult(returnCode, "已完成！");
                            }else if(returnCode==Config.RETURN_CODE_CANCEL) {
                                if (callback != null)callback.onResult(returnCode, "已取消！");
                            }else {
                                CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, callback, returnCode);
                            }
                        }
                    });
                    break;
            }
        }
    };
    /**
     * This field is declared after handler but is set while the object is built, before the
     * constructor posts the first message, so handleMessage sees it.
     */
    private String tempDir="/storage/emulated/0/peiying/temp/";

    /**
     * This value is the divisor the statistics callback uses when computing the percentage.
     */
    public static int getMaxProgress(ConcatTask task) {
        return task.progressBase;
    }

    public ConcatTask(List<String> sourceNames, String output, TaskCallback callback){
        this.callback = callback;
        this.inputList = sourceNames;
        this.targetPath = output;
        progressList = new ArrayList<>();
        // The list holds one entry per input, each set to progressBase.
        for (int i = 0; i < sourceNames.size(); i++)progressList.add(progressBase);
        prepare();
        // Posting the message, rather than running the step here, starts the first render on the
        // main looper after construction returns.
        handler.sendEmptyMessage(MSG_START);
    }

    @Override public void prepare() {
        super.prepare();
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override public void apply(Statistics statistics) {
                int now = statistics.getTime(), index = currentIndex;
                // Percent is (time + progressList[currentIndex]) × 100 / progressBase, rounded
                // half up. For example, time 500 with entry 1000 gives 1500 × 100 / 1000 = 150.
                now+=progressList.get(index);
                BigDecimal mDecimal = new BigDecimal(now);
                String result = mDecimal.multiply(new BigDecimal(100)).divide(new BigDecimal(getMaxProgress(ConcatTask.this)), 0, BigDecimal.ROUND_HALF_UP).toString();
                Integer progress = Integer.parseInt(result);
                if (callback != null)callback.onProgress(progress);
            }
        });
    }

    public ConcatTask(String[] args,TaskCallback callback){
        prepare();
        handler.sendEmptyMessage(MSG_START);
    }
}
