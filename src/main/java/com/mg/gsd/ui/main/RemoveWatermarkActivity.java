/*
 * Turns a shared short-video link into a local video item. parseVideoUrl takes the link from the
 * text field or the clipboard, asks MixApiClient.parseVideo for the direct media URL, downloads it
 * into the temp directory under a timestamp name and opens a rename dialog for the resulting
 * MediaItem. A loading indicator stays up for the whole chain. usageCount is read from SpUtils
 * under TAG in onCreate and grows only when the user confirms the rename dialog, after which a
 * broadcast is sent and the activity finishes.
 */
package com.mg.gsd.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mg.gsd.R;
import com.my.mylib.bizinterface.model.VideoParseInfo;

import ad.report.AdBaseParams;
import app.config2.StoragePaths;
import app.media.data.MediaItem;
import app.file.util.SupportHelper;
import app.dialog.DialogHelper;
import app.ui.listener.RemoveWatermarkBackListener;
import app.ui.listener.RemoveWatermarkStartListener;
import app.network.MixApiClient;
import app.network.DownloadListener;
import app.util2.SpUtils;
import app.util2.DateUtils;
import app.util2.MediaUtil;
import app.util2.FileUtils;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 去视频水印
 */
public class RemoveWatermarkActivity extends BaseActivity {

    /**
     * TAG is also the SpUtils key for the usage count; loadWatermarkCount reads it and the rename
     * confirmation writes it back through getTag().
     */
    private static final String TAG = RemoveWatermarkActivity.class.getSimpleName();
    private TextView urlText;

    public static String getTag() {
        return TAG;
    }

    private void loadWatermarkCount() {
        // Defaults to 0 when nothing has been stored yet; the cast expects the stored value to be
        // an Integer.
        usageCount = (int) SpUtils.get(this, TAG, 0);
    }

    private void onHeaderBackClick(View view) {
        onBackPressed();
    }

    private void onPlayLayoutClick(View view) {
        parseVideoUrl();
    }

    private void onCopyUrlClick(View view) {
        urlText.setText(SupportHelper.readClipboardText());
    }

    private void initView() {
        setupStatusBar(findViewById(R.id.head_layout), true);
        findViewById(R.id.head_layout).setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
        pageTitle = getString(R.string.remove_watermark);
        ((TextView) findViewById(R.id.title)).setText(pageTitle);
        findViewById(R.id.back).setOnClickListener(new RemoveWatermarkBackListener(this));
        urlText = (TextView) findViewById(R.id.tv_copy_url);
        findViewById(R.id.play_layout).setOnClickListener(new RemoveWatermarkStartListener(this));
        // Tapping the link field replaces whatever it shows with the current clipboard text.
        urlText.setOnClickListener(view -> {
            urlText.setText(SupportHelper.readClipboardText());
        });
    }


    public void onBackClick(View view) {
        onBackPressed();
    }

    public void onParseButtonClick(View view) {
        parseVideoUrl();
    }

