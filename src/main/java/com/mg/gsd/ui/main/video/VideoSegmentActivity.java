/*
 * Lets the user pick one video, preview it in a VideoView, choose a span with a percentage range
 * slider, and then cut that span into a new file through MediaTasks. The video comes either from
 * the "video" intent extra or from the picker result in onActivityResult, and both routes go
 * through loadSelectedVideo. The prepared listener stores videoDuration. The range listener turns
 * that duration into cutStartTime and cutEndTime, which startCutting hands to the cut task. A
 * ticker keeps the position label and seek bar in step during playback, and non-VIP use is capped
 * by a count kept in shared preferences.
 */
package com.mg.gsd.ui.main.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.PickerConfig;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.mg.gsd.R;
import com.mg.gsd.ui.main.AudioBaseActivity;

import app.config2.AppInit;
import app.config2.StoragePaths;
import app.util.CommonHelper;
import app.media.data.MediaItem;
import app.file.util.AnalyticsHelper;
import app.file.util.AppHelper;
import app.media.ffmpeg.MediaTasks;
import app.audio.player.PlaybackTicker;
import app.audio.player.VideoViewHelper;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.DateUtils;
import app.util2.ArrayUtils;
import app.file.util.PermissionUtils;
import app.dialog.DialogHelper;
import app.log.core.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click handler for the back, play and cut buttons and as the ticker's listener, so
 * all these callbacks read and write the same fields.
 */
