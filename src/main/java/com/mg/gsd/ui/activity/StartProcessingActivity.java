/*
 * Runs one conversion job chosen by the intent extras key and type. Selected files are uploaded
 * through CloudUploader and converted by ConvertApi, and the result is downloaded into
 * AppConstants.pathDefaultSave, with each stage recorded in the WorksFileBean table. Key 0 and key
 * 1 handle one file and delegate their callbacks to UploadListener and ConvertListener, which
 * reach private state through the static accessors. Key 2 with type 50 uploads all files in order,
 * submits the list and polls the task. Every path reports through one Message per run posted to
 * handler: what 200 for success, -1 for failure.
 */
package com.mg.gsd.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.mg.biz.db.entities.WorksFileBean;
import com.mg.biz.db.entities.WorksFileBeanDao;
import com.mg.gsd.R;

import ad.report.AppConstants;
import app.convert.CloudUploader;
import app.convert.ConvertApi;
import app.convert.ConvertUtils;
import app.convert.UploadProgressListener;
import app.db.DbManager;
import app.media.data.MediaItem;
import app.billing.TextHolder;
import app.file.util.FileHandleUtils;
import app.util2.FileUtils;
import app.dialog.DialogHelper;
import com.hwangjr.rxbus.RxBus;
import app.util2.ArrayUtils;
import app.util2.SpUtils;
import app.base.DialogBuilder;
import app.mixin.AnimStyles;
import app.log.core.Logger;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

public class StartProcessingActivity extends PdfAppActivity {

    /**
     * Running count of confirmed conversions, loaded from SpUtils in initView and written back
     * when the rename dialog is confirmed.
     */
    public int importCount = 0;

    private int progress = 0;
    private static final String TAG = "StartProcessingActivity";
    private TextView fileNameView;
    private TextView fileSizeView;
    private TextView hitView;
    private TextView progressPercentView;
    private ProgressBar progressBar;
    private Button okButton;
    private String title = null;
    /**
     * Main-thread handler that receives the run's single Message: what 200 means the output was
     * downloaded, and any other value is a failure whose obj carries the error text. onDestroy
     * clears and nulls it, which is why every sender checks for null first.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                // Batch runs (key 2) and type 1 end with a toast and close. Other runs offer the
                // rename dialog for currentFile, which downloadFile set just before posting what
                // 200.
                if (key == 2 || type == 1) {
                    Toast.makeText(StartProcessingActivity.this, "", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    DialogHelper.showRenameDialogWithName(StartProcessingActivity.this, currentFile, true, "", new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {

                            // Pre-increment stores the new count: with importCount 3, the value 4
                            // is saved and kept in the field.
                            SpUtils.put(StartProcessingActivity.this, "ImportFileBaseActivity", ++importCount);
                            Intent intent = new Intent();
                            intent.setAction("com.mg.gsd.switch_work_pdf");
                            sendBroadcast(intent);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });

                    hitView.setText("");
                    okButton.setOnClickListener(v -> {
                    });
                }
            } else {
                // Records a failure flag under TAG plus key plus type; key 0 and type 3 give the
                // key StartProcessingActivity03. The button is then rebound to retry with the
                // first file.
                SpUtils.put(StartProcessingActivity.this, TAG + key + type, 1);
                Logger.e(TAG + key + type + "制作失败 存储试用次数：" + 1);
                hitView.setText("");
                okButton.setOnClickListener(v -> onConvertClick(worksFiles.get(0), v));
                Toast.makeText(StartProcessingActivity.this, msg.obj + "", Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Files from the intent list; initData closes the screen when it is null or empty, so later
     * code can read index 0.
     */
    private ArrayList<WorksFileBean> worksFiles;
    /**
     * Describes the downloaded output; it is built when the download completes and handed to the
     * rename dialog.
     */
    private MediaItem currentFile;
    /**
     * Upload URLs collected by convertNext in file order and submitted together once every file is
     * uploaded.
     */
    private ArrayList<String>pathList = new ArrayList<>();
    /**
     * Intent extras that select the path in convertByKey; -1 when absent.
     */
    private int key = -1,type = -1;

