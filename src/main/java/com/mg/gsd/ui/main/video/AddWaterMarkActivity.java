/*
 * Lets the user pick one of eight bundled watermark images, preview it over the playing video, set
 * its opacity with a slider and burn it into the video with an ffmpeg command. onCreate reads the
 * "videoUrl" extra and the video's pixel size, wires the views and starts loading the video, and
 * onVideoPrepared then sizes the preview overlay. Tapping a grid item sets selectedIndex and the
 * preview image. Save runs onClick, then startSave, then saveWatermarkVideo, which captures the
 * preview to an image file, runs the command and, after a confirmed rename dialog, posts a
 * "refresh" event and finishes. PlaybackTicker callbacks drive onTick, which keeps the position
 * text and seek bar in step with playback.
 */
package com.mg.gsd.ui.main.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.biz.view.MatrixImageView;
import com.mg.gsd.MyApplication;
import com.mg.gsd.R;
import com.mg.gsd.ui.main.AudioBaseActivity;
import com.mg.gsd.ui.view.CustomSeekBar;
import com.mg.gsd.ui.view.sticker.StickerView;

import app.util.CommonHelper;
import app.config2.StoragePaths;
import app.media.data.MediaItem;
import app.util2.FileUtils;
import app.file.util.MediaHelper;
import app.audio.player.PlaybackTicker;
import app.audio.player.VideoViewHelper;
import app.util2.MediaUtil;
import app.util2.PathUtils;
import app.util2.SpUtils;
import app.util2.DateUtils;
import app.util2.ToastUtils;
import app.player.model.CouponHolder;
import app.log.core.Logger;
import com.hwangjr.rxbus.RxBus;
import app.files.FfmpegCommands;
import app.media.ffmpeg.MediaTasks;
import app.dialog.DialogHelper;
import app.video.WaterMarkInfoListener;
import bitmap.sticker.StickerCoordinator;
import bitmap.sticker.model.StickerItem;
import bitmap.sticker.model.StickerIcon;
import bitmap.sticker.model.CloseIconEvent;
import bitmap.sticker.model.ScaleIconEvent;
import bitmap.sticker.model.TransformHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the tick listener for playback progress and as the click listener for the play, save,
 * back, add and minus views.
 */
public class AddWaterMarkActivity extends AudioBaseActivity implements PlaybackTicker.TickListener, View.OnClickListener {
    /**
     * Source video path from the "videoUrl" extra, used both for playback and as the ffmpeg input.
     */
    public String videoPath;
    private static final String TAG = "AddWaterMarkActivity";
    private ImageView playImage;
    private MatrixImageView watermarkPreview;
    private VideoView videoView;
    private SeekBar seekBar;
    private TextView durationText, positionText;
    private VideoViewHelper videoHelper;
    /**
     * Duration captured when the video is prepared; onTick pauses playback once the current
     * position passes it.
     */
    private int videoDuration;
    /**
     * Position that the next play resumes from: set on pause, reset to 0 on completion.
     */
    private int seekPosition = 0;
    private PlaybackTicker playbackController;
    private ImageView addButton, minusButton;
    private ImageView watermarkImageView;
    private List<Integer> watermarkIcons;
    /**
     * Index into watermarkIcons of the chosen watermark, or -1 while none is chosen; save refuses
     * to run at -1.
     */
    private int selectedIndex = -1;
    private WatermarkAdapter adapter;
    /**
     * Pixel size of the source video, read from the file in onCreate; it drives both the preview
     * sizing and the size of the captured watermark image.
     */
    private Integer targetWidth;
    private Integer targetHeight;
    private float touchX;
    private float touchY;
    private float rotation;
    public MediaItem mediaInfo;
    private File tempFile;
    private String tempName;
    private TransformHelper.TransformCallback transformCallback;

    /**
     * Message 1000 starts a save with the slider's current value and 2000 refreshes the position
     * text; returning false lets the Handler's own handleMessage run as well.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            int what = message.what;
            if (what == 1000) {
                startSave(transparencySeekBar.getProgress());
            } else if (what == 2000) {
                positionText.setText(MediaUtil.formatMinutesSeconds(videoView.getCurrentPosition()));
            }
            return false;
        }
    });

    /**
     * Asks MediaHelper for a display size computed from the VideoView and the source dimensions,
     * then resizes the watermark preview to that size.
     */
    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        Log.e("##############", "setOnPreparedListener -----------");
        videoDuration = this.videoView.getDuration();
        this.durationText.setText(MediaUtil.formatMinutesSeconds(this.videoView.getDuration()));

