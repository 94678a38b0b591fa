package app.media.ffmpeg;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import app.media.ffmpeg.MediaTasks.TaskCallback;

public class VideoCrop2 extends FfmpegTask {
    /**
     * filterPrefix is pasted directly before "crop=", so it must be empty or end with a comma. For
     * example, "scale=720:-2," with crop "480:480:0:0" gives -vf scale=720:-2,crop=480:480:0:0.
     */
    public String commandFormat = "-i %s -vf %scrop=%s %s";
    private String sourcePath, targetPath;

    // -vf crop=在这里输入剪切的窗口类型
    public VideoCrop2(String in, final String out, String crop, String filterPrefix,
               TaskCallback callback) {
        sourcePath = in;
        targetPath = out;
        this.callback = callback;
        // filterPrefix fills the second %s and crop the third, which is the reverse of the constructor
        // order.
        command = String.format(commandFormat, in, filterPrefix, crop, out);
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long seq_id, int return_code) {
                TaskCallback callback = VideoCrop2.this.callback;
                if (return_code == Config.RETURN_CODE_SUCCESS) {
                    if (callback != null) {
                        callback.onResult(return_code, "已完成！");
                    }
                }
                else if (return_code == Config.RETURN_CODE_CANCEL) {
                    if (callback != null) {
                        callback.onResult(return_code, "已取消！");
                    }
                }
                else {
                    if (callback != null) {
                        callback.onResult(return_code, "执行失败，失败码：" + return_code);
                    }
                }
            }
        }
                         );
    }
}
