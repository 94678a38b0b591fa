/*
 * Lets the user collect up to nine images from the camera or the gallery in a three-column grid,
 * then encodes them in order into an animated GIF. The selection lives in selectedMedia, which
 * PictureAdapter displays directly. onActivityResult appends items, the adapter's delete callback
 * removes them, and updateViewState switches between the empty add layout and the grid. The
 * compose button runs startCompose, which checks storage permission and the image count, fills
 * mediaConfig and encodes on a new thread through encodeGif; when encoding finishes, work returns
 * to the UI thread to show the rename dialog. checkAndMergeImages is a second route: it copies the
 * images into numbered temp files and passes that directory to MediaTasks.makeGifFromImages.
 */
package com.mg.gsd.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PreviewActivity;
import com.dmcbig.mediapicker.TakePhotoActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.PickerConfig;
import com.mg.gsd.R;
import com.my.widget.layout.WrapRecyclerView;

import app.util.CommonHelper;
import ui.titlebar.TitleBarHelper;
import app.config2.StoragePaths;
import app.media.data.MediaItem;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.ui.adapter.PictureAdapter;
import app.dialog.DialogHelper;
import app.dialog.MenuDialogs;
import app.tools.feature.codec.gif.GifEncoder;
import app.base.DialogBuilder;
import app.kit.dialog.listener.DialogHost;
import app.media.ffmpeg.MediaTasks;
import app.util2.FileUtils;
import app.util2.SpUtils;
import app.util2.DateUtils;
import app.util2.ToastUtils;
import widget.loading.LoadingDialog;

import org.jetbrains.annotations.NotNull;