        Size displaySize = MediaHelper.instance.calculateVideoSize(videoView, targetWidth, targetHeight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) watermarkPreview.getLayoutParams();
        layoutParams.width = displaySize.getWidth();
        layoutParams.height = displaySize.getHeight();
        watermarkPreview.setLayoutParams(layoutParams);
    }

    /**
     * The preview is captured at the source video's pixel size so the overlay image is built for
     * that resolution; if no file results, it shows a toast and clears the loading state and never
     * runs the command.
     */
    private void saveWatermarkVideo() {

        File capturedImage = MediaHelper.instance.captureViewToFile(watermarkPreview, targetWidth, targetHeight);

        if (capturedImage == null || !capturedImage.exists()) {
            ToastUtils.showText(MyApplication.appContext, "转换失败,请重新尝试");
            dismissLoading();
            return;
        }

        // Output name comes from the current time, and the path is assembled under the temp
        // directory from mediaInfo's fields.
        mediaInfo.setName(DateUtils.formatNowCompact());
        mediaInfo.setFormat(".mp4");
        mediaInfo.setAction(37);
        mediaInfo.setType(1);
        StringBuilder appendFormat = CommonHelper.setPathAndNewBuilder(mediaInfo)
                .append(StoragePaths.getTmpPath())
                .append(mediaInfo.getName());
        outputPath = CommonHelper.appendFormat(mediaInfo, appendFormat);

        // The callback's code 0 means the command succeeded; any other code shows a failure toast.
        MediaTasks.runCommand(FfmpegCommands.buildWatermarkCommand(videoPath, capturedImage.getAbsolutePath(), outputPath), new MediaTasks.TaskCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (0 == code) {
                    // The finished file is moved to its extensionless path, and outputPath is
                    // updated to match, so the later delete targets the moved file.
                    PathUtils.moveFile(outputPath, PathUtils.removeExtension(outputPath));
                    outputPath = PathUtils.removeExtension(outputPath);
                    DialogHelper.showRenameDialogWithName(AddWaterMarkActivity.this, mediaInfo, false, mediaName, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // On confirm, the use count is incremented and persisted under the TAG
                            // key, and a "refresh" event tagged "add_water_mark" is posted;
                            // VideoAddWaterMarkActivity finishes when it receives that event. The
                            // temp output is then deleted and the switch_work_video broadcast is
                            // sent.
                            usageCount++;
                            SpUtils.putInt(AddWaterMarkActivity.this, TAG, usageCount);
                            Logger.debug("this is freeTime=" + usageCount);
                            RxBus.get().post("refresh", new CouponHolder("add_water_mark"));
                            FileUtils.deleteFileByPath(outputPath);
                            Intent intent = new Intent();
                            intent.setAction("com.mg.gsd.switch_work_video");
                            AddWaterMarkActivity.this.sendBroadcast(intent);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    showWarningToast("操作失败，文件不支持或已损坏");
                }
                // Runs in both branches, right after the dialog is shown rather than after it is
                // confirmed.
                dismissLoading();
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Last 0–255 alpha applied to the current sticker; the initial 0.5 is replaced on the first
     * slider change that finds a sticker.
     */
    public float stickerAlpha = 0.5f;

    /**
     * Maps the 0–100 slider to 0–255 alpha, so 50 gives 127.5, which becomes 127 after the cast.
     * Without a current sticker nothing changes, and stickerAlpha keeps its previous value.
     */
    private void applyStickerAlpha(int progress) {
        if (stickerView.getCurrentSticker() != null) {
            stickerAlpha = 2.55f * progress;
            stickerView.getCurrentSticker().setAlpha((int) stickerAlpha);
            stickerView.refreshSticker(stickerView.getCurrentSticker());
        }
    }

    /**
     * Opacity slider, set to 50 in onCreate before its listener is attached.
     */
    public CustomSeekBar transparencySeekBar;

    /**
     * Shows the loading indicator before the selection check; both onClick and handler message
     * 1000 call it with the slider's value.
     */
    private void startSave(int progress) {
        showLoading("处理中...");
        if (selectedIndex < 0) {
            return;
        }
        // The capture takes the preview's alpha, mapped from the slider as applyStickerAlpha does.
        watermarkPreview.setImageAlpha((int) (2.55f * progress));
        saveWatermarkVideo();
    }


    /**
     * Renders a drawable at its intrinsic size; a non-opaque drawable gets ARGB_8888 so its
     * transparency survives, and an opaque one gets the smaller RGB_565.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The dimensions and the video path are read before any listener is set, because
     * onVideoPrepared and the sticker callback use them. The prepared listener is attached before
     * setVideoPath so the prepare event is not missed. usageCount is restored from preferences
     * under TAG.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_watermark);

        usageCount = SpUtils.getInt(this, TAG, 0);
        Logger.debug("this is freeTime onCreate =" + usageCount);
        videoPath = getIntent().getStringExtra("videoUrl");
        targetHeight = FileUtils.getVideoHeight(videoPath);
        targetWidth = FileUtils.getVideoWidth(videoPath);
        Log.e("#################", "videoUrl==" + videoPath);
        setupStatusBar(findViewById(R.id.head_layout), true);
        pageTitle = getString(R.string.add_watermark);
        // 初始化UI组件

        watermarkPreview = findViewById(R.id.iv_water_mark);
        videoView = findViewById(R.id.videoView);
        seekBar = findViewById(R.id.seekbar);
        durationText = findViewById(R.id.tv_duration);
        positionText = findViewById(R.id.tv_position);
        playImage = findViewById(R.id.play_img);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        watermarkImageView = (ImageView) findViewById(R.id.m_watermark_iv);
        stickerView = (StickerView) findViewById(R.id.m_sticker_ll);
        minusButton = (ImageView) findViewById(R.id.m_minus_iv);
        transparencySeekBar = (CustomSeekBar) findViewById(R.id.trans_seekbar);
        addButton = (ImageView) findViewById(R.id.m_add_iv);

        // 设置监听器和处理逻辑
        playImage.setOnClickListener(this);
        addButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);

        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        // Each icon gets its tap behaviour from its event: close on the first icon, scale on the
        // second; the int argument is passed to the StickerIcon constructor with each drawable.
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.mipmap.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new CloseIconEvent());
        StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.mipmap.sticker_ic_scale_white_18dp), 3);
        zoomIcon.setIconEvent(new ScaleIconEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // On each position change, rebuilds transformCallback from the current sticker's matrix
        // against the video size, records the touch point and sets rotation to 0.
        new StickerCoordinator(this, stickerView, videoPath, new StickerCoordinator.StickerPositionListener() {

            @Override
            public void onPositionChanged(float x, float y, float rotation) {
                StickerItem currentSticker = stickerView.getCurrentSticker();
                if (currentSticker != null) {
                    Matrix matrix = currentSticker.getMatrix();
                    transformCallback = TransformHelper.createTransform(matrix, targetHeight, targetWidth, videoView);
                }
                touchY = y;
                touchX = x;
                AddWaterMarkActivity.this.rotation = 0;
            }
        }).setupStickerListener();

        // 初始化成员变量
        mediaInfo = new MediaItem();
        playbackController = new PlaybackTicker(this);
        videoHelper = new VideoViewHelper(videoView);
        // 初始化视频处理相关
        videoView.setOnCompletionListener(mp -> onVideoCompleted(mp));
        videoView.setOnInfoListener(new WaterMarkInfoListener(this));
        videoView.setOnPreparedListener(mp -> this.onVideoPrepared(mp));
        // 设置视频路径并加载
        videoView.setVideoPath(videoPath);
        videoHelper.loadVideo(videoPath);

        // The progress is set before the listener exists, so this initial 50 does not call
        // applyStickerAlpha.
        transparencySeekBar.setProgress(50);
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyStickerAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // List order matters: an adapter position, selectedIndex and an index here all refer to
        // the same watermark.
        watermarkIcons = new ArrayList<>();
        watermarkIcons.add(R.mipmap.img_watermark0);
        watermarkIcons.add(R.mipmap.img_watermark1);
        watermarkIcons.add(R.mipmap.img_watermark2);
        watermarkIcons.add(R.mipmap.img_watermark3);
        watermarkIcons.add(R.mipmap.img_watermark4);
        watermarkIcons.add(R.mipmap.img_watermark5);
        watermarkIcons.add(R.mipmap.img_watermark6);
        watermarkIcons.add(R.mipmap.img_watermark7);

        // With horizontal orientation, span count 2 gives two rows that scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WatermarkAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stops the ticker and restores the play icon.
     */
    private void onVideoCompleted(MediaPlayer mediaPlayer) {
        Log.e("##############", "setOnCompletionListener -----------");
        playbackController.stop();
        playImage.setImageResource(R.mipmap.play);
        // The next play starts from the beginning again.
        this.seekPosition = 0;
    }

    /**
     * Returns true so the info event is reported as handled.
     */
    public boolean onVideoInfo(MediaPlayer mediaPlayer, int what, int extra) {
        logVideoInfo(mediaPlayer, what, extra);
        return true;
    }

    private boolean logVideoInfo(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e("##############", "setOnInfoListener -----------");
        // When the first frame renders, clears the VideoView background so the frame is visible.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            videoView.setBackgroundColor(Color.TRANSPARENT);
        }
        return true;
    }

    @Override
    public void onTick(long elapsedMs) {
        positionText.setText(MediaUtil.formatMinutesSeconds(this.videoView.getCurrentPosition()));
        seekBar.setProgress((int) (this.videoView.getCurrentPosition() * 100.0 / this.videoView.getDuration()));
        if (this.videoDuration < this.videoView.getCurrentPosition()) {
            this.videoView.pause();
            playbackController.stop();
            playImage.setImageResource(R.mipmap.play);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticker so no further onTick calls reach views after destruction.
        playbackController.stop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.play_img:
                // Empty fallback used only when logging with no current sticker.
                float[] f = {};
                Log.e("##############", "f==" + (stickerView.getCurrentSticker() != null ? stickerView.getCurrentSticker().getMatrixValues() : f));
                // Pausing saves the position; playing seeks back to the saved position first and
                // then restarts the ticker.
                if (this.videoView.isPlaying()) {
                    playImage.setImageResource(R.mipmap.img_play_white);
                    this.videoView.pause();
                    this.seekPosition = this.videoView.getCurrentPosition();
                } else {
                    playImage.setImageResource(R.mipmap.img_pause_white);
                    this.videoView.seekTo(this.seekPosition);
                    this.videoView.start();
                    playbackController.start(0);
                }
                break;
            case R.id.save:
                // Checks run in order: the usage gate (true means stop), then a video path, then a
                // selected watermark.
                if (checkUsageAllowed()) return;
                if (videoPath == null) {
                    showWarningToast("请选择视频文件！");
                    return;
                }
                if (selectedIndex == -1) {
                    showWarningToast("请选择水印！");
                    return;
                }
                // Playback is paused and its position saved before the save starts.
                if (this.videoView.isPlaying()) {
                    this.videoView.pause();
                    this.seekPosition = this.videoView.getCurrentPosition();
                    playImage.setImageResource(R.mipmap.play);
                }
                int progress = transparencySeekBar.getProgress();
                startSave(progress);
                break;
        }

    }

    public RecyclerView recyclerView;

    public StickerView stickerView;

    /**
     * Binds watermarkIcons into the grid and keeps the selection in the activity's selectedIndex.
     */
    public class WatermarkAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with no parent, so the item layout gets no parent layout params.
            View itemView = View.inflate(AddWaterMarkActivity.this, R.layout.item_video_watermark, null);
            return new WatermarkViewHolder(itemView);
        }

        public class WatermarkViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public WatermarkViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.iv_watermark);
            }
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            WatermarkViewHolder viewHolder = (WatermarkViewHolder) holder;
            // The selected state on the image marks the current choice.
            viewHolder.imageView.setSelected(selectedIndex == position); // 选中状态
            viewHolder.imageView.setImageResource(watermarkIcons.get(position)); // 设置水印图标

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the position captured at bind time. notifyDataSetChanged rebinds
                    // every item, so only the new choice stays selected. The preview then shows
                    // the chosen image, and that image is what the save captures.
                    selectedIndex = position;
                    notifyDataSetChanged();
                    watermarkPreview.setImageResource(watermarkIcons.get(position));
                }

            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 while the list is still null.
            return watermarkIcons != null ? watermarkIcons.size() : 0;
        }
    }
}
