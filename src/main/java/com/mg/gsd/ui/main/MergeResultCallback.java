/*
 * Finishes a delete-mode render after the segments are merged: on success it strips the extension
 * from outputPath, clears the temporary files, then plays the result or counts and saves it, and
 * marks the render reusable; on code 255 or another failure it clears processed, and only the
 * failure shows a warning. After any outcome it dismisses loading and deletes a temporary WAV.
 */
package com.mg.gsd.ui.main;

import android.util.Log;

import app.util.CommonHelper;
import app.file.util.AnalyticsHelper;
import app.media.ffmpeg.MediaTasks;
import app.util2.FileUtils;
import app.util2.SpUtils;

public class MergeResultCallback implements MediaTasks.TaskCallback {
    private final MergeAudiosCallback mergeAudios;

    public MergeResultCallback(MergeAudiosCallback mergeAudios) {
        this.mergeAudios = mergeAudios;
    }

    @Override
    public void onResult(int returnCode, String executeOutput) {

        Log.d(AudioCutActivity2.getTag(), "mergeAudios2 returnCode=" + returnCode + "executeOutput=" + executeOutput);
        AnalyticsHelper.trackEventWithLabel(mergeAudios.activity, "HuaWeiErr", AudioCutActivity2.getTag() + "cmdResult returnCode: " + returnCode);
        if (returnCode == 0) {
            // The result is moved to the path without its extension, and that path becomes the
            // activity's outputPath.
            FileUtils.moveFile(mergeAudios.activity.outputPath, FileUtils.removeExtension(mergeAudios.activity.outputPath));
            mergeAudios.activity.outputPath = FileUtils.removeExtension(mergeAudios.activity.outputPath);

            // Deletes the silence track and blanks segment paths on the activity.
            AudioCutActivity2.cleanTempFile(mergeAudios.activity);
            if (mergeAudios.playResult) {
                mergeAudios.activity.playerManager.playPath(mergeAudios.activity.outputPath);
            } else {
                mergeAudios.activity.usageCount++;
                SpUtils.put(mergeAudios.activity, AudioCutActivity2.getTag(), mergeAudios.activity.usageCount);
                mergeAudios.activity.switchToWorkAudio();
            }
            mergeAudios.activity.processed = true;
        } else if (returnCode == 255) {//取消
            mergeAudios.activity.processed = false;
        } else {
            mergeAudios.activity.processed = false;
            mergeAudios.activity.showWarningToast("操作失败，文件不支持或已损坏");
        }

        mergeAudios.activity.dismissLoading();
        // sourcePath is the converted WAV only when sourceConverted is set; otherwise the original
        // file is kept.
        if (mergeAudios.activity.sourceConverted) {
            FileUtils.deleteIfExists(mergeAudios.activity.sourcePath);
        }
    }

    @Override
    public void onProgress(int progress) {
        CommonHelper.logDebug("progress=", progress, AudioCutActivity2.getTag());
    }
}
