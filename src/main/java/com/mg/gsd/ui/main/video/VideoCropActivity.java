/*
 * Lets the user choose one video, either passed in as the "video" extra or picked from a
 * single-select video picker after a storage permission step, and plays it under a CutView
 * overlay, then exports the marked area through MediaTasks.cropVideo. onCreate runs initView
 * first, then either loadSelectedVideo or the permission-and-picker path, which reaches
 * loadSelectedVideo through onActivityResult. The range callback sets startPosition and
 * videoDuration, which the play button and the ticker read. On success, saveCrop raises a
 * persisted usage counter, moves the output to a path without extension and opens a rename dialog.
 */
package com.mg.gsd.ui.main.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.PickerConfig;
import com.mg.gsd.R;
import com.mg.gsd.ui.login.PreLoginActivity;
import com.mg.gsd.ui.main.AudioBaseActivity;
import com.mg.gsd.ui.view.CutView;
import com.my.mylib.view.WaveCutView2;

import app.util.CommonHelper;
import app.config2.StoragePaths;
import app.media.data.MediaItem;
import app.file.util.AnalyticsHelper;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.dialog.ConfirmDialog2;
import app.dialog.DialogHelper;
import app.video.CropInfoListener;
import app.media.ffmpeg.MediaTasks;
import app.audio.player.PlaybackTicker;
import app.audio.player.VideoViewHelper;
import app.util2.DateUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Video cropping screen: picks a video, lets the user mark the crop area with {@link CutView}
 * and exports the cropped file.
 */
public class VideoCropActivity extends AudioBaseActivity implements WaveCutView2.DragListener, PlaybackTicker.TickListener, View.OnClickListener {

    /**
     * Also serves as the SharedPreferences key for the usage count: initView reads it and saveCrop
     * writes back under getLogTag(), which returns this same value.
     */
    private static final String logTag = VideoCropActivity.class.getSimpleName();
    private int sourceIndex;
    private VideoView videoView;
    private TextView positionText;
    private TextView durationText;
    private ImageView playImage;
    public RecyclerView thumbnailList;
    public MediaItem processTask;
    private String presetName;
    /**
     * Holds the temporary output with its extension while the crop runs; after a successful result
     * it is replaced by the same path with the extension removed, matching where the file was
     * moved.
     */
    public String outputPath;
    private int cropOrientation;
    private SeekBar seekBar;
    /**
     * Playback stop point in milliseconds: onVideoPrepared sets it to the full length and
     * onRangeChanged overwrites it with the range end, whichever runs last wins.
     */
    private int videoDuration;

    /** Reports playback progress through {@link #onTick(long)}. */
    private PlaybackTicker progressTicker;

    private MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
    private int cropStatus = 0;
    /**
     * Milliseconds to seek to each time playback starts; stays 0 until onRangeChanged supplies a
     * range start.
     */
    private int startPosition = 0;
    /**
     * Comes from the "video" intent extra or the first picker result; loadSelectedVideo and
     * saveCrop read its path, and saveCrop reads its extension.
     */
    private Media selectedMedia;
    private VideoViewHelper videoSourceHelper;
    private CutView cutView;
    private String videoPath;
    /**
     * Set only when the permission screen is launched, so onResume opens the picker once per
     * request instead of on every resume.
     */
    private boolean permissionAsked;
    private ArrayList<Media> mediaList;

    /** Lays out the cut overlay once the video view is measured; cancelled in {@link #onDestroy}. */
    private Timer progressTimer = new Timer();

    /**
     * The caller gets this screen's outcome in its own onActivityResult under request code 1000.
     */
    public static void launch(Activity caller, int sourceType) {
        Intent intent = new Intent(caller, VideoCropActivity.class);
        intent.putExtra("ActionType", sourceType);
        caller.startActivityForResult(intent, 1000);
    }

