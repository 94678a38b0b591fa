/*
 * Cuts a video with FFmpeg stream copy in one of two modes: keep only the start-to-end window, or
 * remove that window and join what lies before and after it. The constructor deletes stale files,
 * posts the first step to a main-looper Handler and calls prepare. In split mode, MSG_CUT_START
 * writes the head to start.mp4, and its success posts MSG_CUT_END. That step writes the tail to
 * end.mp4 and the concat list, then posts MSG_CONCAT to join them into the output. A cancel or
 * failure at any stage is reported and stops the chain.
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

import app.util.CommonHelper;
import app.util2.FileUtils;

/**
 * 视频截取工具类
 */
public class VideoTrimmer extends FfmpegTask {

    /**
     * -ss and -to follow -i, so they are output options and -to is a position in the source, not a
     * length. -c copy copies the streams without re-encoding.
     */
    public final String cutCommandFormat = "-i \"%s\" -ss %s -to %s -c copy %s -y -loglevel quiet ";
    /**
     * -safe 0 lets the concat demuxer accept the absolute paths written into the list file.
     */
    public final String concatCommandFormat = "-f concat -safe 0 -i %s -c copy %s";
    private float durationMs = 1000;
    private float startSeconds = 0;
    private float endSeconds = 1f;
    /**
     * These private fields hide the inherited inputPath and outputPath of the same names, and the
     * static accessors and the handler read these copies.
     */
    private String inputPath = "";
    private String outputPath = "";


    private static final int MSG_CUT_SINGLE = 0;
    private static final int MSG_CONCAT = 1;
    private static final int MSG_CUT_START = 2;
    private static final int MSG_CUT_END = 3;


    public static final int MODE_SINGLE_CUT = 1;
    public static final int MODE_SPLIT_CUT = 0;

    // 剪切模式：单一剪切；分段剪切
    private int mode = MODE_SINGLE_CUT;

    // cut 进度
    public float progress = 0;
    public int segmentCount = 1;
    /**
     * concatList collects one file line per finished segment, start first and then end, and is
     * written to concatListPath before the join.
     */
    public String concatListPath = "/storage/emulated/0/gsd/tmp/cut.txt", concatLineFormat = "file '%s'\n", concatList="";


    private String tempDir="/storage/emulated/0/gsd/tmp/";

    public VideoTrimmer(String input, String outputPath, int cutMode, float startSecond, float endSecond, MediaTasks.TaskCallback uiCallback) {
        inputPath = input;
        this.outputPath = outputPath;
        this.mode = cutMode;
        this.startSeconds = startSecond;
        this.endSeconds = endSecond;
        this.callback = uiCallback;


        inputPath = input;
        // Files left by an earlier run are removed before any command starts, because the list,
        // start.mp4 and end.mp4 live at fixed paths.
        if (FileUtils.isFile(outputPath)) {
            FileUtils.deleteIfExists(outputPath);
        }
        if (FileUtils.isFile(concatListPath)) {
            FileUtils.deleteIfExists(concatListPath);
        }
        if (FileUtils.isFile(tempDir + "start.mp4")) {
            FileUtils.deleteIfExists(tempDir + "start.mp4");
        }
        if (FileUtils.isFile(tempDir + "end.mp4")) {
            FileUtils.deleteIfExists(tempDir + "end.mp4");
        }

        // Any mode other than MODE_SINGLE_CUT runs the split chain. The message is only queued, so
        // when this constructor runs on the main thread, prepare finishes before the handler sees
        // the message.
        if(MODE_SINGLE_CUT == mode){
            handler.sendEmptyMessage(MSG_CUT_SINGLE);
        }else {
            handler.sendEmptyMessage(MSG_CUT_START);
        }
        prepare();

    }

    /**
     * These static accessors take the trimmer explicitly, and the anonymous Handler passes its
     * instance through VideoTrimmer.this.
     */
    public static String getInputPath(VideoTrimmer trimmer) {
        return trimmer.inputPath;
    }

    public static float getStartSeconds(VideoTrimmer trimmer) {
        return trimmer.startSeconds;
    }

    public static float getEndSeconds(VideoTrimmer trimmer) {
        return trimmer.endSeconds;
    }

    public static String getOutputPath(VideoTrimmer trimmer) {
        return trimmer.outputPath;
    }

    public static float getDurationMs(VideoTrimmer trimmer) {
        return trimmer.durationMs;
    }

    public static float setDurationMs(VideoTrimmer trimmer, float durationMs) {
        trimmer.durationMs = durationMs;
        return durationMs;
    }

    public static String getTempDir(VideoTrimmer trimmer) {
        return trimmer.tempDir;
    }

