/*
 * Receives the result of uploading one local file for a key 1 run started by
 * StartProcessingActivity.convertDirect. It then passes the uploaded URL to ConvertApi.convertPdf,
 * with a ConvertUploadListener that wraps this object. On success it stores the upload URL and
 * status 2 on the source row and settles which output bean the activity's worksFile points to. On
 * failure it posts the run's shared Message to the activity handler with what set to -1. Upload
 * progress moves the activity's progress bar as step 0.
 */
package com.mg.gsd.ui.activity;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mg.biz.db.entities.WorksFileBean;
import com.mg.biz.db.entities.WorksFileBeanDao;

import app.convert.ConvertApi;
import app.convert.ConvertUtils;
import app.convert.UploadProgressListener;
import app.db.DbManager;
import app.file.util.FileHandleUtils;
import app.log.core.Logger;

public class ConvertListener implements UploadProgressListener {

    /**
     * Public so ConvertUploadListener can reach the activity's handler, the Message shared by the
     * whole run, and path, the local source file it deletes on a conversion error.
     */
    public final StartProcessingActivity activity;
    public final WorksFileBean fileBean;
    public final Message message;
    public final String path;

    public ConvertListener(StartProcessingActivity activity, WorksFileBean fileBean, Message message, String path) {
        this.activity = activity;
        this.fileBean = fileBean;
        this.message = message;
        this.path = path;
    }

    @Override
    public void onUploadResult(boolean isSuccess, String errorInfo, String url) {
        Logger.log("dddd", isSuccess + "  url=" + url + "  info=" + errorInfo);
        if (isSuccess) {
            // The source row is re-read by its file id, and that stored entity is the one updated
            // with the upload URL.
            WorksFileBean bean = DbManager.getInstance().getWorksFileDao().queryBuilder().where(WorksFileBeanDao.Properties.FileId.eq(fileBean.getFileId())).unique();
            bean.setUploadUrl(url);
            bean.setStatus(2);
            DbManager.getInstance().getWorksFileDao().update(bean);
            String category = ConvertUtils.getOutputExtension(StartProcessingActivity.getType(activity));
            String extension = ConvertUtils.getFileExtension(StartProcessingActivity.getType(activity));
            // The output name is the base from getFileNameWithoutSuffix joined to the extension
            // with a dot, e.g. base report and extension pdf give report.pdf.
            String saveName = FileHandleUtils.getFileNameWithoutSuffix(bean.getDisplayName()) + "." + extension;
            // When the activity already holds a worksFile with a name, as on a retry, the stored
            // row with that name is reused; with no name or no matching row, a fresh bean named
            // saveName is built.
            if (StartProcessingActivity.getWorksFile(activity) == null || TextUtils.isEmpty(StartProcessingActivity.getWorksFile(activity).getFileName())) {
                StartProcessingActivity.setWorksFile(activity, FileHandleUtils.buildFileBeanNamed(extension, saveName));
            } else {
                WorksFileBean storedFile = DbManager.getInstance().getWorksFileDao().queryBuilder().where(WorksFileBeanDao.Properties.FileName.eq(StartProcessingActivity.getWorksFile(activity).getFileName())).unique();
                if (storedFile != null) {
                    StartProcessingActivity.setWorksFile(activity, storedFile);
                } else {
                    StartProcessingActivity.setWorksFile(activity, FileHandleUtils.buildFileBeanNamed(extension, saveName));
                }
            }
            // Conversion uses the same type that chose category and extension, so the output bean
            // and the request agree.
            ConvertApi.convertPdf(StartProcessingActivity.getType(activity), url, category, new ConvertUploadListener(this));

        } else {
            // The handler is null once the activity is destroyed, so a late failure is dropped
            // instead of posted.
            if (activity.handler != null) {
                message.obj = errorInfo;
                message.what = -1;
                activity.handler.sendMessage(message);
            }
        }

    }


    @Override
    public void onUploadProgress(float progress) {
        Log.d("dddd", progress + "");
        // Progress is multiplied by 100 and truncated, so 0.375 shows as 37 under step 0.
        StartProcessingActivity.postProgress(activity, (int) (progress * 100), 0);
    }


}
