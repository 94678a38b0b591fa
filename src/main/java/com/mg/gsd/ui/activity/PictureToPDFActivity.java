/*
 * Lets the user gather images from the camera, the gallery picker or a work record passed in the
 * intent, shows them in a three-column grid, and turns them into one PDF through a remote
 * conversion service. A run is a chain of callbacks: startConvert checks access and permission,
 * convertAt uploads the images one at a time in list order, the collected upload URLs go out as
 * one conversion task, pollTask repeats status queries until the task ends, and downloadPdf saves
 * and records the file. mediaList backs both the grid and the upload order, and imagePaths holds
 * the upload URLs of the current run. Conversion and download outcomes reach messageHandler, which
 * closes the progress dialog on the main thread.
 */
package com.mg.gsd.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PreviewActivity;
import com.dmcbig.mediapicker.TakePhotoActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.PickerConfig;
import com.mg.biz.db.entities.WorksFileBean;
import com.mg.gsd.R;
import com.my.widget.layout.WrapRecyclerView;

import com.hwangjr.rxbus.RxBus;
import app.base.DialogBuilder;
import app.mixin.MainHandler;
import app.util2.SpUtils;
import widget.loading.LoadingDialog;
import ad.report.AppConstants;
import app.convert.BoolCallback;
import app.convert.CloudUploader;
import app.convert.ConvertApi;
import app.convert.ConvertUtils;
import app.convert.UploadProgressListener;
import app.db.DbManager;
import app.media.data.MediaItem;
import app.billing.TextHolder;
import ui.titlebar.TitleBarHelper;
import app.file.util.AppHelper;
import app.file.util.FileHandleUtils;
import app.util2.FileUtils;
import app.file.util.PermissionUtils;
import app.ui.adapter.PictureAdapter;
import app.dialog.MenuDialogs;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class PictureToPDFActivity extends PdfBaseActivity implements TitleBarHelper, MainHandler {

    /**
     * Also the SharedPreferences key under which trialCount is stored and reloaded.
     */
    private static final String TAG = PictureToPDFActivity.class.getSimpleName();
    /**
     * Static and public, and reassigned from the title string resource in each initView call.
     */
    public static String pageTitle = "";
    @BindView(R.id.save)
    public TextView addTextView;
    @BindView(R.id.picture_add_ll)
    public LinearLayout addLL;
    @BindView(R.id.picture_rv)
    public WrapRecyclerView recyclerView;
    private PictureAdapter adapter;
    private WorksFileBean inputWork;
    /**
     * The same list instance is handed to PictureAdapter, so any change here needs an adapter
     * notify call before the grid shows it.
     */
    private ArrayList<Media> mediaList = new ArrayList<>();
    /**
     * Upload URLs of the current run, in mediaList order; cleared when convertAt starts at
     * position 0.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    public LoadingDialog progressDialog = null;
    /**
     * Rebuilt in convertAt for each submission, then updated with task id, status, size and
     * download URL as the chain advances.
     */
    private WorksFileBean outputWork;
    /**
     * Bound to the main looper so results sent from network callbacks are handled on the UI
     * thread; what 200 means success and any other value means failure.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                progressDialog.dismiss();
                // 成功
                showMessageText("");
                // Tells RxBus subscribers of the "refresh" tag to reload before this screen
                // closes.
                RxBus.get().post("refresh", new TextHolder("RXBUS_WORK"));
                // Only success closes the screen; on failure the selection stays so the user can
                // try again.
                finish();
            } else {
                progressDialog.dismiss();
                // 失败
                showMessageText("");
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_to_pdf;
    }

    @Override
    public void initView() {
        applyStatusBar(findViewById(R.id.head_layout), true);
        pageTitle = getString(R.string.title_image_to_pdf);
        setTitleText(pageTitle);
        // Loaded with default 0; downloadPdf increments and saves it after each finished download.
        trialCount = (int) SpUtils.get(this, TAG, 0);
        addTextView.setText("");
        addTextView.setTextColor(ContextCompat.getColor(this, R.color.text_select));
        addTextView.setVisibility(View.VISIBLE);
        progressDialog = new LoadingDialog(this);
        initRecyclerView();
        addLL.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        inputWork = getIntent().getParcelableExtra("key");
        if(inputWork != null) {
            // Builds a picker-style Media from the work record, with its path prefixed as a file
            // URI and its long size cast to int; if that size is 0, the empty-file filter in
            // onActivityResult removes it on the next pick.
            Media media = new Media("file:///" + FileHandleUtils.getFilePath(inputWork), inputWork.getFileName(), 0, 1, (int)(inputWork.getFileSize()), 0, "");
            mediaList.add(media);
            adapter.notifyItemInserted(mediaList.size() - 1);
            addLL.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is used by both the gallery picker and the camera screen, so both
        // results land here.
        if (requestCode == 200 && resultCode == PickerConfig.RESULT_CODE) {
            mediaList.addAll(data.getParcelableArrayListExtra("select_result"));
            // drop empty files
            Iterator<Media> iterator = mediaList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().size == 0) {
                    iterator.remove();
                }
            }
            updateVisibility();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        if (requestCode == 100) {
            // Only the first result is checked; an empty array counts as denied.
            boolean grant = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (grant) {
                takePhoto();
            } else {
                showMessageText("\u8bf7\u5f00\u542f\u5e94\u7528\u62cd\u7167\u6743\u9650");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick({R.id.picture_switch_btn, R.id.picture_add, R.id.save})
    public void onViewClicked(View view) {
        // The save view and the add button both open the same source chooser.
        switch (view.getId()) {
            case R.id.save:
            case R.id.picture_add:
                showPickDialog();
                break;
            case R.id.picture_switch_btn:
                startConvert();
                break;
        }
    }

    private void showPickDialog() {
        ArrayList<String> dlgItem = new ArrayList<>();
        dlgItem.add("");
        dlgItem.add("");
        new MenuDialogs.MenuDialogBuilder(this).setItems(dlgItem).setOnItemClickListener(new MenuDialogs.MenuItemListener<String>() {
            @Override
            public void onCancel(DialogBuilder dialog) {

            }

            @Override
            public void onItemClick(DialogBuilder dialog, int position, String item) {
                // Positions follow the order the items were added: 0 opens the camera, 1 the
                // gallery picker.
                switch (position) {
                    case 0: {
                        takePhoto();
                        break;
                    }
                    case 1: {
                        pickPhotos();
                        break;
                    }
                }
            }
        }).show();
    }

    /**
     * Last link of the chain: saves the finished PDF under the PDF directory with the output
     * work's file name, records it in the database, and reports to messageHandler.
     */
    private void downloadPdf(Handler messageHandler, Message message, String downloadUrl, WorksFileBean outputWork) {

        // The catch covers a malformed URL and anything downloadFile throws before a callback
        // runs, and turns it into the same failure message.
        try {
            ConvertApi.downloadFile(new URL(downloadUrl), AppConstants.pdfDirPath, outputWork.getFileName(), new ConvertApi.DownloadListener() {
                @Override
                public void onProgress(int progress) {
                    // Stage 2 labels the text as download progress.
                    PictureToPDFActivity.this.postProgress(progress, 2);
                }

                @Override
                public void onComplete(File needDownloadFile) {
                    PictureToPDFActivity.this.postProgress(100, 2);
                    // The real size comes from the saved file, not from the server.
                    outputWork.setFileSize(needDownloadFile.length());
                    outputWork.setStatus(2);
                    MediaItem item = new MediaItem();
                    item.setName(FileUtils.removeExtension(outputWork.getFileName()));
                    item.setFormat("." + FileUtils.getFileExtension(outputWork.getFileName()));
                    item.setType(4);
                    item.setPath(AppConstants.pdfDirPath + "/");
                    item.setAction(38);
                    DbManager.getInstance().insertWork(item);
                    // Paired with the load in initView, so the count survives restarts.
                    trialCount++;
                    SpUtils.put(PictureToPDFActivity.this, TAG, trialCount);
                    //发广播，实时刷新
                    Intent intent = new Intent();
                    intent.setAction("com.mg.gsd.switch_work_pdf");
                    PictureToPDFActivity.this.sendBroadcast(intent);
                    // Reuses the Message passed down from convertAt, so the final outcome goes out
                    // on that object.
                    message.what = 200;
                    message.obj = outputWork;
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onError(Exception e) {
                    message.obj = "";
                    message.what = -1;
                    messageHandler.sendMessage(message);
                }
            });
        } catch (Exception e) {
            message.obj = "";
            message.what = -1;
            messageHandler.sendMessage(message);
            e.printStackTrace();
        }
    }

    /**
     * Produces one entry per mediaList item, so its length equals the list size; startConvert uses
     * it to refuse an empty selection.
     */
    private String[] getSelectedPaths() {
        ArrayList<String> mediaPaths = new ArrayList<>();
        for (Media media : mediaList) {
            mediaPaths.add(media.path);
        }
        return mediaPaths.toArray(new String[mediaList.size()]);
    }

    private void startConvert() {
        // accessAllowed is filled in by checkAccess; without access nothing is shown or uploaded.
        checkAccess();
        if (!accessAllowed)
            return;
        if (getSelectedPaths().length == 0) {
            showMessageText("\u60a8\u8fd8\u6ca1\u6709\u9009\u62e9\u56fe\u7247\u54e6~");
            return;
        }
        progressDialog.setMessage("").show();
        // Denial only closes the dialog; a grant starts the uploads from the first image.
        requestStoragePermission(new BoolCallback() {
            @Override
            public void onResult(Boolean value) {
                if (value) {
                    convertAt(0);
                } else {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Here downloadUrl is the task id returned on submission; the same Message and output work
     * travel through every retry.
     */
    private void pollTask(Handler messageHandler, Message message, String downloadUrl, WorksFileBean outputWork) {
        ConvertApi.queryTaskStatus(downloadUrl, new ConvertApi.ConvertListener() {
            @Override
            public void onProgress(double progress) {
                Log.d("dddd", "" + progress);
                // Converts the fraction to a percentage with truncation, e.g. 0.375 becomes 37.
                PictureToPDFActivity.this.postProgress((int) (progress * 100), 1);
            }

            @Override
            public void onSuccess(String downloadUrl) {
                outputWork.setDownloadUrl(downloadUrl);
                PictureToPDFActivity.this.downloadPdf(messageHandler, message, downloadUrl, outputWork);
            }

            @Override
            public void onError(String errorMsg) {
                message.obj = errorMsg;
                message.what = -1;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onApiError(String errorCode, String errorMessage) {
                // "Doing" means the task is still running, so the same query is scheduled again
                // after 3000 ms; any other API error code ends the run as a failure.
                if ("Doing".equals(errorCode)) {
                    // task still running, query again later
                    PictureToPDFActivity.this.postDelayed(() -> pollTask(messageHandler, message, downloadUrl, outputWork), 3000);
                } else {
                    message.obj = errorMessage;
                    message.what = -1;
                    messageHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Uploads mediaList[position] and calls itself with position + 1 only after that upload
     * succeeds, so uploads run one at a time and URLs keep list order. Once position reaches the
     * list size, the URLs are submitted. With three images: positions 0, 1 and 2 upload, then
     * convertAt(3) finds 3 <= 3 and submits three URLs.
     */
    private void convertAt(int position) {
        if (mediaList.size() <= position) {
            // 图片转pdf
            Message message = new Message();
            // Both the output extension and the file bean's extension come from conversion type
            // 30.
            String from = ConvertUtils.getOutputExtension(30);
            outputWork = FileHandleUtils.buildFileBean(ConvertUtils.getFileExtension(30));
            ConvertApi.submitFileList(30, imagePaths, from, new ConvertApi.ConvertListener() {
                @Override
                public void onError(String error) {
                    message.obj = error;
                    message.what = -1;
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onApiError(String errorCode, String errorMessage) {
                    message.obj = errorMessage;
                    message.what = -1;
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onSuccess(String outputUrl) {
                    // The value returned on submission is kept as the task id and is what pollTask
                    // queries.
                    outputWork.setTaskId(outputUrl);
                    outputWork.setStatus(1);
                    pollTask(messageHandler, message, outputUrl, outputWork);
                }

            });
            return;
        }
        // Starting a run clears URLs from any earlier run so the submission holds only this one's
        // images.
        if (position == 0) {
            imagePaths.clear();
            progressDialog.show();
        }

        String uploadPath = mediaList.get(position).path;
        String mimeType = FileHandleUtils.getMimeType(uploadPath);
        String extension = FileHandleUtils.getFileExtension(uploadPath);
        CloudUploader.getInstance(PictureToPDFActivity.this).upload(uploadPath, extension, mimeType, new UploadProgressListener() {
            @Override
            public void onUploadResult(boolean success, String message, String ossFileUrl) {
                if (success) {
                    int index = position + 1;
                    Log.d("dddd", position + "" + ossFileUrl);
                    imagePaths.add(ossFileUrl);
                    convertAt(index);
                } else {
                    // A failed upload stops the chain here; nothing is submitted and
                    // messageHandler is not called.
                    showMessageText("");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onUploadProgress(float percent) {
                Log.d("dddd", position + "" + percent);
                // Percent is a fraction, e.g. 0.5 shows as 50; stage 0 labels it as upload
                // progress.
                postProgress((int) (percent * 100), 0);
            }
        });
    }

    /**
     * Stage 0 is upload, 1 conversion and 2 download; any other stage leaves the dialog text
     * unchanged.
     */
    private void updateProgressText(int stage, int progress) {
        switch (stage) {
            case 0:
                progressDialog.setMessage("" + progress + "%");
                break;
            case 1:
                progressDialog.setMessage("" + progress + "%");
                break;
            case 2:
                progressDialog.setMessage("" + progress + "%");
                break;
        }
    }

    /**
     * Shows the empty-state add panel when the list is empty and the grid otherwise, then
     * refreshes every row because items may have been added or removed anywhere.
     */
    private void updateVisibility() {
        if (mediaList.size() > 0) {
            addLL.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            addLL.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Network callbacks can arrive off the main thread, so the dialog update is posted to the UI
     * thread.
     */
    private void postProgress(final int progress, int stage) {
        runOnUiThread(() -> {
            updateProgressText(stage, progress);
        });
    }

    private void initRecyclerView() {
        // Sharing mediaList means adapter rows and upload order always match.
        adapter = new PictureAdapter(mediaList, this);
        // Three columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setActionListener(new PictureAdapter.PictureActionListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(PictureToPDFActivity.this, PreviewActivity.class);
                // Passes the whole list to the preview screen.
                intent.putExtra("pre_raw_List", mediaList);
                startActivity(intent);
            }

            @Override
            public void onItemDelete(int position) {
                // Ignores positions past the end of the list, e.g. from a second tap on a row that
                // was already removed.
                if (mediaList.size() > position) {
                    mediaList.remove(position);
                    updateVisibility();
                }
            }
        });

        //添加头文件
        View head = LayoutInflater.from(this).inflate(R.layout.item_picture_add, null);

        head.setOnClickListener(v -> {
            showPickDialog();
        });
        recyclerView.addHeaderView(head);

    }

    private void pickPhotos() {
        // Without the permission the permission screen opens and the picker does not; the user has
        // to tap again after granting.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> tips = new ArrayList<>();
            tips.add("\u8bfb\u5199\u6743\u9650\u7528\u4e8e\u56fe\u7247\u5408\u6210PDF\u529f\u80fd\u65f6\u8bfb\u53d6\u672c\u5730\u6587\u4ef6\u9009\u62e9\u56fe\u7247");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            AppHelper.startPermissionActivity(PictureToPDFActivity.this, tips, permissions);
            return;
        }
        Intent pickerIntent = new Intent(PictureToPDFActivity.this, PickerActivity.class);
        pickerIntent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        // Limits one pick to 9 images; repeated picks append, so the list can grow past 9.
        pickerIntent.putExtra("max_select_count", 9);
        startActivityForResult(pickerIntent, 200);
    }

    private void takePhoto() {
        // Same pattern as pickPhotos, but for the camera permission.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            ArrayList<String> tips = new ArrayList<>();
            tips.add("\u76f8\u673a\u6743\u9650\u7528\u4e8e\u56fe\u7247\u5408\u6210PDF\u529f\u80fd\u65f6\u6253\u5f00\u76f8\u673a\u8fdb\u884c\u62cd\u7167");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.CAMERA);

            AppHelper.startPermissionActivity(PictureToPDFActivity.this, tips, permissions);
            return;
        }
        Intent cameraIntent = new Intent(PictureToPDFActivity.this, TakePhotoActivity.class);
        // Uses the picker's request code, so a captured photo goes through the same
        // onActivityResult branch and empty-file filter.
        startActivityForResult(cameraIntent, 200);
    }
}
