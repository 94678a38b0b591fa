/*
 * Joins several videos into one file. The first video's display size, frame rate, pixel format and
 * audio format become the standard. Every input, the first included, is re-encoded to that
 * standard into numbered intermediate files, which the ffmpeg concat demuxer then copies into the
 * output. The constructor runs this through TaskExecutor off the main thread and posts the boolean
 * outcome to the main thread for the callback. The static methods chain as joinVideos,
 * transcodeAll, readVideoInfo and transcodeSegment, then concatToFile; every ffmpeg call among
 * them is synchronous and blocks its thread.
 */
package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.arthenica.mobileffmpeg.StreamInformation;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.my.mylib.BaseApplication;

import app.util.CommonHelper;
import app.util2.TaskExecutor;


import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频拼接工具类
 * 核心流程：
 * 1. 读取主视频参数（分辨率、帧率、编码）作为统一标准
 * 2. 所有视频（包括主视频）重编码为标准规格（mpeg4编码）
 * 3. 按顺序拼接所有标准化后的视频
 *
 * 支持分辨率、帧率不一致、格式不同的视频拼接
 */
public class VideoJoinTask extends FfmpegTask {

    public String targetPath;

    public List<String> inputPaths;

    public final String concatArgs = " -f concat -safe 0 -i %s -c copy  -loglevel quiet  %s";

    public String jointListPath = "/storage/emulated/0/Gsd/tmp/joint_video.txt";

    public String lineFormat = "file '%s'\n";

    public String tempDir = "/storage/emulated/0/Gsd/tmp";

    public String listFileName="joint_video.txt";

    public String listFilePath=tempDir+"/"+listFileName;

    /**
     * Holds the standard parameters. After readVideoInfo, width and height are in display
     * orientation, and fps, sampleRate and channels are always above zero.
     */
    public static class VideoInfo {
        public int width;
        public int height;
        public int fps;
        public String codecName;
        public String pixelFormat;
        public int rotation;
        public int videoBitrate;
        public int sampleRate;
        public int channels;
    }


    public VideoJoinTask(List<String> inputPaths, String outputPath,MediaTasks.TaskCallback callback) {
        // tempDir is reset to the app's external files directory plus /tmp. The intermediate
        // segments go to tempDir/gsd/generateVideos.
        tempDir=BaseApplication.getInstance().getExternalFilesDir(null).getAbsolutePath()+"/tmp";
        this.callback=callback;
        this.inputPaths=inputPaths;
        this.targetPath = outputPath ;

        Handler handler=new Handler(Looper.getMainLooper());
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File outDir = new File(tempDir+"/gsd/generateVideos");
                if (!outDir.exists()) outDir.mkdirs();
                boolean isOk;
                isOk = joinVideos(VideoJoinTask.this.inputPaths, outDir, new File(targetPath));
               // Posting to the main looper makes the callback run on the main thread.
               handler.post(()->{
                   notifyResult(isOk);
               });
            }