public class VideoSegmentActivity extends AudioBaseActivity
        implements PlaybackTicker.TickListener, View.OnClickListener {


    /**
     * Started on each play press, and stopped on completion, when playback passes videoDuration,
     * and in onDestroy.
     */
    private PlaybackTicker timer;
    public MediaItem task;
    private VideoView videoView;

    private ImageView playButton;
    private VideoViewHelper previewHelper;


    private SeekBar seekBar;
    private TextView positionText;
    private TextView durationText;
    /**
     * Milliseconds, taken from the VideoView in onPrepared; it stays zero until the video is
     * prepared, so slider moves before that give zero times.
     */
    private int videoDuration;
    /**
     * Nothing in this class changes it, so each press of play seeks back to the start.
     */
    private int seekPosition = 0;

    private MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    private float speed = 1f;

    public List<Media> selectedMediaList = new ArrayList<>();
    public String outputPath;
    private String fileName;
    private Media mediaSelected;
    /**
     * Empty until the range slider first reports a change; startCutting refuses to run while it is
     * empty.
     */
    private String cutStartTime = "";
    private String cutEndTime = "";
    /**
     * This is VideoSpeedActivity's simple name, so the usageCount preference key and the analytics
     * label are shared with that screen.
     */
    private static final String TAG = VideoSpeedActivity.class.getSimpleName();
    public RangeSeekBar cutRangeSeekBar;
    public String selectedPath;
    public String savePath;
    public boolean isAutoExport;
    private TextView cutTimeText;


    /**
     * Opens VideoSpeedActivity with the given action type under request code 1000, so the result
     * goes to the calling activity's onActivityResult.
     */
    public static void startSpeedActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, VideoSpeedActivity.class);
        intent.putExtra("ActionType", type);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Checks run in order: valid user (else login dialog), a selected path, a moved slider, then
     * the usage quota (else VIP dialog); only then is playback paused and the cut started.
     */
    private void startCutting() {
        AnalyticsHelper.trackEventWithLabel(this, "HuaWeiErr", TAG + "confirm start: ");
        if (AppInit.isValidUser()) {
            if (selectedPath == null) {
                showWarningToast("请选择视频文件！");
                return;
            }
            if (TextUtils.isEmpty(cutStartTime)) {
                showWarningToast("请拖动选区！");
                return;
            }



            // Non-VIP users get three cuts. usageCount only grows when the rename dialog is
            // confirmed, so failed or cancelled cuts do not count.
            if (AppInit.isVip() || usageCount < 3) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setImageResource(R.mipmap.play);
                }

                showLoading("处理中...");

                // The output name comes from the current time, and the format is copied from the
                // source's extension so the cut keeps the source container.
                task.setName(DateUtils.formatNowCompact());
                task.setFormat(mediaSelected.extension);
                task.setAction(25);
                task.setType(1);
                // Builds the output path inside the temporary directory from the task's name with
                // its format appended.
                outputPath = CommonHelper.appendFormat(task, CommonHelper.setPathAndNewBuilder(task).append(StoragePaths.getTmpPath()).append(task.getName()));
                // savePath is set to the source path inline here; the result callback later reads
                // it for auto-export deletion.
                MediaTasks.cutVideoSegment(
                        savePath = mediaSelected.path, outputPath, cutStartTime, cutEndTime, new MediaTasks.TaskCallback() {
                    @Override
                    public void onResult(int code, String message) {
                        if (code == 0) {

                            // tmpPath is captured before outputPath is overwritten below, so the
                            // move still has both the old and the new name.
                            String tmpPath = outputPath;
                            String filePath = FileUtils.removeExtension(tmpPath);
                            FileUtils.moveFile(tmpPath, filePath);

                            outputPath = FileUtils.removeExtension(outputPath);

                            // Confirming counts the use, stores it under TAG, broadcasts the
                            // switch action and closes the screen; cancelling keeps the screen
                            // open with the count unchanged.
                            DialogHelper.showRenameDialogWithName(VideoSegmentActivity.this, task, false, fileName, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    usageCount += 1;
                                    SpUtils.put(VideoSegmentActivity.this, TAG, usageCount);
                                    Intent intent = new Intent();
                                    intent.setAction("com.mg.gsd.switch_work_video");
                                    sendBroadcast(intent);
                                    finish();

                                }
                                @Override
                                public void onCancel() {
                                }
                            });

                            processed = true;
                        } else if (code == 255) {
                            processed = false;
                        } else {
                            processed = false;
                            showWarningToast("操作失败，文件不支持或已损坏");
                        }

                        // Runs for every result code; on success the rename dialog is already
                        // showing by this point.
                        dismissLoading();
                        // When isAutoExport is set, the source file at savePath is deleted after
                        // any outcome, success or failure.
                        if (isAutoExport) {
                            FileUtils.deleteIfExists(savePath);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            } else {
                showVipDialog();
            }
        } else {
            showLoginDialog();
        }
    }

    @Override
    public void onTick(long time) {

        positionText.setText(MediaUtil.formatMinutesSeconds(videoView.getCurrentPosition()));
        // Percent of the full duration; for example, 15000 ms of 60000 gives 25.
        int progress = (int) (videoView.getCurrentPosition() * 100.0 / (videoView.getDuration()));
        seekBar.setProgress(progress);

        // Stops playback and ticking once the position passes videoDuration, and resets the icon
        // to play.
        if (videoDuration < videoView.getCurrentPosition()) {
            videoView.pause();
            timer.stop();
            playButton.setImageResource(R.mipmap.play);
        }
    }

    /**
     * If MANAGE_EXTERNAL_STORAGE is not held, opens the permission screen with an explanation and
     * returns without opening the picker.
     */
    private void requestStoragePermission() {
        if (!PermissionUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> message = new ArrayList<>();
            message.add("读写权限用于音频提取功能，获取SD卡里视频文件，以便进行音频提取");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            AppHelper.startPermissionActivity(this, message, permissions);
            return;
        }
        openPicker();
    }

    /**
     * Video-only mode with at most one item; request code 66 is the one matched in
     * onActivityResult.
     */
    private void openPicker() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 66);
    }

    /**
     * selectedPath is set here, and it is the value the null checks in startCutting and onClick
     * test; the preview helper loads the same path.
     */
    private void loadSelectedVideo() {
        selectedPath = mediaSelected.path;
        videoView.setVideoPath(selectedPath);
        previewHelper.loadVideo(mediaSelected.path);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66) {
            if (data != null) {
                // selectedMedia is an inherited field; an empty selection closes the screen, while
                // a null intent only shows a toast.
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    selectedMediaList.clear();
                    selectedMediaList.addAll(selectedMedia);
                    mediaSelected = selectedMediaList.get(0);
                    loadSelectedVideo();
                    findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            } else {
                showWarningToast("未获取到数据");
            }
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.play_img:
                if (videoView.isPlaying()) {
                    playButton.setImageResource(R.mipmap.play);
                    videoView.pause();
                } else {
                    playButton.setImageResource(R.mipmap.pause);
                    videoView.seekTo(seekPosition);
                    videoView.start();
                    timer.start(0);

                }
                break;

            // When checkUsageAllowed returns true the click is dropped; the path is checked here,
            // and startCutting checks it again after the login check.
            case R.id.m_change_tv:
                if (checkUsageAllowed()) return;
                if (selectedPath == null) {
                    showWarningToast("请选择视频文件！");
                    return;
                }
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setImageResource(R.mipmap.img_play_white);
                }
                startCutting();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_segment);
        View headLayout = findViewById(R.id.head_layout);
        setupStatusBar(headLayout, true);

        videoView = findViewById(R.id.videoView);
        setPageTitle(getString(R.string.video_segment));
        // A null extra opens the picker at once, and the rest of setup still runs so the views are
        // ready when the picker result arrives.
        mediaSelected = getIntent().getParcelableExtra("video");
        Logger.log(ArrayUtils.describe(mediaSelected));

        if (mediaSelected == null)
            openPicker();
        timer = new PlaybackTicker(this);

        // Restores the stored use count under the TAG key, defaulting to zero.
        usageCount = (int) SpUtils.get(this, TAG, 0);
        seekBar = findViewById(R.id.seekbar);
        durationText = findViewById(R.id.tv_duration);
        positionText = findViewById(R.id.tv_position);
        cutRangeSeekBar = findViewById(R.id.rsb_video_cut);
        cutTimeText = findViewById(R.id.tv_video_cut_time);
        findViewById(R.id.m_change_tv).setOnClickListener(this);
        task = new MediaItem();
        previewHelper = new VideoViewHelper(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                timer.stop();
                playButton.setImageResource(R.mipmap.play);
            }
        });
        // With a 0 to 100 range, slider values act directly as percentages.
        cutRangeSeekBar.setRange(0, 100);
        cutRangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // range values are percentages of the video duration
                int time = (int) (videoDuration * (rightValue - leftValue) / 100);
                cutTimeText.setText("截取时间为: " + MediaUtil.formatMinutesSeconds(time));
                // Example with videoDuration 60000, left 25 and right 75: time is 60000 × 50 / 100
                // = 30000, so the label shows 30 seconds, cutStartTime formats 15000 ms and
                // cutEndTime formats the 30000 ms span length.
                cutStartTime = MediaUtil.formatHoursMinutesSeconds((long) (videoDuration * (leftValue / 100)));
                cutEndTime = MediaUtil.formatHoursMinutesSeconds(time);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Clears the view's background once the first frame renders, so the picture shows
                // through; returning true marks the info as handled.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            }
        });
        playButton = findViewById(R.id.play_img);
        playButton.setOnClickListener(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // This is the only place videoDuration is set, so the slider and the tick limit
                // depend on the video having been prepared.
                videoDuration = videoView.getDuration();
                durationText.setText(MediaUtil.formatMinutesSeconds(videoDuration));
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        // The intent-supplied video is loaded the same way a picked one is, through the list and
        // loadSelectedVideo.
        if (mediaSelected != null) {
            selectedMediaList.clear();
            selectedMediaList.add(mediaSelected);
            loadSelectedVideo();
            findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Each release is wrapped in its own try block, so a failure stopping the timer still lets
        // the retriever be released and super.onDestroy run.
        try {
            timer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
