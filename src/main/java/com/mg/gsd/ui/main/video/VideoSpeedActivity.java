/*
 * Lets the user pick one video, preview it, choose a speed on a scale and export a re-timed copy
 * through MediaTasks.changeSpeed. The video comes from the "video" extra or, if that is absent,
 * from the picker (request 66); both paths end in loadSelectedVideo, and the prepare listener then
 * records the duration and fills the time labels. The scale listener derives playbackSpeed and the
 * projected length, while the play button drives a PlaybackTicker whose onTick moves the position
 * label and seek bar. Export checks login, the chosen file and the free-use count saved under TAG,
 * then shows a rename dialog; confirming it counts the use, broadcasts and closes the screen.
 */
package com.mg.gsd.ui.main.video;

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

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.PickerConfig;
import com.mg.gsd.R;
import com.mg.gsd.ui.main.AudioBaseActivity;
import com.mg.gsd.ui.view.ScaleView;

import app.util.CommonHelper;
import app.config2.AppInit;
import app.config2.StoragePaths;
import app.media.data.MediaItem;
import app.file.util.AnalyticsHelper;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.media.ffmpeg.MediaTasks;
import app.dialog.DialogHelper;
import app.audio.player.PlaybackTicker;
import app.audio.player.VideoViewHelper;
import app.util2.FileUtils;
import app.util2.ArrayUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.DateUtils;
import app.log.core.Logger;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 视频变速
 */
public class VideoSpeedActivity extends AudioBaseActivity implements PlaybackTicker.TickListener, View.OnClickListener {

    /**
     * Serves as the log and analytics label and as the SpUtils key that stores the free-use count.
     */
    private static final String TAG = VideoSpeedActivity.class.getSimpleName();

    private VideoView videoView;

    /**
     * Length in milliseconds, filled in onPrepared; it stays 0 until the first prepare, so speed
     * labels computed earlier show zero time.
     */
    private int duration;
    private TextView durationText, positionText, speedText, oldTimeText, newTimeText;
    private SeekBar seekBar;

    private ImageView playButton;

    /**
     * Playback always seeks here before starting, and nothing in this class changes it, so play
     * restarts from the beginning rather than resuming.
     */
    private int startPosition = 0;//控制器开始时间
    /**
     * Set by the scale listener: progress 0 gives 1 - 50 * 0.01 = 0.5 and progress 100 gives 1 +
     * 50 * 0.06 = 4.0, matching the first and last labels in speedStr.
     */
    private float playbackSpeed = 1f;

    private String presetName;
    private String formattedDuration;
    private final String[] speedStr = {"0.5X", "0.75X", "1.0X", "2.5X", "4.0X"};
    public List<Media> mediaList = new ArrayList<>();
    public ArrayList<Media> selectResults;
    public String videoPath;
    public String inputPath;
    /**
     * When true, the input file is deleted after every export result, whether it succeeded or
     * failed.
     */
    public boolean saveEnabled;
    private Media selectedMedia;
    private ScaleView speedScale;
    private VideoViewHelper previewHelper;
    /**
     * One retriever is shared for thumbnail frames and released in onDestroy.
     */
    private MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
    private PlaybackTicker playbackController;


    public MediaItem exportParams;
    public String outputPath;


    /**
     * The request code is RESULT_FIRST_USER + 999, that is 1 + 999 = 1000; the "ActionType" extra
     * is not read in this class.
     */
    public static void launch(Activity context, int from) {
        Intent intent = new Intent(context, VideoSpeedActivity.class);
        intent.putExtra("ActionType", from);
        context.startActivityForResult(intent, Activity.RESULT_FIRST_USER + 999);
    }