            private void notifyResult(boolean isOk){
                if(isOk){
                    // The callback gets 0 or -1 here, not an ffmpeg return code.
                    VideoJoinTask.this.callback.onResult(0,"已完成！");
                }else {
                    VideoJoinTask.this.callback.onResult(-1,"执行失败");
                }
            } 
        });
    }




    public static List<String> transcodeAll(List<String> inputPaths, File outDir) {
        // A null or empty list returns null, which joinVideos turns into false.
        if (inputPaths == null||inputPaths.isEmpty()) return null;
        VideoInfo standardInfo = readVideoInfo(inputPaths.get(0));
        // Without a size from the first video there is no scale target, so the whole join is
        // abandoned.
        if (standardInfo.width <= 0 || standardInfo.height <= 0) return null;
        List<String> transcoded = new ArrayList<>();
        for (int i = 0; i < inputPaths.size(); i++) {
            String out = transcodeSegment(inputPaths.get(i), i, standardInfo, outDir);
            // A single failed segment aborts the loop and returns null.
            if (out == null) return null;
            transcoded.add(out);
        }
        return transcoded;
    }

    public static  boolean concatToFile(List<String> transcoded, File outputFile) {
        try {
            // The list file is created beside the output. If the output has no parent directory,
            // getParentFile is null and createTempFile falls back to the default temporary
            // directory.
            File listFile = File.createTempFile("ffmpeg_concat", ".txt", outputFile.getParentFile());
            FileWriter fw = new FileWriter(listFile);
            for (String path : transcoded) {
                // Writes one file line per segment, in input order, which is the order they are
                // joined.
                fw.write("file '" + path + "'\n");
            }
            fw.close();
            // -safe 0 lets the list hold absolute paths. -c copy works because every segment
            // shares the same codecs and parameters, and -y overwrites an existing output.
            int code = FFmpeg.execute(new String[]{"-f", "concat", "-safe", "0", "-i", listFile.getAbsolutePath(), "-c", "copy", "-y", outputFile.getAbsolutePath()});
            listFile.delete();
            return code == Config.RETURN_CODE_SUCCESS;
        } catch (Exception e) {

            // Any exception, such as a failure writing the list, yields false.
            return false;
        }
    }

    public static  VideoInfo readVideoInfo(String videoPath) {
        VideoInfo info = new VideoInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Exceptions here are swallowed. Fields parsed before the failure keep their values,
            // and the rest stay 0 for the fallbacks below.
            retriever.setDataSource(videoPath);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            info.width = Integer.parseInt(width);
            info.height = Integer.parseInt(height);
            info.rotation = Integer.parseInt(rotation);
        } catch (Exception e) {
        } finally {
            // release() declares IOException from Android 10 on.
            try {
                retriever.release();
            } catch (java.io.IOException e) {
            }
        }
        // Video rotated by 90 or 270 degrees is displayed with width and height swapped, so the
        // standard uses display orientation. The FFprobe fallback below is not swapped.
        if (info.rotation == 90 || info.rotation == 270) {
            int temp = info.width;
            info.width = info.height;
            info.height = temp;
        }
        MediaInformation mediaInfo = FFprobe.getMediaInformation(videoPath);
        if (mediaInfo != null) {
            List<StreamInformation> streams = mediaInfo.getStreams();
            // Every stream is visited, so with several streams of one kind the last one wins.
            for (StreamInformation stream : streams) {
                JSONObject json = stream.getAllProperties();
                String codecType = json.optString("codec_type", "");
                if ("video".equals(codecType)) {
                    // Stream dimensions fill in only when the retriever produced none.
                    if (info.width <= 0 || info.height <= 0) {
                        info.width = json.optInt("width");
                        info.height = json.optInt("height");
                    }
                    info.codecName = json.optString("codec_name", "mpeg4");
                    info.pixelFormat = json.optString("pix_fmt", "yuv420p");
                    String fpsStr = json.optString("avg_frame_rate", "");
                    if (!fpsStr.contains("/")) {
                        info.fps = 30;
                    } else {
                        String[] parts = fpsStr.split("/");
                        try {
                            int num = Integer.parseInt(parts[0]);
                            int den = Integer.parseInt(parts[1]);
                            // avg_frame_rate is a fraction: 30000/1001 is 29.97 and rounds to 30,
                            // and 24000/1001 rounds to 24. A zero denominator, as in 0/0, or a
                            // rate below 1 falls back to 30.
                            info.fps = den == 0 ? 30 : (float) num / den >= 1 ? Math.round((float) num / den) : 30;
                        } catch (Exception ex) {
                            info.fps = 30;
                        }
                    }
                } else if ("audio".equals(codecType)) {
                    try {
                        info.sampleRate = Integer.parseInt(json.get("sample_rate").toString());
                    } catch (Exception ex) {
                        info.sampleRate = 44100;
                    }
                    try {
                        info.channels = Integer.parseInt(json.get("channels").toString());
                    } catch (Exception ex) {
                        info.channels = 2;
                    }
                }
            }
        }
        // These defaults also cover a file that FFprobe could not read or that has no audio
        // stream.
        if (info.fps <= 0) info.fps = 30;
        if (info.sampleRate <= 0) info.sampleRate = 44100;
        if (info.channels <= 0) info.channels = 2;
        return info;
    }

    public static String transcodeSegment(String inputPath, int index, VideoInfo info, File outDir) {
        File outputFile = new File(outDir, CommonHelper.concatIntString("standard_", index, ".mp4"));
        String tempOutputPath = outputFile.getAbsolutePath();
        // Scaling every segment to the same size and rate is what lets concatToFile join them by
        // stream copy.
        String filterVf = String.format("scale=%d:%d,fps=%d", info.width, info.height, info.fps);
        // Video becomes mpeg4 at 2 Mb/s, and audio becomes AAC at 128 kb/s with the standard
        // sample rate and channel count. rotate=0 clears the orientation tag, since the size is
        // already in display orientation.
        String[] args = new String[]{
                "-i", inputPath,
                "-vf", filterVf,
                "-c:v", "mpeg4",
                "-pix_fmt", info.pixelFormat == null ? "yuv420p" : info.pixelFormat,
                "-b:v", "2M",
                "-c:a", "aac",
                "-b:a", "128k",
                "-ar", String.valueOf(info.sampleRate),
                "-ac", String.valueOf(info.channels),
                "-metadata:s:v", "rotate=0",
                "-y", tempOutputPath
        };
        // FFmpeg.execute blocks until the encode ends. The fixed name standard_<index>.mp4
        // together with -y means a later join overwrites earlier segments.
        int code = FFmpeg.execute(args);
        if (code != Config.RETURN_CODE_SUCCESS) return null;
        return tempOutputPath;
    }

    public static boolean joinVideos(List<String> inputPaths, File outDir, File outputFile) {
        List<String> transcoded = transcodeAll(inputPaths, outDir);
        if (transcoded == null || transcoded.isEmpty()) return false;
        boolean isOk=concatToFile(transcoded, outputFile);
        // The intermediate segments are deleted whether or not the concat succeeded.
        for (String path : transcoded) {
            new File(path).delete();
        }
        return isOk;
    }

}
