package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.FFmpeg;
import android.media.MediaPlayer;

import app.media.playlist.PlaybackState;
import com.my.mylib.player.bean.Mp3Info;

import java.io.IOException;
import java.util.List;

/**
 * Static entry points for media jobs. Each method only constructs a task and drops it, so any work
 * starts from that constructor; results come back later through TaskCallback, never as a return
 * value.
 */
public class MediaTasks {

    /**
     * Equals the return code 0 that the command tasks report as completed.
     */
    public static final int NO_ERROR_CODE = 0;
    public static final int MAX_SIZE_CODE = 188;

    public enum VideoOp {
        /**
         * 改变视频速度
         */
        CHANGESPEED,

        /**
         * 拼接多段视频为一段新视频
         */
        JOINTVIDEO
    }

    /**
     * @param in          输入目录（音频文件）
     * @param out         生成路径
     * @param filter      参数类型（音频）
     * @param callback    回调
     */
    public static void filterVideo(String in, String out, String filter,
                                    TaskCallback callback) {
        new FilterTask(in, out, filter, callback);
    }

    /**
     * @param in          输入目录（音频文件）
     * @param out         生成路径
     * @param extension   参数类型（音频）
     * @param callback    回调
     */
    public static void makeGifFromImages(String in, String out, String extension,
                                TaskCallback callback) {
        new GifTask(in, out, extension, callback);
    }

    /**
     * @param in       输入目录
     * @param out      生成路径
     * @param quality  -q 参数
     * @param audio    音频参数
     * @param callback 回调
     */
    public static void encodeWithQuality(String in, String out, String quality,
                                        String audio,
                                        TaskCallback callback) {
        new QualityTask(in, out, quality, audio, callback);
    }

    /**
     * @param ins      输入目录列表（音频）
     * @param out      生成路径
     * @param callback 回调
     */
    public static void concatAudioFiles(List<String> ins, String out,
                                        TaskCallback callback) {
        new ConcatTask(ins, out, callback);
    }

    /**
     * @param ins      输入目录列表
     * @param out      生成路径
     * @param callback 回调
     */
    public static void concatVideoFiles(List<String> ins, String out,
                                        TaskCallback callback) {
        new VideoJoinTask(ins, out, callback);
    }

    /**
     * @param src       输入目录（音频）
     * @param mp3List   mp3文件列表
     * @param out       生成路径
     * @param weightstr weight参数
     * @param callback  回调
     */
    public static void mixMp3Tracks(String src, List<Mp3Info> mp3List, String out,
                                    String weightstr, TaskCallback callback) {
        new AudioMixTask2(src, mp3List, out, weightstr, callback);
    }

    /**
     * @param in       输入文件
     * @param segments segments
     * @param tempDir  临时目录
     * @param out      生成路径
     * @param callback 回调
     */
    public static void applyVideoOperations(String in, List<PlaybackState> segments,
                                            String tempDir, String out, TaskCallback callback) {
        new AudioMergeTask(in, segments, tempDir, out, callback);
    }

    /**
     * @param mp3List  输入目录列表（音频）
     * @param out      生成路径
     * @param callback 回调
     */
    public static void joinMp3Files(List<Mp3Info> mp3List, String out,
                                    TaskCallback callback) {
        new AudioDelayMixTask(mp3List, out, callback);
    }

    /**
     * @param in       输入目录
     * @param out      生成路径
     * @param vf       裁剪
     * @param callback 回调
     */
    public static void imageToVideo(String in, String out, String vf, int cropWidth, int orientation,
                                      TaskCallback callback) {
        new ImageToVideo(in, out, vf, cropWidth, orientation, callback);
    }