    public void parseVideoUrl() {
        // The placeholder text counts as empty. In that case the clipboard is tried once, and
        // parsing stops only if the field is still empty afterwards.
        if (TextUtils.isEmpty(urlText.getText().toString())||"粘贴复制短视频链接".equals(urlText.getText().toString())) {
            urlText.setText(SupportHelper.readClipboardText());
            if(TextUtils.isEmpty(urlText.getText())){
                Toast.makeText(this, "请先设置视频地址", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Parsing ends when checkUsageAllowed returns true, and also when canUse is false; both
        // are inherited from BaseActivity.
        if(checkUsageAllowed()){
            return;
        }
        if(!canUse){
            return;
        }
        // Every later exit calls dismissLoading: on a failed or empty parse response, on a request
        // failure, on a download failure, and once the rename dialog is shown.
        showLoading("解析中...");
        MixApiClient mixApiClient = new MixApiClient(AdBaseParams.buildBaseJson());

        mixApiClient.parseVideo(urlText.getText().toString(), new Callback<VideoParseInfo>() {
            @Override
            public void onResponse(Call<VideoParseInfo> call, Response<VideoParseInfo> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    VideoParseInfo videoParseInfo = response.body();
                    VideoParseInfo.DataDTO mediaInfo = videoParseInfo.getData();
                    // A successful HTTP response can still lack data or a URL, and that case is
                    // reported as a parse failure.
                    if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.getUrl())) {
                        Log.e("removeWatermark", "data is null");
                        Toast.makeText(RemoveWatermarkActivity.this, "解析失败", Toast.LENGTH_SHORT).show();
                        dismissLoading();
                        return;
                    }
                    String videoUrl = mediaInfo.getUrl();
                    // The timestamp string names both the downloaded file in the temp directory
                    // and the MediaItem shown in the rename dialog.
                    String title = DateUtils.formatNowCompact();
                    MixApiClient.downloadFile(videoUrl, StoragePaths.getTmpPath(), title, new DownloadListener() {
                        @Override
                        public void onComplete(File file) {
                            MediaItem mediaItem = new MediaItem();
                            mediaItem.setName(title);
                            mediaItem.setFormat(".mp4");
                            mediaItem.setAction(16);
                            mediaItem.setType(1);
                            mediaItem.setPath(StoragePaths.getTmpPath());
                            mediaItem.setDuration(MediaUtil.getAudioDuration(file.getPath()));
                            mediaItem.setDescription("视频去水印");
                            // Rebuilds the downloaded path from name and format. For title abc
                            // this is tmp/abc.mp4, and the file there is moved to the path that
                            // removeExtension returns for it.
                            String srcFilePath = StoragePaths.getTmpPath() + mediaItem.getName() + mediaItem.getFormat();
                            FileUtils.moveFile(srcFilePath, FileUtils.removeExtension(srcFilePath));
                            FileUtils.removeExtension(srcFilePath);
                            // The rename dialog is posted with runOnUiThread from the download
                            // callback.
                            runOnUiThread(() -> {
                                showRenameDialog(mediaItem);
                            });
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFailure(Exception e) {
                            runOnUiThread(() -> {
                                showDownloadFailed();
                            });
                            dismissLoading();
                        }

                        private void showDownloadFailed() {
                            Toast.makeText(RemoveWatermarkActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                        }

                        private void showRenameDialog(MediaItem item) {
                            DialogHelper.showRenameDialogWithName(RemoveWatermarkActivity.this, item, false, "", new DialogHelper.ConfirmListener() {
                                @Override
                                public void onCancel() {
                                }
                                @Override
                                public void onConfirm() {
                                    // Only a confirmed rename counts as a use. The count is
                                    // incremented and stored under the same key loadWatermarkCount
                                    // reads, and a switch_work_video broadcast goes out before the
                                    // activity closes. Cancelling changes nothing.
                                    usageCount++;
                                    SpUtils.put(RemoveWatermarkActivity.this, RemoveWatermarkActivity.getTag(), usageCount);
                                    Intent intent = new Intent();
                                    intent.setAction("com.mg.gsd.switch_work_video");
                                    sendBroadcast(intent);
                                    finish();
                                }
                            });
                            // Loading is dismissed as soon as the dialog is up, whether the user
                            // later confirms or cancels.
                            dismissLoading();
                        }
                    });

                } else {
                    Toast.makeText(RemoveWatermarkActivity.this, "解析失败", Toast.LENGTH_SHORT).show();
                    dismissLoading();
                }
            }

            @Override
            public void onFailure(Call<VideoParseInfo> call, Throwable t) {
                // Falls back to the generic failure text when the throwable carries no message.
                String msg = t.getMessage();
                if (TextUtils.isEmpty(msg)) {
                    msg = "解析失败";
                }
                Toast.makeText(RemoveWatermarkActivity.this, msg, Toast.LENGTH_SHORT).show();
                dismissLoading();
            }


        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The stored count is loaded after the views are set up, before any tap can start a parse.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_watermark);
        initView();
        loadWatermarkCount();
    }


}