    private void requestStoragePermission() {
        String READ_AUDIO =
                Manifest.permission.MANAGE_EXTERNAL_STORAGE;
        
        // If permission is already granted, the picker opens directly. Otherwise the permission
        // screen runs first and onResume opens the picker on return.
        if (!PermissionUtils.hasPermission(this, READ_AUDIO)) {
            permissionAsked = true;
            // Passes a single rationale message plus the one permission to request; the result
            // arrives through onResume, not onActivityResult.
            AppHelper.startPermissionActivity(this,
                    CommonHelper.singletonList("读写权限用于音频提取功能，获取SD卡里视频文件，以便进行音频提取"),
                    new ArrayList<String>() {{
                        add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    }});
        } else {
            openPicker();
        }
    }

    /**
     * Request code 66 is the one onActivityResult matches; with a limit of one selection it only
     * reads index 0 of the result list.
     */
    private void openPicker(){
        Intent intent = new Intent();
        /* 然后启动你的Activity */
        intent.setClass(this, PickerActivity.class);
        
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 66);
    }
    /**
     * Requires selectedMedia to be non-null. The VideoView and the helper both get the path, and
     * the overlay is aligned 200 ms later because measured sizes are not valid until the view has
     * been laid out.
     */
    private void loadSelectedVideo() {
        videoPath = selectedMedia.path;
        videoView.setVideoPath(videoPath);
        videoSourceHelper.loadVideo(videoPath);
        findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
        // One-shot task on the Timer's own thread; cancelling the timer in onDestroy discards it
        // if it has not yet run.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Views may only be changed on the UI thread, so the layout work is posted back
                // from the timer thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Keep cut overlay attached to the video surface.
                        cutView.setRectWidth(videoView.getMeasuredWidth());
                        cutView.setRectHeight(videoView.getMeasuredHeight());
                        cutView.setX(videoView.getX());
                        cutView.setY(videoView.getY());
                        // Size and position are set first so the recalculated cut rectangle
                        // matches the video surface; invalidate then redraws it.
                        cutView.updateCutRect();
                        cutView.invalidate();
                    }
                });
            }
        }, 200);
    }

    private void onVideoComplete(MediaPlayer mediaPlayer) {
        progressTicker.stop();
        playImage.setImageResource(R.mipmap.play);
    }

    private void initView() {
        videoView = findViewById(R.id.videoView);
        // Initialize the playback ticker and usage counter before listeners run.
        progressTicker = new PlaybackTicker(this);
        // Usage count restored from preferences, 0 on first use; the cast assumes the stored value
        // is an Integer.
        usageCount = (int) SpUtils.get(this, logTag, 0);
        // Timeline controls.
        seekBar = findViewById(R.id.seekbar);
        durationText = findViewById(R.id.tv_duration);
        positionText = findViewById(R.id.tv_position);
        findViewById(R.id.save).setOnClickListener(this);
        processTask = new MediaItem();
        videoSourceHelper = new VideoViewHelper(videoView);
        // Stopping the ticker and resetting the icon means the next tap goes through the start
        // branch of onClick and restarts from startPosition.
        videoView.setOnCompletionListener(mp -> {
            progressTicker.stop();
            playImage.setImageResource(R.mipmap.play);
        });

        videoView.setOnInfoListener(new CropInfoListener(this));
        playImage = findViewById(R.id.play_img);
        playImage.setOnClickListener(this);
        // Duration is only known once the player is prepared.
        videoView.setOnPreparedListener(mp -> onVideoPrepared(mp));

        findViewById(R.id.back).setOnClickListener(this);
        thumbnailList = findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        cutView = findViewById(R.id.cut_view);

    }

    /**
     * A background set with setBackground covers the video surface, so it is cleared once the
     * first frame renders. Returning true marks every info event as handled.
     */
    private boolean onVideoInfoChanged(MediaPlayer mediaPlayer, int what, int extra) {

        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            videoView.setBackgroundColor(Color.TRANSPARENT);
        }
        return true;
    }

    /** Read duration (ms) from the player and refresh the timeline. */
    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        // If a range was chosen before preparation finished, its end is replaced here by the full
        // length.
        videoDuration = videoView.getDuration();
        durationText.setText(MediaUtil.formatMinutesSeconds(videoView.getDuration()));
    }

    /**
     * The positive button opens the pre-login screen; the negative button only closes the dialog.
     */
    private void showLoginRequiredDialog() {
        ConfirmDialog2.showLoginRequired(getSupportFragmentManager(), new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onPositive() {
                PreLoginActivity.start(VideoCropActivity.this);
            }
            @Override
            public void onNegative() { }
        });
    }

    /** Pull one preview frame as the cover art. */
    private void loadThumbnailBackground(String videoPath) {
        // setDataSource throws on an invalid path, so the file is checked first. getFrameAtTime
        // takes microseconds, so 1 asks for a frame at the very start.
        if (CommonHelper.fileExists(videoPath)) {
            metadataRetriever.setDataSource(videoPath);
            Bitmap frame = metadataRetriever.getFrameAtTime(1);
            videoView.setBackground(new BitmapDrawable(null, frame));
        }
    }

    /**
     * Checks the usage gates, the source path and playback state before processing, then builds
     * the task, derives a temporary output path and hands the crop rectangle from CutView to
     * MediaTasks. The callback decides the outcome.
     */
    private void saveCrop() {
        // Either gate stops the save silently; no toast is shown here.
        if (this.checkUsageAllowed()) return;
        if (!canUse) {
            return;
        }
        // Safety: fail fast before FFmpeg starts if the source was not selected.
        AnalyticsHelper.trackEventWithLabel(this, "HuaWeiErr", logTag + "confirm start: ");
        if (videoPath == null) {
            showWarningToast("请选择视频文件！");
            return;
        }
        // Playback is paused so the video does not keep running behind the loading dialog during
        // processing.
        if (videoView.isPlaying()) {
            videoView.pause();
            playImage.setImageResource(R.mipmap.play);
        }
        showLoading("处理中...");

        // The name is a compact timestamp and the format is the source extension; together with
        // the temporary path they produce outputPath.
        processTask.setName(DateUtils.formatNowCompact());
        processTask.setFormat(selectedMedia.extension);
        processTask.setAction(24);
        processTask.setType(1);
        outputPath = CommonHelper.appendFormat(processTask,
                CommonHelper.setPathAndNewBuilder(processTask).append(StoragePaths.getTmpPath()).append(processTask.getName()));
        final String sourcePath = selectedMedia.path;
        MediaTasks.cropVideo(
                sourcePath,
                outputPath,
                cutView.formatCutForVideo(sourcePath),
                new MediaTasks.TaskCallback() {
                    @Override
                    public void onResult(int result, String s) {
                        // Result 0 is success: the counter goes up by one in memory and is
                        // persisted, the file is moved, and a rename dialog opens. Confirming it
                        // broadcasts the switch action and closes this screen.
                        if (result == 0) {
                            addCounter(VideoCropActivity.this, 1);
                            SpUtils.put(VideoCropActivity.this, getLogTag(), getCounter(VideoCropActivity.this));
                            String tmpPath = outputPath;
                            // The original path is copied before outputPath is reassigned;
                            // moveFile needs both the old and the new location.
                            FileUtils.moveFile(tmpPath, FileUtils.removeExtension(tmpPath));
                            outputPath = FileUtils.removeExtension(outputPath);
                            DialogHelper.showRenameDialogWithName(VideoCropActivity.this, processTask, false, getPresetName(VideoCropActivity.this), new DialogHelper.ConfirmListener() {
                                @Override
                                public void onCancel() { }

                                @Override
                                public void onConfirm() {
                                    Intent intent = CommonHelper.newActionIntent("com.mg.gsd.switch_work_video");
                                    sendBroadcast(intent);
                                    finish();
                                }
                            });
                            // Marked processed as soon as the crop succeeds, without waiting for
                            // the rename dialog.
                            setProcessed(VideoCropActivity.this, true);
                        } else if (result == 255) {
                            clearProcessed(VideoCropActivity.this, false);
                        } else {
                            clearProcessedOnError(VideoCropActivity.this, false);
                            showMessage(VideoCropActivity.this, "操作失败，文件不支持或已损坏");
                        }
                        // Runs for every result code, so the loading dialog always closes.
                        dismissLoading();
                    }

                    @Override
                    public void onProgress(int percent) {

                    }
                }

        );
    }

    public static String getLogTag() {
        return logTag;
    }

    public static int getCounter(VideoCropActivity instance) {
        return instance.usageCount;
    }

    /**
     * Returns the new count, e.g. 3 with delta 1 gives 4.
     */
    public static int addCounter(VideoCropActivity instance, int delta) {
        return instance.usageCount += delta;
    }

    public static String getPresetName(VideoCropActivity instance) {
        return instance.presetName;
    }

    /**
     * This method and the two clear variants below all assign the given value to processed and
     * return it; they differ only in name.
     */
    public static boolean setProcessed(VideoCropActivity instance, boolean value) {
        instance.processed = value;
        return instance.processed;
    }

    public static boolean clearProcessed(VideoCropActivity instance, boolean value) {
        instance.processed = value;
        return instance.processed;
    }

    public static boolean clearProcessedOnError(VideoCropActivity instance, boolean value) {
        instance.processed = value;
        return instance.processed;
    }

    public static void showMessage(VideoCropActivity instance, String text) {
        instance.showWarningToast(text);
    }

    public static CutView getCutView(VideoCropActivity instance) {
        return instance.cutView;
    }

    public static VideoView getVideoView(VideoCropActivity instance) {
        return instance.videoView;
    }

    @Override
    public void onTick(long elapsedMs) {
        positionText.setText(MediaUtil.formatMinutesSeconds(videoView.getCurrentPosition()));
        seekBar.setProgress((int) (videoView.getCurrentPosition() * 100.0 / videoView.getDuration()));
        if (videoDuration < videoView.getCurrentPosition()) { // Selected end reached; pause playback.
            videoView.pause();
            progressTicker.stop();
            playImage.setImageResource(R.mipmap.play);
        }
    }

    /** Bridge: VideoView's {@code MediaPlayer.OnInfoListener} ({@code (MediaPlayer, int, int) → boolean}). */
    public boolean handleVideoInfo(MediaPlayer mp, int what, int extra) {
        return onVideoInfoChanged(mp, what, extra);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 66 is the picker request. A null intent shows a toast and keeps the screen open, while
        // an empty selection closes it.
        if (requestCode == 66) {
            if (data == null) {

                showWarningToast("未获取到数据");
                return;
            }
            mediaList = data.getParcelableArrayListExtra("select_result");
            if (mediaList.size() > 0) {
                selectedMedia = mediaList.get(0);
                loadSelectedVideo();
            } else {
                finish();
            }
        } else {
            // For any other request, a cancelled result closes this screen.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save) {
            saveCrop();

        } else if (id == R.id.play_img) {// Play button toggles playback.
            if (videoView.isPlaying()) {
                playImage.setImageResource(R.mipmap.play);
                videoView.pause();
            } else {
                playImage.setImageResource(R.mipmap.pause);
                // Every start seeks to startPosition first, so resuming after a pause restarts at
                // the range start rather than where it stopped.
                videoView.seekTo(startPosition);
                videoView.start();
                progressTicker.start(0);
            }
        } else if (id == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cut);
        setupStatusBar(findViewById(R.id.head_layout), true);

        // initView must run before loadSelectedVideo, which uses the VideoView, the helper and the
        // cut view that initView assigns.
        selectedMedia = getIntent().getParcelableExtra("video");
        initView();
        if (selectedMedia == null) {
            requestStoragePermission();
        } else {
            loadSelectedVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission screen is not started for a result, so the picker opens here once the
        // user comes back from it with access granted.
        if (permissionAsked && PermissionUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            permissionAsked = false;
            openPicker();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the ticker, drops any pending overlay task and frees the retriever; an exception
        // thrown by release is swallowed.
        super.onDestroy();
        progressTicker.stop();
        progressTimer.cancel();
        try {
            metadataRetriever.release();
        } catch (Exception e) {
        }
    }

    @Override
    public void onRangeChanged(int thumbStart, int thumbEnd) {
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        decimalFormat.format((thumbEnd - thumbStart) / 1000.0);
        startPosition = thumbStart;
        videoDuration = thumbEnd;
    }
}