import app.log.core.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PictureToGifActivity extends PdfBaseActivity implements TitleBarHelper, DialogHost {

    /**
     * Also serves as the SharedPreferences key under which trialCount is loaded in initView and
     * saved after a confirmed rename.
     */
    private static final String TAG = PictureToGifActivity.class.getSimpleName();

    // WrapRecyclerView 预览图片列表
    @BindView(R.id.picture_rv)
    public WrapRecyclerView recyclerView;
    // 添加按钮布局
    @BindView(R.id.picture_add_ll)
    public LinearLayout addLL;
    /**
     * This title-bar text is relabelled "添加" in initView, and its clicks go to onViewClicked the
     * same way as picture_add clicks, opening the source menu.
     */
    @BindView(R.id.save)
    public TextView addTextView;
    /**
     * Built over selectedMedia itself rather than a copy, so list edits appear once
     * updateViewState calls notifyDataSetChanged.
     */
    private PictureAdapter adapter;
    /**
     * Output descriptor: both compose paths set its name, format, action, type and path before
     * reading getFullPath, and the rename dialog receives the same object.
     */
    private MediaItem mediaConfig;

    /**
     * Selection order is frame order, since getSelectedPaths keeps list order.
     */
    private ArrayList<Media> selectedMedia = new ArrayList<>();
    // 处理中加载框
    public LoadingDialog loadingDialog = null;
    /**
     * Incremented only for accepted picker items and decremented on delete, so it matches
     * selectedMedia.size() while those are the only edits; openPicker uses it to compute the
     * remaining quota.
     */
    private int selectedCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_to_pdf;
    }

    /**
     * The menu order fixes the positions: 0 opens the camera and 1 opens the gallery picker.
     * Cancelling does nothing, and setAutoDismiss closes the dialog after a choice.
     */
    private void showSourceDialog() {
        List<String> menuItems = new ArrayList<String>();
        menuItems.add("相机");
        menuItems.add("相册");
        new MenuDialogs.MenuDialogBuilder(this)
                .setItems(menuItems)
                .setOnItemClickListener(new MenuDialogs.MenuItemListener<String>() {
                    @Override
                    public void onCancel(DialogBuilder dialog) {

                    }

                    @Override
                    public void onItemClick(DialogBuilder dialog, int position, String itemData) {
                        switch (position) {
                            case 0:
                                openCamera();
                                break;
                            case 1:
                                openPicker();
                                break;
                        }
                    }
                })
                .setAutoDismiss(true)
                .show();
    }

    /**
     * The array is sized exactly to the list, so toArray fills it in place; an empty selection
     * yields a zero-length array.
     */
    private String[] getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        String[] result = new String[selectedMedia.size()];
        for (Media item : selectedMedia) {
            paths.add(item.path);
        }
        return paths.toArray(result);
    }
    /**
     * On API 30 (R) and above only all-files access counts; below that, read and write must both
     * be granted, so holding just one of them returns false.
     */
    public static boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 检查是否有“所有文件访问权限”
            return Environment.isExternalStorageManager();
        } else {
            // Android 10 及以下 检查传统读写权限
            int write = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            return write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED;
        }
    }
    /**
     * If extensions are mixed, it aborts and deletes the copies already made: for jpg, jpg, png,
     * two copies exist when the third image fails the check, and both are removed.
     */
    private void checkAndMergeImages() {
        checkAccess();
        if (!accessAllowed) return;

        String[] paths = getSelectedPaths();
        if (paths.length == 0) {
            showMessageText("您还没有选择图片哦~");
            return;
        }

        ArrayList<String> tempPaths = new ArrayList<>();
        // The first image's extension is the reference; the loop compares every image against it,
        // including the first.
        String pathExtension = FileUtils.getExtension(paths[0]);

        for (int i = 0; i < paths.length; i++) {
            if (!pathExtension.equals(FileUtils.getExtension(paths[i]))) {
                ToastUtils.showText(this, "图片格式需一致");
                if (tempPaths.size() > 0) {
                    for (String file : tempPaths) {
                        FileUtils.deleteFileByPath(file);
                    }
                }
                return;
            }

            pathExtension = FileUtils.getExtension(paths[i]);
            // Copies are named image1.ext, image2.ext and so on, numbered from 1 in selection
            // order. makeGifFromImages gets only the directory and the extension, not the list.
            String savePath = StoragePaths.getTmpPath() + "image" + (i + 1) + "." + pathExtension;
            tempPaths.add(savePath);
            FileUtils.copyFileSafely(paths[i], savePath);
        }

        // 展示进度
        loadingDialog.setMessage("处理中~").show();

        // 准备保存配置
        mediaConfig.setName(DateUtils.formatNowCompact());
        mediaConfig.setFormat(".gif");
        mediaConfig.setAction(33);
        mediaConfig.setType(5);
        mediaConfig.setPath(StoragePaths.getTmpPath());
        // The output is written into the same temp directory that holds the numbered copies.
        String newFilePath = mediaConfig.getFullPath();

        // 执行命令，合并图片
        MediaTasks.makeGifFromImages(StoragePaths.getTmpPath(), newFilePath, pathExtension, new MediaTasks.TaskCallback() {
            @Override
            public void onResult(int resultCode, String message) {
                // 清理中间文件
                for (String file : tempPaths) {
                    FileUtils.deleteFileByPath(file);
                }

                if (resultCode == 0) {
                    DialogHelper.showRenameDialogWithName(PictureToGifActivity.this, mediaConfig, true, "", new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The count is raised and persisted only when the rename is confirmed;
                            // the broadcast is sent before finish closes this screen.
                            trialCount += 1;
                            SpUtils.put(PictureToGifActivity.this, TAG, trialCount);
                            Intent intent = new Intent();
                            intent.setAction("com.mg.gsd.switch_work_gif");
                            sendBroadcast(intent);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    loadingDialog.showError("操作失败，文件不支持或已损坏");
                }

                // Runs in both branches, so the loading dialog closes right after an error is
                // shown.
                loadingDialog.dismiss();
            }

            @Override
            public void onProgress(int progress) {}
        });
    }
    /**
     * Permission is requested with code 273, which neither result handler here acts on. After
     * granting it in settings, the user must tap compose again.
     */
    private void startCompose() {
        // 1. 权限检查
        if (!hasStoragePermission(this)) {
            requestManageStoragePermission(this, 273);
            return;
        }

        // 2. 获取路径并基础校验
        checkAccess();
        if (!accessAllowed) return;

        String[] paths = getSelectedPaths();
        // Only the lower bound is checked here; onViewClicked rejects more than nine images before
        // this method is reached.
        if (paths.length < 2) {
            showMessageText("请选择至少两张图片~");
            return;
        }

        // The note reflects encodeGif, which picks one downsampling factor from the first image's
        // size and applies it to every frame.
        ToastUtils.showText(this, "GIF尺寸以第一张图片为准");
        loadingDialog.setMessage("处理中~").show();

        // 3. 配置输出文件
        mediaConfig.setName(DateUtils.formatNowCompact());
        mediaConfig.setFormat(".gif");
        mediaConfig.setAction(33);
        mediaConfig.setType(5);
        mediaConfig.setPath(StoragePaths.getTmpPath());


        // Encoding runs off the main thread; the worker reads paths and mediaConfig, which were
        // filled in just above.
        new Thread(() -> writeGifInBackground(paths)).start();

    }
    /**
     * Reached only through notifyComposeSuccess, so it runs on the UI thread. Its confirm step
     * matches the one in checkAndMergeImages.
     */
    private void onComposeSuccess() {
        // 确保 loadingDialog 存在再关闭
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // 弹出重命名对话框
        DialogHelper.showRenameDialogWithName(
                this,
                mediaConfig,
                true,
                "",
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 确认逻辑
                        trialCount += 1;
                        SpUtils.put(PictureToGifActivity.this, TAG, trialCount);
                        Intent intent = new Intent();
                        intent.setAction("com.mg.gsd.switch_work_gif");
                        sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        // 取消逻辑
                    }
                }
        );
    }
    private void notifyComposeSuccess() {
        runOnUiThread(() -> onComposeSuccess());
    }
    /**
     * Creates the output file first, then encodes. An IOException from either step is reported on
     * the UI thread with an error message and closes the dialog.
     */
    private void writeGifInBackground(String[] paths) {
        try {
            File file = new File(mediaConfig.getFullPath());
            if (!file.exists()) {
                file.createNewFile(); // 确保输出文件存在
            }
            // The success callback runs only if encodeGif returns normally, because any
            // IOException skips it and goes to the catch block.
            encodeGif(paths, file, () -> notifyComposeSuccess());
        } catch (IOException e) {
            e.printStackTrace();
            runOnUiThread(() -> {
                loadingDialog.showError("操作失败，文件不支持或已损坏");
                loadingDialog.dismiss();
            });
        }
    }
    /**
     * Click handler for the grid's header tile; it applies the same nine-image limit as
     * onViewClicked before offering camera or gallery.
     */
    private void onAddClick(View v) {
        ArrayList<String> selectedPaths = new ArrayList<>();
        for (Media item : selectedMedia) {
            selectedPaths.add(item.path);
        }
        String[] paths = selectedPaths.toArray(new String[selectedPaths.size()]);
        if (paths.length >= 9) {
            ToastUtils.showText(this, "已达到图片数量上限");
            return;
        }

        showSourceDialog();
    }

    /**
     * Shows the add layout when nothing is selected and the grid otherwise, then refreshes the
     * adapter in both cases.
     */
    private void updateViewState() {
        if (selectedMedia.size() > 0) {
            addLL.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            addLL.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * On API 30 and above it opens this package's all-files-access settings page and falls back to
     * the general settings screen if that launch throws. Below API 30 it shows the runtime
     * read/write dialog, whose answer arrives in onRequestPermissionsResult with requestCode.
     */
    public static void requestManageStoragePermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // 尝试直接跳转到本应用的“所有文件访问权限”详情页
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // 必须指定当前包名，让系统精准定位到你的 App 开关
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                intent.setData(uri);
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                // 无法直接跳转到具体应用时，回退到全局设置页
                e.printStackTrace();
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                activity.startActivityForResult(intent, requestCode);
            }
        } else {
            // Android 10 及以下版本使用动态权限申请
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    requestCode
            );
        }
    }
    @Override
    public void initView() {
        // The loading dialog and mediaConfig are created here, before any click handler can reach
        // code that uses them.
        applyStatusBar(findViewById(R.id.head_layout), true);
        setTitleText(intentTag = getString(R.string.title_image_to_gif));
        // Restores the persisted count, defaulting to 0 on first use.
        trialCount = (int) SpUtils.get(this, TAG, 0);

        addTextView.setText("添加");
        addTextView.setTextColor(ContextCompat.getColor(this, R.color.text_select));
        addTextView.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.picture_switch_btn)).setText("合成GIF");
        loadingDialog = new LoadingDialog(this);
        mediaConfig = new MediaItem();

        setupRecyclerView();

        addLL.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Three columns; the inflated header becomes the add tile, which sits before the selected
     * images.
     */
    private void setupRecyclerView() {
        adapter = new PictureAdapter(selectedMedia,this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setActionListener(new PictureAdapter.PictureActionListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(PictureToGifActivity.this, PreviewActivity.class);
                // The whole selection is passed to the preview; the tapped position is not sent.
                intent.putExtra("pre_raw_List", selectedMedia);
                startActivity(intent);
            }

            @Override
            public void onItemDelete(int position) {
                // A position past the end of the list is ignored, so a stale index cannot remove
                // the wrong item or throw.
                if (selectedMedia.size() > position) {
                    selectedCount--;
                    selectedMedia.remove(position);
                    updateViewState();
                }
            }
        });
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_picture_add, null);
        headerView.setOnClickListener(v -> onAddClick(v));
        recyclerView.addHeaderView(headerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the picker and the camera are started with request code 200, so their results share
        // this branch and must carry PickerConfig.RESULT_CODE.
        if (requestCode == 200 && resultCode == PickerConfig.RESULT_CODE) {
            if (data != null) {
                // 获取选择的媒体列表
                List<Media> mediaList = data.getParcelableArrayListExtra("select_result");
                if (mediaList != null && !mediaList.isEmpty()) {
                    for (Media media : mediaList) {
                        // Null entries and entries whose size is 0 are skipped, and only accepted
                        // items raise selectedCount. No cap is applied here; the picker was given
                        // the remaining quota.
                        if (media != null && media.size != 0L) {
                            selectedCount++;
                            selectedMedia.add(media);
                        }
                    }


                    // 更新 UI
                    updateViewState();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        // Request code 100 is handled as a camera grant, and only the first result is read; a
        // grant reopens the camera.
        if (requestCode == 100) {
            boolean cameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (cameraGranted) {
                openCamera();
            } else {
                showMessageText("请开启应用拍照权限");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Requires MANAGE_EXTERNAL_STORAGE. Without it, this starts the app's permission screen with
     * the rationale and returns, so the user must choose the gallery again afterwards.
     */
    private void openPicker() {
        if (!PermissionUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> messageList = CommonHelper.singletonList("读写权限用于图片合成Gif功能时读取本地文件选择图片");
            // 权限检查代码“android.permission.MANAGE_EXTERNAL_STORAGE”
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            AppHelper.startPermissionActivity(this, messageList, permissionList);
            return;
        }

        // 核心跳转逻辑
        Intent intent = new Intent(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        // 剩余可选数量
        intent.putExtra("max_select_count", 9 - selectedCount);

        // 核心跳转完成
        startActivityForResult(intent, 200);
    }
    /**
     * Uses the same request code 200 as the picker, so a captured photo is added through the same
     * onActivityResult branch.
     */
    private void openCamera(){
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            ArrayList<String> messageList = CommonHelper.singletonList("相机权限用于图片合成Gif功能时打开相机进行拍照");
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.CAMERA);
            AppHelper.startPermissionActivity(this, messageList, permissionList);
            return;
        }
        // 核心跳转逻辑
        Intent intent = new Intent(this, TakePhotoActivity.class);

        startActivityForResult(intent, 200);
    }

    @OnClick({R.id.picture_add, R.id.picture_switch_btn, R.id.save})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        // Adding is refused at exactly nine images, while compose below is refused only above
        // nine, so a full set of nine can still be composed.
        if (viewId == R.id.picture_add || viewId == R.id.save) {
            if (getSelectedPaths().length >= 9) {
                ToastUtils.showText(this, "已达到图片数量上限");
            } else {
                showSourceDialog();
            }
        } else if (viewId == R.id.picture_switch_btn) {
            if (getSelectedPaths().length > 9) {
                ToastUtils.showText(this, "最多支持9张图片");
            } else {
                startCompose();
            }
        }
    }

    /**
     * 将按顺序选择的图片编码为 GIF 动画文件
     *
     * @param filePaths     选择的图片路径列表（按顺序）
     * @param outputFile    输出 GIF 文件
     * @param onSaveSuccess 编码完成后的回调，可为 null
     * @throws IOException 写入文件异常
     */
    public void encodeGif(String[] filePaths, File outputFile, Runnable onSaveSuccess) throws IOException {
        // Upper bound in pixels for each side of the decoded frames.
        final int DEFAULT_MAX_SIZE = 1280;
        // Each frame is given a 300 ms delay.
        int delayMs = 300;
        int repeatCount = 0;

        FileOutputStream outputStream = new FileOutputStream(outputFile);
        try {
        GifEncoder gifEncoder = new GifEncoder();
        gifEncoder.start(outputStream);
        gifEncoder.setDelay(delayMs);
        gifEncoder.setRepeat(repeatCount);
        int sampleSize = 1;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // Bounds-only decode of the first image, so only its size is read and no pixels are
        // loaded.
        BitmapFactory.decodeFile(filePaths[0], options);
        int w = options.outWidth, h = options.outHeight;

        // The factor doubles until both sides fit: a 4000x3000 first image fails at 1 and 2 (2000
        // > 1280) and stops at 4 (1000x750).
        while (w / sampleSize > DEFAULT_MAX_SIZE || h / sampleSize > DEFAULT_MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel and drops alpha, reducing the memory each decoded
        // frame needs.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // A frame that decodes to null or runs out of memory is skipped, so the GIF can have fewer
        // frames than paths; OOMs are only logged.
        for (String path : filePaths) {
            Bitmap frame = null;
            try {
                frame = BitmapFactory.decodeFile(path, options);
                if (frame != null) gifEncoder.addFrame(frame);
            } catch (OutOfMemoryError e) {
                Logger.log("GIF", "OOM on image: " + path);
            } finally {
                // Each bitmap is recycled after addFrame, so at most one decoded frame is held at
                // a time.
                if (frame != null && !frame.isRecycled()) frame.recycle();
            }
        }

        // The encoder is finished before the stream closes in the finally block, which also closes
        // the stream if encoding throws.
        gifEncoder.finish();
        } finally {
            outputStream.close();
        }
        System.gc(); // 可选的内存清理

        // Runs on the calling thread, which is the background worker in startCompose;
        // notifyComposeSuccess moves the follow-up to the UI thread.
        if (onSaveSuccess != null) onSaveSuccess.run();
    }

}
