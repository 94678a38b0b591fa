/*
 * Handles the result of building the silence track in delete mode: on success it merges the
 * activity's segments over that silence into outputPath and passes on to MergeResultCallback; on
 * code 255 or another failure it clears processed and dismisses loading, and only the failure
 * shows a warning.
 */
package com.mg.gsd.ui.main;

import app.config2.StoragePaths;
import app.media.ffmpeg.MediaTasks;

public class MergeAudiosCallback implements MediaTasks.TaskCallback {
    final AudioCutActivity2 activity;
    /**
     * Decides whether the merged result is played or saved.
     */
    final boolean playResult;

    public MergeAudiosCallback(AudioCutActivity2 activity, boolean playResult) {
        this.activity = activity;
        this.playResult = playResult;
    }

    @Override
    public void onResult(int returnCode, String executeOutput) {
        if (returnCode == 0) {
            MediaTasks.applyVideoOperations(activity.tempFilePath,
                    AudioCutActivity2.getSegments(activity),
                    StoragePaths.getTmpPath(),
                    activity.outputPath,
                    new MergeResultCallback(MergeAudiosCallback.this));
        } else if (returnCode == 255) {//取消
            activity.processed = false;
            activity.dismissLoading();
        } else {
            activity.processed = false;
            activity.showWarningToast("操作失败，文件不支持或已损坏");
            activity.dismissLoading();
        }
    }

    @Override
    public void onProgress(int progress) {
    }


}