    /**
     * 将原始 s16be 单声道 16000Hz PCM 转为 pcm_s16le 输出
     *
     * @param in  in
     * @param out out
     */
    public static void convertToPcm(String in, String out) {
        // Options before -i describe the raw input, which has no header, so format, channel count
        // and rate must be given. At 16000 Hz, 1 channel and 2 bytes per sample, one second of
        // input is 32000 bytes. -y lets out be overwritten. The paths are joined with single
        // spaces, so neither may contain a space.
        String command = " -y -f s16be -ac 1 -ar 16000 -acodec pcm_s16le -i "
                + in
                + " "
                + out;
        // No callback is passed and nothing is returned, so the caller cannot learn when or
        // whether this finished.
        FFmpeg.execute(command);
    }

    /**
     * @param in          输入文件
     * @param out         输出文件
     * @param volume      音量
     * @param callback    回调
     */
    public static void pcmToMp3(String in, String out, String volume,
                                  TaskCallback callback) {
        // PcmToMp3 takes volume before out, which is not this method's parameter order.
        new PcmToMp3(in, volume, out, callback);
    }

    /**
     * @param in       in
     * @param out      out
     * @param callback 回调
     */
    public static void reverseMedia(String in, String out, TaskCallback callback) {
        new ReverseMedia(in, out, callback);
    }

    /**
     * @param op   类型
     * @param para 数据
     */
    public static void runVideoOp(VideoOp op, String para[],
                                  TaskCallback callback) {
    }

    /**
     * @param in          in
     * @param out         out
     * @param volume      volume
     * @param callback    回调
     */
    public static void changeVolume(String in, String out, String volume,
                                   TaskCallback callback) {
        new AudioVolume(in, out, volume, callback);
    }

