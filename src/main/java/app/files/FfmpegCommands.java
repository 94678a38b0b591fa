package app.files;

/**
 * Command lines that screens build themselves and hand to MediaTasks.runCommand.
 */
public class FfmpegCommands {
    /**
     * Same shape as FfmpegCommandTask's overlay command: the picture, captured at the video's size,
     * is laid over the video from the top-left corner; the audio is copied.
     */
    public static final String WATERMARK_FORMAT = "-i \"%s\" -i \"%s\" -filter_complex \"[0:v][1:v]overlay=0:0\" -b:v 6M -codec:a copy \"%s\"";

    public static String buildWatermarkCommand(String videoPath, String imagePath, String outputPath) {
        return String.format(WATERMARK_FORMAT, videoPath, imagePath, outputPath);
    }
}
