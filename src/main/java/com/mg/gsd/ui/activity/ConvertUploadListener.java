/*
 * Handles the server's answer to the PDF conversion started by ConvertListener, reusing that
 * listener's activity, shared Message and source path. Both error callbacks post what -1 with the
 * text. Success stores the result URL on the activity's worksFile, saves it with insertOrReplace
 * and starts the download, which later posts what 200.
 */
package com.mg.gsd.ui.activity;

import app.convert.ConvertApi;
import app.db.DbManager;
import app.util2.FileUtils;

public class ConvertUploadListener implements ConvertApi.ConvertListener {

    public final ConvertListener listener;

    public ConvertUploadListener(ConvertListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(String message) {
        if (listener.activity.handler != null) {
            // Only this transport-error path deletes the local source file; onApiError leaves it
            // in place.
            FileUtils.deleteFileByPath(listener.path);
            listener.message.obj = message;
            listener.message.what = -1;
            listener.activity.handler.sendMessage(listener.message);
        }
    }

    @Override
    public void onApiError(String errorCode, String errorMessage) {
        if (listener.activity.handler != null) {
            listener.message.obj = errorMessage;
            listener.message.what = -1;
            listener.activity.handler.sendMessage(listener.message);
        }
    }

    @Override
    public void onSuccess(String fileUrl) {
        StartProcessingActivity.getWorksFile(listener.activity).setResultUrl(fileUrl);
        DbManager.getInstance().getWorksFileDao().insertOrReplace(StartProcessingActivity.getWorksFile(listener.activity));
        // worksFile was set by ConvertListener before conversion began, so it is non-null here.
        StartProcessingActivity.downloadFileFrom(listener.activity, listener.activity.handler, listener.message, fileUrl, StartProcessingActivity.getWorksFile(listener.activity));
    }
}