    /**
     * Restricts the picker to videos and a single selection; the answer arrives in
     * onActivityResult under request 66.
     */
    private void openMediaPicker() {
        Intent intent = new Intent();
        intent.setClass(VideoSpeedActivity.this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 66);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result with an empty list finishes the screen, and a picker result with no data
        // only shows a toast. A RESULT_CANCELED for any other request code also finishes.
        if (requestCode == 66) {
            if (data != null) {
                selectResults = data.getParcelableArrayListExtra("select_result");
                if (selectResults.size() > 0) {
                    mediaList.clear();
                    mediaList.addAll(selectResults);
                    selectedMedia = mediaList.get(0);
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
    public void onTick(long ms) {
        positionText.setText(MediaUtil.formatMinutesSeconds(videoView.getCurrentPosition()));
        // Converts the position to a percentage, e.g. 30000 ms of 120000 ms gives 25.
        seekBar.setProgress((int) (videoView.getCurrentPosition() * 100.0 / videoView.getDuration()));
        // Stops the ticker and resets the icon once playback runs past the recorded duration,
        // covering cases where the completion callback does not come first.
        if (duration < videoView.getCurrentPosition()) {
            videoView.pause();
            playbackController.stop();
            playButton.setImageResource(R.mipmap.play);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.m_change_tv) {
            // A true return from checkUsageAllowed aborts the export before any file or playback
            // check.
            if (checkUsageAllowed()) return;
            if (videoPath == null) {
                showWarningToast("请选择视频文件！");
                return;
            }
            if (videoView.isPlaying()) {
                videoView.pause();
                playButton.setImageResource(R.mipmap.img_play_white);
            }
            // exportSpeedVideo repeats the file check and the pause itself, so those steps here
            // only take effect earlier.
            exportSpeedVideo();

        } else if (id == R.id.play_img) {
            if (videoView.isPlaying()) {
                playButton.setImageResource(R.mipmap.play);
                videoView.pause();
            } else {
                playButton.setImageResource(R.mipmap.pause);
                // The ticker is restarted together with playback; pausing leaves it running, and
                // onTick keeps reading the paused position.
                videoView.seekTo(startPosition);
                videoView.start();
                playbackController.start(0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_speed);
        setupStatusBar(findViewById(R.id.head_layout), true);
        videoView = findViewById(R.id.videoView);
        setPageTitle(getString(R.string.video_speed));

        // When there is no extra, the picker opens, but onCreate still binds every view below, so
        // they exist before the picker result calls loadSelectedVideo.
        selectedMedia = getIntent().getParcelableExtra("video");
        Logger.log(ArrayUtils.describe(selectedMedia));
        if (selectedMedia == null) {
            openMediaPicker();
        }
        playbackController = new PlaybackTicker(this);

        // Restores how many free exports have been confirmed, defaulting to 0 on first use.
        usageCount = (Integer) SpUtils.getInt(this, TAG, 0);
        Logger.log(CommonHelper.newBuilderFromString("current freeTime is ").append(usageCount).toString());
        formattedDuration = new DecimalFormat("##0.0").format(duration / 1000.0);
        seekBar = findViewById(R.id.seekbar);
        durationText = findViewById(R.id.tv_duration);
        positionText = findViewById(R.id.tv_position);
        findViewById(R.id.m_change_tv).setOnClickListener(this);
        speedText = findViewById(R.id.tv_speed);
        oldTimeText = findViewById(R.id.tv_old_time);
        newTimeText = findViewById(R.id.tv_new_time);
        exportParams = new MediaItem();
        previewHelper = new VideoViewHelper(videoView);
        // On natural end, the ticker is stopped so onTick no longer updates the UI, and the icon
        // goes back to play.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playbackController.stop();
                playButton.setImageResource(R.mipmap.play);
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                switch (what) {
                    // Clearing the background here removes the thumbnail once real frames draw.
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        // Pairs with loadThumbnail, which paints the first frame as the view's
                        // background until playback frames appear.
                        videoView.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });
        playButton = findViewById(R.id.play_img);
        playButton.setOnClickListener(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The duration is only known after prepare, so the old and new time labels are
                // filled here rather than in onCreate.
                duration = videoView.getDuration();
                durationText.setText(MediaUtil.formatMinutesSeconds(duration));
                oldTimeText.setText(MediaUtil.formatMinutesSeconds(duration));
                // speedLabelsShown lets only the first prepare set the speed labels. Later prepares refresh
                // only the duration texts.
                if (!speedLabelsShown) {
                    speedLabelsShown = true;
                    NumberFormat format = NumberFormat.getNumberInstance();
                    format.setMaximumFractionDigits(2);
                    speedText.setText(format.format(playbackSpeed) + "x");
                    // The projected output length is the duration divided by the speed, e.g.
                    // 120000 ms at 2.0x shows 60000 ms.
                    newTimeText.setText(MediaUtil.formatMinutesSeconds((int) (duration / playbackSpeed)));
                    processed = false;
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        speedScale = findViewById(R.id.view_speed);
        speedScale.setScaleStr(speedStr);
        speedScale.setProgressListener(new ScaleView.ScaleProgressListener() {
            @Override
            public void onProgressChanged(float progress) {
                // Above the midpoint each unit adds 0.06 (progress 60 gives 1.6), below it each
                // unit removes 0.01 (progress 30 gives 0.8), so the two halves cover 1 to 4 and
                // 0.5 to 1.
                if (progress == 50) {
                    playbackSpeed = 1f;
                } else if (progress > 50) {
                    playbackSpeed = 1f + (progress - 50) * 0.06f;
                } else {
                    playbackSpeed = 1f - (50 - progress) * 0.01f;
                }
                NumberFormat format = NumberFormat.getNumberInstance();
                format.setMaximumFractionDigits(2);
                speedText.setText(format.format(playbackSpeed) + "x");
                newTimeText.setText(MediaUtil.formatMinutesSeconds((int) (duration / playbackSpeed)));
                processed = false;
            }

            @Override
            public void onProgressFinished(float value) {

            }
        });
        if (selectedMedia != null) {
            mediaList.clear();
            mediaList.add(selectedMedia);
            loadSelectedVideo();
            findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Failures while stopping the ticker or releasing the retriever are caught so
        // super.onDestroy still runs.
        try {
            playbackController.stop();
            metadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void loadThumbnail(String videoPath) {
        if (CommonHelper.fileExists(videoPath)) {
            metadataRetriever.setDataSource(videoPath);
            // Takes the frame at time 1 microsecond, which is effectively the first frame.
            Bitmap bitmap = metadataRetriever.getFrameAtTime(1);
            videoView.setBackground(new BitmapDrawable(null, bitmap));
        }
    }

    private void loadSelectedVideo() {
        // A non-null videoPath is what onClick and exportSpeedVideo treat as "a video has been
        // chosen".
        videoPath = selectedMedia.path;

        videoView.setVideoPath(videoPath);
        previewHelper.loadVideo(selectedMedia.path);
    }

    /**
     * The checks run in order: login, chosen file, then the free limit, and each one returns
     * before the loading dialog appears.
     */
    private void exportSpeedVideo() {
        AnalyticsHelper.trackEventWithLabel(this, "HuaWeiErr", TAG + "confirm start: ");
        if (!AppInit.isValidUser()) {
            showLoginDialog();
            return;
        }
        if (videoPath == null) {
            showWarningToast("请选择视频文件！");
            return;
        }
        // Non-VIP users get three confirmed exports: counts 0, 1 and 2 pass, and from 3 on the VIP
        // dialog is shown instead.
        if (!AppInit.isVip() && usageCount >= 3) {
            showVipDialog();
            return;
        }

        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setImageResource(R.mipmap.play);
        }

        showLoading("处理中...");

        // The output name comes from the current time, so each export gets a fresh file, and the
        // format copies the source extension.
        exportParams.setName(DateUtils.formatNowCompact());
        exportParams.setFormat(selectedMedia.extension);
        exportParams.setAction(19);
        exportParams.setType(1);
        // 构建输出路径
        StringBuilder builder = CommonHelper.setPathAndNewBuilder(exportParams).append(StoragePaths.getTmpPath()).append(exportParams.getName());
        outputPath = CommonHelper.appendFormat(exportParams, builder);

        this.inputPath = selectedMedia.path;
        MediaTasks.changeSpeed(this.inputPath, outputPath, playbackSpeed, new MediaTasks.TaskCallback() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onResult(int resultCode, String msg) {
                // Code 0 is success and 255 just clears processed without a message; any other
                // code is reported as an unsupported or damaged file.
                if (resultCode == 0) {
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    // outputPath is reassigned so that it names the moved file rather than the
                    // temporary one.
                    outputPath = FileUtils.removeExtension(outputPath);

                    DialogHelper.showRenameDialogWithName(VideoSpeedActivity.this, exportParams, false, presetName, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // A use is only counted when the rename dialog is confirmed;
                            // cancelling leaves the count unchanged and keeps the screen open.
                            usageCount += 1;
                            Logger.log("save freeTime is " + usageCount);
                            SpUtils.saveInt(VideoSpeedActivity.this, TAG, usageCount);
                            Intent intent = new Intent();
                            // Sent just before finish so that another screen listening for this
                            // action can switch to the video works list.
                            intent.setAction("com.mg.gsd.switch_work_video");
                            sendBroadcast(intent);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    processed = true;
                } else if (resultCode == 255) {
                    processed = false;
                } else {
                    processed = false;
                    showWarningToast("操作失败，文件不支持或已损坏");
                }
                // Runs after every result branch, so the loading dialog never stays up once the
                // task reports.
                dismissLoading();
                if (saveEnabled) {
                    FileUtils.deleteIfExists(inputPath);
                }
            }
        });
    }


    /**
     * 申请文件读写权限
     */
    private void checkStoragePermission() {
        // Without MANAGE_EXTERNAL_STORAGE, the permission screen is opened with one rationale
        // string; with it, the picker opens directly.
        if (!PermissionUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> list = CommonHelper.singletonList("读写权限用于音频提取功能，获取SD卡里视频文件，以便进行音频提取");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            AppHelper.startPermissionActivity(VideoSpeedActivity.this, list, permissions);
        } else {
            openMediaPicker();
        }
    }


}