    /**
     * Output record for the current run, shared with the listener classes through getWorksFile and
     * setWorksFile. A non-null value with a file name makes the next attempt look up the stored
     * row instead of building a new bean.
     */
    private WorksFileBean worksFile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_processing;
    }

    @Override
    public void initView() {
        importCount = (int) SpUtils.get(this, "ImportFileBaseActivity", 0);
        findViewById(R.id.btn_cancel).setOnClickListener(this::onFinishClick);
        fileNameView = (TextView) findViewById(R.id.tv_file_name);
        fileSizeView = (TextView) findViewById(R.id.tv_file_size);
        hitView = (TextView) findViewById(R.id.tv_hit);
        progressPercentView = (TextView) findViewById(R.id.tv_progress_percentage);
        progressBar = (ProgressBar) findViewById(R.id.update_progress);
        okButton = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    public void initData() {
        title = getIntent().getStringExtra("title");
        worksFiles = getIntent().getParcelableArrayListExtra("list");
        key = getIntent().getIntExtra("key", -1);
        type = getIntent().getIntExtra("type", -1);
        this.setTitle(title);
        // Without at least one file there is nothing to convert, so the screen shows an error and
        // closes before the file views are filled.
        if (worksFiles == null || worksFiles.size() < 1) {
            showMessageText("数据有误，请重新选择文件");
            finish();
            return;
        }

        WorksFileBean worksFileBean = worksFiles.get(0);
        fileNameView.setText(worksFileBean.getFileName());
        fileSizeView.setText(Formatter.formatFileSize(this, worksFileBean.getFileSize()));
        Log.e("#################", "worksFileBean==" + ArrayUtils.toJson(worksFileBean));

        // At first the button restarts the conversion. Each conversion path then rebinds it to a
        // please-wait tip while running, and a failure rebinds it back to retry.
        okButton.setOnClickListener(v -> onConvertClick(worksFileBean, v));

        // Conversion starts as soon as the data is loaded; the button matters only for a retry.
        dispatchConvert(worksFileBean);
    }

    /**
     * 根据标志来处理转换
     */
    private void dispatchConvert(WorksFileBean worksFileBean) {
        convertByKey(worksFileBean);
    }

    /**
     * 按 key 分别处理
     */
    private void convertByKey(WorksFileBean worksFileBean) {
        // Key 0 ends in ConvertApi.convertDocument, key 1 ends in ConvertApi.convertPdf, and key 2
        // is a multi-file job whose type picks the handling. Any other key, including the -1
        // default, starts nothing.
        switch (key) {
            case 0:

                convertRemote(worksFileBean);
                break;
            case 1:

                convertDirect(worksFileBean);
                break;
            case 2:
                switch (type) {
                    case 50:

                        convertAll();
                        break;
                    // Types 51, 54 and 55 are accepted but start no work here.
                    case 51:
                    case 54:
                    case 55:
                        break;
                    default:
                        showMessageText("");
                        break;

                }
                break;
        }
    }

    /**
     * Rebinds the button to a wait tip, resets progress to 0 and starts the upload. The new
     * Message belongs to this run and travels through every later callback until one of them posts
     * it.
     */
    private void convertRemote(WorksFileBean worksFileBean) {
        okButton.setText("");
        okButton.setOnClickListener(this::onWaitingTipClick);
        progress = 0;
        updateProgress(0, 0);
        Message message = new Message();
        String filePath = FileHandleUtils.getFilePath(worksFileBean);
        String fileExtension = FileHandleUtils.getFileExtension(filePath);
        String fileName = FileHandleUtils.getFileNameWithoutSuffix(worksFileBean.getFileName());

        CloudUploader.getInstance(this)
                .upload(filePath, fileName, fileExtension, new UploadListener(this, worksFileBean, message));

    }

    private void convertDirect(WorksFileBean worksFileBean) {
        okButton.setText("");
        okButton.setOnClickListener(this::onWaitingTapClick);
        progress = 0;
        updateProgress(0, 0);
        Message message = new Message();
        String filePath = FileHandleUtils.getFilePath(worksFileBean);
        String fileExtension = FileHandleUtils.getFileExtension(filePath);
        String fileName = FileHandleUtils.getFileNameWithoutSuffix(worksFileBean.getFileName());
        Log.e("#################", "filePath==" + filePath);
        Log.e("#################", "extension==" + fileExtension);
        Log.e("#################", "fileName==" + fileName);
        // The file path is passed too, so ConvertUploadListener can delete the local file if
        // conversion fails.
        CloudUploader.getInstance(this).upload(filePath, fileName, fileExtension, new ConvertListener(this, worksFileBean, message, filePath));

    }

    private void convertAll() {
        convertNext(0);
    }

    /**
     * Uploads worksFiles one at a time, recursing from each upload's success callback, so the URLs
     * land in pathList in list order. Once index reaches the size, the list is submitted. With
     * three files, convertNext(0), (1) and (2) each upload one file, then convertNext(3) submits
     * three URLs.
     */
    private void convertNext(int index) {
        if (worksFiles.size() <= index) {
            Message message = new Message();
            String categories = ConvertUtils.getOutputExtension(type);
            String format = ConvertUtils.getFileExtension(type);
            // As in the single-file listeners, an existing worksFile name is looked up so a retry
            // reuses the stored row; otherwise a new bean is built for the output format.
            if (worksFile == null || TextUtils.isEmpty(worksFile.getFileName())) {
                worksFile = FileHandleUtils.buildFileBean(format);
            } else {
                WorksFileBean storedFile = DbManager.getInstance().getWorksFileDao().queryBuilder().where(WorksFileBeanDao.Properties.FileName.eq(worksFile.getFileName())).unique();
                if (storedFile != null) {
                    worksFile = storedFile;
                } else {
                    worksFile = FileHandleUtils.buildFileBean(format);
                }
            }

            ConvertApi.submitFileList(type, pathList, categories, new ConvertApi.ConvertListener() {
                @Override
                public void onError(String msg) {
                    if (handler != null) {
                        message.obj = msg;
                        message.what = -1;
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onApiError(String errorCode, String errorMessage) {
                    if (handler != null) {
                        message.obj = errorMessage;
                        message.what = -1;
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onSuccess(String fileUrl) {
                    // Status 1 and the remote URL are saved before polling starts, so the row is
                    // stored even if a later query fails.
                    worksFile.setRemoteUrl(fileUrl);
                    worksFile.setStatus(1);
                    DbManager.getInstance().getWorksFileDao().insertOrReplace(worksFile);

                    queryProgress(fileUrl, worksFile, handler, message);

                }
            });

        } else {
            // Only the first step resets state. Clearing pathList here keeps a retry, which
            // restarts at index 0, from carrying URLs of an earlier attempt.
            if (index == 0) {
                pathList.clear();
                okButton.setText("");
                okButton.setOnClickListener(this::onBusyClick);
                progress = 0;
                updateProgress(0, 0);
            }

            WorksFileBean fileBean = worksFiles.get(index);
            final String filePath = FileHandleUtils.getFilePath(fileBean);
            String fileExtension = FileHandleUtils.getFileExtension(filePath);
            String fileName = FileHandleUtils.getFileNameWithoutSuffix(fileBean.getFileName());
            CloudUploader.getInstance(this)
                    .upload(filePath, fileName, fileExtension, new UploadProgressListener() {
                        @Override
                        public void onUploadProgress(float progress) {
                            // Batch upload progress is only logged; the bar stays at 0 until
                            // polling reports step 1.
                            Log.d("dddd", index + "" + progress);

                        }


                        @Override
                        public void onUploadResult(boolean isSuccess, String errorInfo, String url) {
                            if (isSuccess) {
                                Log.d("dddd", index + "" + url);
                                WorksFileBean worksFileBean =  DbManager.getInstance().getWorksFileDao().queryBuilder().where(WorksFileBeanDao.Properties.FileId.eq(fileBean.getFileId())).unique();
                                worksFileBean.setUploadUrl(url);
                                worksFileBean.setStatus(2);
                                DbManager.getInstance().getWorksFileDao().update(worksFileBean);
                                pathList.add(url);
                                // The next upload starts only after this one succeeded, which
                                // keeps the uploads serial.
                                convertNext(index + 1);

                            } else {
                                // A failed upload ends the chain without posting to handler. The
                                // button is rebound so a tap restarts the whole batch from the
                                // first file.
                                showMessageText("");
                                okButton.setOnClickListener(v -> onConvertClick(worksFiles.get(0), v));
                            }
                        }


                    });
        }

    }

    /**
     * Bound to the button during a key 2 batch, so taps show a please-wait message instead of
     * starting another batch.
     */
    public void onBusyClick(View view) {
        showMessageText("正在转换，请耐心等待");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages and nulling the field makes late network callbacks skip their
        // posts, since each checks handler for null.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void openFile(WorksFileBean worksFileBean) {

        if (currentFile != null) {
            String format = currentFile.getFormat();
            String type = "";
            switch (format) {
                case ".txt":
                    type = "";
                    break;
                case ".pdf":
                    type = "";
                    break;
                case ".doc":
                    type = "";
                    break;
                case ".jpeg":
                    type = "";
                    break;
                case ".docx":
                    type = "";
                    break;
                case ".xlsx":
                    type = "";
                    break;
                case ".xls":
                    type = "";
                    break;
                case ".ppt":
                    type = "";
                    break;
                case ".pptx":
                    type = "";
                    break;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);

            Uri uri = FileProvider.getUriForFile(StartProcessingActivity.this, "com.mg.gsd" + ".fileprovider", new File(currentFile.getFullPath()));
            getApplicationContext().grantUriPermission("packageName", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, type);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(intent);
        }


    }

    /**
     * These static accessors give the separate listener classes access to the private type and
     * worksFile fields.
     */
    public static int getType(StartProcessingActivity activity) {
        return activity.type;
    }

    public static WorksFileBean getWorksFile(StartProcessingActivity activity) {
        return activity.worksFile;
    }

    public static WorksFileBean setWorksFile(StartProcessingActivity activity, WorksFileBean worksFile) {
        activity.worksFile = worksFile;
        return worksFile;
    }

    /**
     * Goes through updateProgress, which posts the view work to the UI thread, so listener
     * callbacks can call it directly.
     */
    public static void postProgress(StartProcessingActivity activity, int progress, int step) {
        activity.updateProgress(progress, step);
    }

    public static void downloadFileFrom(StartProcessingActivity activity, Handler handler, Message message, String fileUrl, WorksFileBean worksFileBean) {
        activity.downloadFile(handler,message, fileUrl, worksFileBean);
    }

    /**
     * Asks the server for the status of the submitted batch. Each answer goes to a new
     * QueryProgressConvertListener that holds the same handler, Message, URL and bean.
     */
    private void queryProgress(String fileUrl, WorksFileBean worksFileBean, Handler resultHandler, Message resultMessage) {
        ConvertApi.queryTaskStatus(fileUrl, new QueryProgressConvertListener(resultHandler, resultMessage, fileUrl, worksFileBean));
    }

    /**
     * Callback for one status query. Progress moves the bar as step 1, error code Doing schedules
     * another query, success stores the result URL and downloads it, and any other error ends the
     * run with what -1.
     */
    private class QueryProgressConvertListener implements ConvertApi.ConvertListener{

        private final Handler resultHandler;
        private final Message resultMessage;
        private final String fileUrl;
        private final WorksFileBean worksFileBean;

        public QueryProgressConvertListener(Handler handler, Message message, String fileUrl, WorksFileBean worksFileBean) {
            this.resultHandler = handler;
            this.resultMessage = message;
            this.fileUrl = fileUrl;
            this.worksFileBean = worksFileBean;
        }

        @Override
        public void onProgress(double fraction) {
            updateProgress((int) (fraction * 100), 1);
        }
        @Override
        public void onError(String msg) {
            if (resultHandler != null) {
                resultMessage.obj = msg;
                resultMessage.what = -1;
                resultHandler.sendMessage(resultMessage);
            }
        }

        @Override
        public void onApiError(String errorCode, String errorMessage) {
            // Each repeat builds a fresh listener through queryProgress. Polling continues every
            // 3000 ms until the server returns success or a different error code.
            if ("Doing".equals(errorCode)) {
                // task still running on the server: poll again later
                StartProcessingActivity.this.postDelayed(() -> queryProgress(fileUrl, worksFileBean, resultHandler, resultMessage), 3000L);
            } else {
                if (resultHandler != null) {
                    resultMessage.obj = errorMessage;
                    resultMessage.what = -1;
                    resultHandler.sendMessage(resultMessage);
                }
            }
        }

        @Override
        public void onSuccess(String resultUrl) {
            // The result URL is saved before the download, so the row keeps it even if the
            // download fails.
            worksFileBean.setResultUrl(resultUrl);
            DbManager.getInstance().getWorksFileDao().insertOrReplace(worksFileBean);
            downloadFile(resultHandler, resultMessage, resultUrl, worksFileBean);
        }

    }

    /**
     * Downloads fileUrl into AppConstants.pathDefaultSave under the bean's file name, reporting
     * progress as step 2. Completion records the file length and status 2, builds currentFile for
     * the rename dialog and posts what 200. A download error or a malformed URL posts what -1 with
     * empty text.
     */
    private void downloadFile(Handler resultHandler, Message resultMessage, String fileUrl, WorksFileBean worksFileBean) {
        try {
            ConvertApi.downloadFile(new URL(fileUrl), AppConstants.pathDefaultSave, worksFileBean.getFileName(), new ConvertApi.DownloadListener() {
                @Override
                public void onProgress(int progress) {
                    updateProgress(progress, 2);
                }

                @Override
                public void onComplete(File file) {
                    // Sets the bar to 100 on completion, whatever the last reported progress was.
                    updateProgress(100, 2);
                    worksFileBean.setFileLength(file.length());
                    worksFileBean.setStatus(2);
                    DbManager.getInstance().getWorksFileDao().insertOrReplace(worksFileBean);
                    currentFile = new MediaItem();
                    currentFile.setName(FileUtils.getFileNameWithoutExtension(worksFileBean.getFileName()));
                    currentFile.setFormat("." + FileUtils.getExtension(worksFileBean.getFileName()));
                    currentFile.setType(4);
                    currentFile.setPath(AppConstants.pathDefaultSave + "/");
                    currentFile.setAction(38);

                    if (resultHandler != null) {
                        resultMessage.what = 200;
                        resultMessage.obj = worksFileBean;
                        resultHandler.sendMessage(resultMessage);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (resultHandler != null) {
                        resultMessage.obj = "";
                        resultMessage.what = -1;
                        resultHandler.sendMessage(resultMessage);
                    }
                }
            });
        } catch (Exception e) {
            if (resultHandler != null) {
                resultMessage.obj = "";
                resultMessage.what = -1;
                resultHandler.sendMessage(resultMessage);
            }
        }
    }

    /**
     * Retry entry: re-runs the same key and type dispatch, so key 2 restarts the batch from index
     * 0.
     */
    private void onConvertClick(WorksFileBean worksFileBean, View view) {
        dispatchConvert(worksFileBean);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void showBusyTip(View view) {
        showMessageText("正在转换，请耐心等待");
    }

    private void onPendingTap(View view) {
        showMessageText("正在转换，请耐心等待");
    }

    private void onWaitingClick(View view) {
        showMessageText("正在转换，请耐心等待");
    }

    /**
     * View updates go through runOnUiThread because callers include upload and network callbacks
     * that may run off the main thread.
     */
    private void updateProgress(int progress, int step) {
        runOnUiThread(() -> setProgressText(step, progress));
    }

    /**
     * Step picks the hint text: 0 comes from upload progress, 1 from server polling and 2 from the
     * download. The bar and percent text show progress, e.g. 37 displays as 37%.
     */
    private void setProgressText(int step, int progress) {
        switch (step) {
            case 0:
                hitView.setText("");
                break;
            case 1:
                hitView.setText("");
                break;
            case 2:
                hitView.setText("");
                break;
        }
        progressBar.setProgress(progress);
        progressPercentView.setText(progress + "%");
    }

    private void showSuccessPopup(WorksFileBean worksFileBean) {
        RxBus.get().post("refresh", new TextHolder("RXBUS_WORK"));

        new DialogBuilder.BaseDialogBuilder<>(this)
                .setLayout(R.layout.popup_view_file_switch_success)
                .setCancelable(false)
                .setAnimStyle(AnimStyles.NONE)
                .setOnClickListener(R.id.switch_close_iv, this::onPopupClose)
                .setOnClickListener(R.id.switch_look_file_btn, this::onPopupOpenFile)
                .setOnClickListener(R.id.switch_share_file_btn, this::onDialogDismiss)
                .show();
    }

    private void onPopupClose(DialogBuilder dialogBuilder, View view) {
        dialogBuilder.dismiss();
        RxBus.get().post("refresh", new TextHolder("RXBUS_WORK"));
        finish();
    }

    private void onPopupOpenFile(DialogBuilder dialogBuilder, View view) {
        dialogBuilder.dismiss();
        RxBus.get().post("refresh", new TextHolder("RXBUS_WORK"));
        Intent intent = new Intent();
        intent.setAction("com.mg.gsd.switch_work_pdf");
        sendBroadcast(intent);
        finish();
    }

    private void onPopupDismiss(DialogBuilder dialogBuilder, View view) {
        dialogBuilder.dismiss();
        finish();
    }

    /**
     * Bound to the button during a key 0 run, so taps show a please-wait message instead of
     * starting a second conversion.
     */
    public void onWaitingTipClick(View view) {
        showMessageText("正在转换，请耐心等待");
    }

    /**
     * Same wait tip, bound during a key 1 run.
     */
    public void onWaitingTapClick(View view) {
        showMessageText("正在转换，请耐心等待");
    }

    /**
     * Cancel button handler; it closes the screen without touching any running upload.
     */
    public void onFinishClick(View view) {
        finish();
    }

    public void onDialogDismiss(DialogBuilder dialogBuilder, View view) {
        dialogBuilder.dismiss();
        finish();
    }

    /**
     * Starts this screen with the extras initData reads (title, list, key, type), then finishes
     * the calling activity so back does not return to it. A null caller does nothing.
     */
    public static void
    launch(Activity activity, String title, ArrayList<WorksFileBean> worksFiles, int key, int type) {
        if (activity != null) {
            Intent intent = new Intent(activity, StartProcessingActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("list", worksFiles);
            intent.putExtra("key", key);
            intent.putExtra("type", type);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
