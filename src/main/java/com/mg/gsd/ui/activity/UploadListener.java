/*
 * Receives the upload result for a key 0 run started by StartProcessingActivity.convertRemote. It
 * then starts ConvertApi.convertDocument on the uploaded URL, with an UploadResultListener that
 * wraps this object. On success it stores the upload URL and status 2 on the source row and
 * settles the activity's worksFile. On failure it posts the run's Message with what -1 to the
 * activity handler. Upload progress feeds the progress bar as step 0.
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

public class UploadListener implements UploadProgressListener {

    /**
     * Public so UploadResultListener can reach the activity, its handler and the run's Message.
     */
    public final StartProcessingActivity activity;
    public final WorksFileBean fileBean;
    public final Message message;

    public UploadListener(StartProcessingActivity activity, WorksFileBean fileBean, Message message) {
        this.activity = activity;
        this.fileBean = fileBean;
        this.message = message;
    }

    @Override
    public void onUploadResult(boolean isSuccess, String errorInfo, String url) {

        if (isSuccess) {
            WorksFileBean worksFileBean = DbManager.getInstance().getWorksFileDao().queryBuilder().where(WorksFileBeanDao.Properties.FileId.eq(fileBean.getFileId())).unique();
            worksFileBean.setUploadUrl(url);
            worksFileBean.setStatus(2);
            DbManager.getInstance().getWorksFileDao().update(worksFileBean);
            String categories = ConvertUtils.getOutputExtension(StartProcessingActivity.getType(activity));
            String format = ConvertUtils.getFileExtension(StartProcessingActivity.getType(activity));
            // The new output name is the display name's base plus a dot and the target format,
            // e.g. base notes and format docx give notes.docx.
            String newFileName = FileHandleUtils.getFileNameWithoutSuffix(worksFileBean.getDisplayName()) + "." + format;
            // When the activity already holds a named worksFile, the stored row with that name is
            // preferred, so repeated attempts keep one record. A missing name or missing row falls
            // back to a fresh bean.
            if (StartProcessingActivity.getWorksFile(activity) == null || TextUtils.isEmpty(StartProcessingActivity.getWorksFile(activity).getFileName())) {
                StartProcessingActivity.setWorksFile(activity, FileHandleUtils.buildFileBeanNamed(format, newFileName));
            } else {
                WorksFileBean storedFile = DbManager.getInstance().getWorksFileDao().queryBuilder().where(WorksFileBeanDao.Properties.FileName.eq(StartProcessingActivity.getWorksFile(activity).getFileName())).unique();
                if (storedFile != null) {
                    StartProcessingActivity.setWorksFile(activity, storedFile);
                } else {
                    StartProcessingActivity.setWorksFile(activity, FileHandleUtils.buildFileBeanNamed(format, newFileName));
                }
            }
            ConvertApi.convertDocument(url, categories, new UploadResultListener(this));

        } else {
            // Skipped after onDestroy has nulled the handler.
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
        // Fraction times 100, truncated: 0.999 shows as 99.
        StartProcessingActivity.postProgress(activity, (int) (progress * 100), 0);
    }

}