    @Override
    public void prepare() {
        super.prepare();
        // Config holds one global statistics callback, so this empty one replaces any callback
        // registered elsewhere in the process.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
            }
        });
    }



    /**
     * Field initializers run before the constructor body, so this handler already exists when the
     * constructor posts to it. Its messages are handled on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONCAT:// 多段拼接
                    command = String.format(concatCommandFormat, concatListPath, getOutputPath(VideoTrimmer.this));
                    FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                        if (returnCode == Config.RETURN_CODE_SUCCESS) {
                            if(callback!=null){
                                callback.onResult(returnCode, "已完成！");
                            }
                        } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                            if(callback!=null){
                                callback.onResult(returnCode, "已取消！");
                            }
                        } else {
                            CommonHelper.notifyWithConcat("执行失败，失败码：",returnCode, callback, returnCode);
                        }
                    });
                    break;
                case MSG_CUT_SINGLE:
                    // 正常单段截取视频：cut到outputfile
                    command = String.format(cutCommandFormat, getInputPath(VideoTrimmer.this), getStartSeconds(VideoTrimmer.this), getEndSeconds(VideoTrimmer.this), getOutputPath(VideoTrimmer.this));
                    // durationMs is set to the kept window's length: 3 to 8 seconds gives 5000.
                    setDurationMs(VideoTrimmer.this, (getEndSeconds(VideoTrimmer.this) - getStartSeconds(VideoTrimmer.this))*1000);
                    FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                        if (returnCode == Config.RETURN_CODE_SUCCESS) {
                            if(callback!=null){
                                callback.onResult(returnCode, "已完成！");
                            }
                        } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                            if(callback!=null){
                                callback.onResult(returnCode, "已取消！");
                            }
                        } else {
                            CommonHelper.notifyWithConcat("执行失败，失败码：",returnCode, callback, returnCode);
                        }
                    });
                    break;

                case MSG_CUT_START:
                    // 分段切割，临时输出到start文件
                    setDurationMs(VideoTrimmer.this, (getStartSeconds(VideoTrimmer.this) * 1000 + Integer.parseInt(mediaInformation.getDuration()) - getEndSeconds(VideoTrimmer.this) *1000)* 4/5);
                    command = String.format(cutCommandFormat, getInputPath(VideoTrimmer.this),0, getStartSeconds(VideoTrimmer.this), getTempDir(VideoTrimmer.this)+"start.mp4");
                    FFmpeg.executeAsync(command, new ExecuteCallback() {
                        @Override
                        public void apply(long executionId, int returnCode) {
                            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                                    // Only a successful head cut adds its line and moves on to
                                    // MSG_CUT_END, while a cancel or failure ends the chain here.
                                    concatList += String.format(concatLineFormat, getTempDir(VideoTrimmer.this)+"start.mp4");
                                    handler.sendEmptyMessage(MSG_CUT_END);
                            } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                                if (callback != null) {
                                    callback.onResult(returnCode, "已取消！");
                                }
                            } else {
                                CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, callback, returnCode);
                            }
                        }
                    });
                    // 50% 进度
                    if(callback!=null){
                        // Progress is reported as soon as the command is queued, not when it
                        // completes. With the numbers above, 10 * 50000 / 40000 = 12.
                        callback.onProgress((int) (getStartSeconds(VideoTrimmer.this)*50000 / getDurationMs(VideoTrimmer.this)));
                    }

                    break;

                case MSG_CUT_END:
                    // 最后一段从endSecond开始到视频末尾:cut到endfile
                    command = String.format(cutCommandFormat, getInputPath(VideoTrimmer.this),getEndSeconds(VideoTrimmer.this), Integer.MAX_VALUE, getTempDir(VideoTrimmer.this)+"end.mp4");
                    FFmpeg.executeAsync(command, new ExecuteCallback() {
                        @Override
                        public void apply(long executionId, int returnCode) {
                            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                                    concatList += String.format(concatLineFormat, getTempDir(VideoTrimmer.this)+"end.mp4");
                                    // The list file is written only after both segments succeed,
                                    // and MSG_CONCAT then joins them in list order.
                                    FileUtils.writeBytesToFile(concatListPath, concatList, false);
                                    handler.sendEmptyMessage(MSG_CONCAT);
                            } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                                if (callback != null) {
                                    callback.onResult(returnCode, "已取消！");
                                }
                            } else {
                                CommonHelper.notifyWithConcat("执行失败，失败码：", returnCode, callback, returnCode);
                            }
                        }
                    });
                    // This uses the same formula as the head step, doubled, so the example gives
                    // 10 * 100000 / 40000 = 25.
                    if(callback!=null)
                        callback.onProgress((int) (getStartSeconds(VideoTrimmer.this)*100000 / getDurationMs(VideoTrimmer.this)));
                    break;
            }
        }
    };


}