    /**
     * 停止所有任务
     */
    public static void stopAllTasks() {
        // Failures while stopping are printed and swallowed, so callers never see them.
        try {
            FFmpeg.cancel();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * 回调
     */
    public interface TaskCallback {
        /**
         * For the command tasks in this package, code 0 means completed, 255 means cancelled, and
         * any other value is a failure whose code is appended to msg.
         */
        void onResult(int code, String msg);

        /**
         * SegmentCut, ClipCut, SilenceGenerator, WaveformImage, AudioVolumeAdjust, FrameExtractor,
         * GifMaker and VideoCrop2 never call this. They only call onResult.
         */
        void onProgress(int progress);
    }

    /**
     * @param in          in
     * @param out         out
     * @param crop        crop
     * @param callback    回调
     */
    public static void cropVideo(String in, String out, String crop,
                                      TaskCallback callback) {
        new VideoCrop(in, out, crop, callback);
    }

    /**
     * @param in          in
     * @param out         out
     * @param format      format
     * @param callback    回调
     */
    public static void setVideoBitrate(String in, String out, String format,
                                  TaskCallback callback) {
        new VideoBitrate(in, out, format, callback);
    }

    /**
     * @param firstIn  firstIn
     * @param secondIn secondIn
     * @param out      out
     * @param callback 回调
     */
    public static void concatVideoPair(String firstIn, String secondIn, String out,
                                       TaskCallback callback) {
        new ConcatVideo(firstIn, secondIn, out, callback);
    }

    /**
     * @param in          in
     * @param out         out
     * @param scaleCropRatio scaleCropRatio
     * @param callback    回调
     */
    public static void scaleCropVideo(String in, String out, String scaleCropRatio,
                                 TaskCallback callback) {
        new VideoCropper(in, out, scaleCropRatio, callback);
    }

    /**
     * @param in          in
     * @param out         out
     * @param filter      filter
     * @param callback    回调
     */
    public static void transcodeWithFilter(String in, String out, String filter,
                                    TaskCallback callback) {
        new VideoTranscoder(in, out, filter, callback);
    }

    /**
     * @param in       in
     * @param out      out
     * @param speed    速度
     * @param callback 回调
     */
    public static void changeSpeed(String in, String out, float speed,
                                   TaskCallback callback) {
        new VideoSpeedChanger(in, out, speed, callback);
    }

    /**
     * 裁剪视频片断
     *
     * @param in       in
     * @param out      out
     * @param pos      位置
     * @param duration 时长
     * @param callback 回调
     */
    public static void cutVideoSegment(String in, String out, String pos,
                                       String duration, TaskCallback callback) {
        new SegmentCut(in, out, pos, duration, callback);
    }

    public static void cutVideoClip(String in, String out, String pos,
                                    String duration, TaskCallback callback) {
        // ClipCut uses the same format string as SegmentCut, so this builds the same command as
        // cutVideoSegment.
        new ClipCut(in, out, pos, duration, callback);
    }

    /**
     * 调整音量
     *
     * @param in       in
     * @param out      out
     * @param mute     静音
     * @param para     参数
     * @param callback 回调
     */
    public static void adjustAudioVolume(String in, String out, boolean mute,
                                         String para, TaskCallback callback) {
        new AudioVolumeAdjust(in, out, mute, para, callback);
    }

    public static void mixAudioIntoVideo(String videoPath, String volume, String audioPath,
                                          String out, TaskCallback callback) {
        new AudioMixTask(videoPath, volume, audioPath, out, callback);
    }

    /**
     * @param imagePath             imagePath
     * @param audioPath             audioPath
     * @param formatVolume          formatVolume
     * @param formatStartDuration   formatStartDuration
     * @param needDuration          needDuration
     * @param originalImageDuration originalImageDuration
     * @param out                   out
     * @param callback              回调
     */
    public static void exportVideoWithSize(String imagePath, String audioPath,
                                           String formatVolume, String formatStartDuration, int needDuration, int originalImageDuration,
                                           String out, TaskCallback callback) {
        new DelayMixTask(imagePath, audioPath, formatVolume, formatStartDuration, needDuration, originalImageDuration, out, callback);
    }

    /**
     * @param in          in
     * @param sourceName  sourceName
     * @param out         out
     * @param callback    回调
     */
    public static void writeDescription(String in, String sourceName, String out,
                                    TaskCallback callback) {
        new MetadataTask(in, sourceName, out, callback);
    }

    /**
     * @param in          in
     * @param overlayPath overlayPath
     * @param position    position
     * @param callback    回调
     */
    public static void overlayOnVideo(String in, String overlayPath, String position, String out,
                                     TaskCallback callback) {
        new FfmpegCommandTask(in, overlayPath, position, out, callback);
    }

    /**
     * @param commandText command line
     * @param callback    callback
     */
    public static void runCommand(String commandText, TaskCallback callback) {
        // This overload takes no output path.
        new FfmpegCommandTask(commandText, callback);
    }

    public static void writeMp3Tags(String in, String out, String coverPath,
                                    String author, String title, String album,
                                    String year, String comment, TaskCallback callback) {
        new Mp3TagWriteTask(in, out, coverPath, author, title,
                album, year, comment, callback);
    }

    /**
     * @param in       in
     * @param out      out
     * @param callback c
     */
    public static void extractAudio(String in, String out, TaskCallback callback) {
        new ExtractAudio(in, out, callback);
    }

    public static void changeAudioTempo(String in, String out, float tempo,
                                        TaskCallback callback) {
        new AudioTempo(in, out, tempo, callback);
    }

    public static void setAudioChannels(String in, String out, int mode,
                                       TaskCallback callback) {
        new AudioChannel(in, out, mode, callback);
    }

    public static void setAudioBitrate(String in, String out, float bitrate,
                                    TaskCallback callback) {
        new AudioBitrate(in, out, bitrate, callback);
    }

    public static void changeVideoSpeed(String in, String out, float speed,
                                       TaskCallback callback) {
        new VideoSpeed(in, out, speed, callback);
    }

    public static void mixWithMusic(String in, List<Mp3Info> mp3Infos, String cacheDir,
                                    String extraOptions, TaskCallback callback) {
        new MixAudioTracks(in, mp3Infos, cacheDir, extraOptions, callback);
    }

    /**
     * @param in  input url.
     * @param out output address
     * @param volume volume
     * @param speed speed
     * @param startMs startMs
     * @param fadeStart fadeStart
     * @param callback callback
     */
    public static void cutAudioWithVolumeAndSpeed(String in, String out, float volume, float speed,
                                       int startMs, int fadeStart, int fadeTime, int tail, int endMs,
                                       TaskCallback callback) {
        // This is the ten-argument AudioCutter constructor. cutAudio uses the five-argument
        // one.
        new AudioCutter(in, out, volume, speed, startMs, fadeStart, fadeTime, tail, endMs, callback);
    }

    /**
     * @param in     input url.
     * @param out    output address
     * @param startMs startMs
     * @param endMs  endMs
     * @param callback callback
     */
    public static void cutAudio(String in, String out, int startMs, int endMs,
                                   TaskCallback callback) {
        new AudioCutter(in, out, startMs, endMs, callback);
    }

    public static void trimVideo(String in, String out, int cutMode, float startSecond,
                                 float endSecond, TaskCallback callback) {
        new VideoTrimmer(in, out, cutMode, startSecond, endSecond, callback);
    }

    public static void extractAudioRange(String in, String out, float startSecond, float endSecond,
                                TaskCallback callback) {
        new AudioExtractor(in, out, startSecond, endSecond, callback);
    }

    public static void fadeAudio(String in, String out, int fadeIn,
                                          int fadeOutAt,
                                          int fadeOut, TaskCallback callback) {
        new AudioFadeTask(in, out, fadeIn, fadeOutAt, fadeOut, callback);
    }

    //生成一段空音频
    public static void generateSilence(float duration, String out, TaskCallback callback) {
        // SilenceGenerator replaces a duration at or below zero with 1 second.
        new SilenceGenerator(duration, out, callback);
    }

    /**
     * Returns milliseconds as reported by MediaPlayer. Returns 0 for a null or empty path and when
     * opening or preparing throws IOException.
     */
    private static long readDuration(String video_path) {
        long duration = 0;
        if (video_path == null) {
            return duration;
        }
        if (video_path.isEmpty()) {
            return duration;
        }

        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(video_path);
            // prepare() is the blocking form, so this waits until the file has been opened and
            // parsed.
            player.prepare();

            duration = player.getDuration();
            player.stop();

        } catch (IOException exp) {
        }
        // Every call creates its own player, so it is reset and released here whether or not
        // prepare succeeded.
        player.reset();
        player.release();
        return duration;
    }

    /**
     * 生成音波
     *
     * @param in       input
     * @param out      output
     * @param width    width
     * @param height   height
     * @param callback callback
     */
    public static void generateWaveform(String in, String out, int width,
                                        int height, TaskCallback callback) {
        new WaveformImage(in, out, width, height, callback);
    }

    public static int getDuration(String video_path) {
        if (video_path == null || "".equals(video_path))
            return 0;

        int duration = 0;

        // The long is cast to int. Milliseconds fit up to 2147483647, about 24.8 days.
        duration = (int) readDuration(video_path);

        return duration;
    }

    /**
     * 把视频逐帧分解截取成图片
     *
     * @param in       input
     * @param out      output
     * @param callback callback
     */
    public static void extractImageFrames(String in, String out, TaskCallback callback) {
        new FrameExtractor(in, out, callback);
    }

    // 将gif输入转换为输出文件
    public static void makeGif(String in, String out, TaskCallback callback) {
        new GifMaker(in, out, callback);
    }

    /**
     * 视频区域裁剪
     *
     * @param in       input
     * @param out      output
     * @param crop         crop参数
     * @param filterPrefix crop之前的滤镜前缀
     * @param callback     callback
     */
    public static void cropVideoRegion(String in, String out, String crop, String filterPrefix,
                                       TaskCallback callback) {
        new VideoCrop2(in, out, crop, filterPrefix, callback);
    }

    public static void runWithOptions(String in, String out, String options,
                                    TaskCallback callback) {
        new CommandTask(in, out, options, callback);
    }

    public static void scaleVideo(String in, String out, String size,
                                     String scaleFilter, TaskCallback callback) {
        new ScaleTask(in, out, size, scaleFilter, callback);
    }
}
