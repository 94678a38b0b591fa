/*
 * Hosts several video edit modes and runs the chosen one on a picked video. The mode is the
 * "title" extra that onCreate reads into editType. initView wires the shared player views and the
 * panel for that mode. A video arrives either from the "video" extra or from the picker, and
 * onActivityResult hands the picker's result to loadSelectedMedia. The confirm click then calls
 * one start method per mode. Most of these check login, selection and a usage cap, write to
 * outputPath under the temp path, and show a rename dialog on success; confirming it counts the
 * use, broadcasts and finishes.
 */
package com.mg.gsd.ui.main.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.PickerConfig;
import com.jaygoo.widget.RangeSeekBar;
import com.mg.gsd.R;
import com.mg.gsd.ui.bean.VideoRatioBean;
import com.mg.gsd.ui.main.AudioBaseActivity;
import com.mg.gsd.ui.view.DBScaleView;
import com.mg.gsd.ui.view.ScaleView;
import com.my.mylib.bizinterface.model.FormatInfo;

import app.util.CommonHelper;
import app.config2.AppInit;
import app.config2.StoragePaths;
import app.media.data.MediaItem;
import app.file.util.AnalyticsHelper;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.media.ffmpeg.MediaTasks;
import app.audio.player.PlaybackTicker;
import app.audio.player.VideoViewHelper;
import app.util2.DeviceUtils;
import app.util2.ScreenUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.DateUtils;
import app.dialog.DialogHelper;
import app.dialog.VideoAudioFormatDialog;
import app.base.ui.view.popup.BasePopup;
import video.picker.ui.VideoPickerViews;
import app.log.core.Logger;
import com.jaygoo.widget.OnRangeChangedListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoEditActivity extends AudioBaseActivity implements PlaybackTicker.TickListener, View.OnClickListener {

    /**
     * Used both as the prefix of every analytics label and as the SharedPreferences key under
     * which usageCount is stored and restored.
     */
    private static final String TAG = VideoEditActivity.class.getSimpleName();
    /**
     * The mode string from the "title" extra. It must be set before initView, because initView and
     * the confirm click switch on it, and switching on a null String throws NullPointerException.
     */
    private String editType;
    /**
     * Frame reader used only by loadFrameBackground. onDestroy releases it.
     */
    private MediaMetadataRetriever media = new MediaMetadataRetriever();
    private VideoView videoView;
    private ImageView playImgView;
    private TextView positionView;
    private TextView durationView;
    /**
     * Each start method rewrites this path, and its callback rewrites it again after moving the
     * file. The split-mode play button plays whatever path it holds last.
     */
    public String outputPath;
    /**
     * One MediaItem, created in initView and reused by every run. Each start method sets its name,
     * format, action and type again.
     */
    public MediaItem task;
    /**
     * Start of the audio extraction range in milliseconds. startExtractAudio extracts from here to
     * videoLengthMs.
     */
    private int startMs = 0;
    /**
     * Stays 0 until onPrepared copies the VideoView duration. Duration labels, the cut range, the
     * speed preview and onTick's stop check all read it.
     */
    private int videoLengthMs;
    /**
     * Drives onTick, since initView passes this activity as its listener. It is started by the
     * play button and stopped on completion, when playback passes videoLengthMs, and in onDestroy.
     */
    private PlaybackTicker timer;
    private VideoViewHelper playerHelper;
    /**
     * Whole-decibel gain from the dB scale, 0 at its middle mark. runVolumeAdjust sends it with a
     * "dB" suffix.
     */
    private int volumeDb;
    /**
     * Replaced with AppHelper.getAudioFormats() in the two extraction modes.
     */
    public List<FormatInfo> formats = new ArrayList<>();
    /**
     * Lets the split-mode play button tell a resume apart from a first play. While it is false,
     * pressing play loads outputPath from the start.
     */
    private boolean paused;
    /**
     * Indexed by extractFormatIndex. It gives the suffix of the second extraction pass and the
     * format stored on task after that pass.
     */
    private String[] audioExts = {".MP3", ".WAV", ".FLAC", ".M4A", ".AAC", ".OGG", ".AC3", ".AMR"};
    private String[] audioNames = {"MP3音频", "WAV音频", "FLAC音频", "M4A音频", "AAC音频", "OGG音频", "AC3音频", "AC3音频", "AMR音频"};
    /**
     * Target container. startFormatConvert passes it to setVideoBitrate and stores it with a
     * leading dot as the task format. The split-mode format dialog replaces it.
     */
    private String videoFormat = "mp4";
    private String[] videoFormats = {"mp4", "avi", "mov", "flv", "mpeg"};
    private ScaleView speedScale;
    private String[] tabNames;
    private TextView oldTimeView;
    private TextView newTimeView;
    private TextView speedView;
    /**
     * Labels drawn on the speed scale. They match the factors the scale listener yields at
     * progress 0, 25, 50, 75 and 100.
     */
    private final String[] speedLabels = {"0.5X", "0.75X", "1.0X", "2.5X", "4.0X"};
    /**
     * Playback rate factor from the speed scale. 1 means unchanged, and startSpeedChange passes it
     * to changeSpeed.
     */
    private float speed = 1f;
    /**
     * Holds the range start as formatted by MediaUtil.formatHoursMinutesSeconds. It stays empty
     * until the range bar first reports a change, and startCrop and startGifConvert refuse to run
     * while it is empty.
     */
    private String cropRect = "";
    /**
     * Formatted length of the chosen range. Paired with cropRect as the cut's start and duration.
     */
    private String cropTime = "";
    private String durationText;
    private ImageView splitPlayBtn;
    private TextView encoderView;
    private TextView extraTextView;
    private TextView splitPositionView;
    private TextView splitDurationView;
    private TextView desFormatView;
    private TextView numView;
    private SeekBar seekBar;
    private SeekBar splitSeekBar;
    private View numAddView;
    private View bottomMenuView;
    private TextView selectNumView;
    /**
     * Passed to the picker as "max_select_count". It is 1, or 2 in merge mode.
     */
    private int maxSelectCount = 1;
    /**
     * Grows by one on every loadSelectedMedia call, duplicates included. It feeds the counter
     * labels and both switch popups.
     */
    private List<Media> selectedMediaList = new ArrayList<>();
    /**
     * The picker's "select_result" list. Merge mode takes its second entry as secondMedia.
     */
    private ArrayList<Media> selectedMedias;
    /**
     * Path of the video now loaded. Every start method refuses to run while it is null.
     */
    private String sourcePath;
    /**
     * Input path that a task reads. When needsCleanup is true, the callbacks delete this file
     * after the task ends.
     */
    private String mediaPath;
    /**
     * When true, the task callbacks delete mediaPath once the result arrives, whether the task
     * succeeded or not.
     */
    private boolean needsCleanup;
    /**
     * Cleared and refilled with exactly two paths, first and second video in that order, each time
     * startMerge runs.
     */
    public List<String> mergeInputs = new ArrayList<>();
    private Media secondMedia;
    /**
     * Index of the chosen ratio tile. -1 means none is chosen, which startResize rejects and which
     * lets onPrepared set ratioText to the native size.
     */
    private int ratioIndex = -1;
    /**
     * Aspect string handed to scaleCropVideo, such as "16:9". A tile click sets it, and so does
     * onPrepared while no tile is chosen.
     */
    private String ratioText = "";
    private TextView videoRatioView;
    private List<VideoRatioBean> ratioList;
    private TextView adaptView;
    private TextView fullView;
    private View leftRotateView;
    private View rightRotateView;
    private TextView audioOutputView;
    private View hFlipView;
    private View vFlipView;
    /**
     * Shown with videoFormat in the split-mode output label. The format dialog replaces both
     * together.
     */
    private String audioEncoder = "mp3";
    /**
     * Chooses the final audio suffix from audioExts. At 0 the mp3 from the first pass is kept as
     * is.
     */
    private int extractFormatIndex;
    /**
     * Name suggested in every rename dialog. Only a successful extraction sets it, to the source
     * file name without its extension. Other flows pass whatever it holds, which is null until
     * then.
     */
    private String presetName;

    /**
     * Changes a video's audio for the mute and volume modes. mute selects action 20 and true,
     * otherwise 21 and false. volumeDb goes along as a string with a "dB" suffix, so a scale
     * setting of -12 sends "-12" followed by "dB".
     */
    @SuppressLint("SetTextI18n")
    private void runVolumeAdjust(boolean mute) {
        // Logged before any check, so the event is recorded even when a check below stops the run.
        AnalyticsHelper.trackEventWithLabel(VideoEditActivity.this, "HuaWeiErr", TAG + "confirm start: ");
        if (!AppInit.isValidUser()) {
            showLoginDialog();
            return;
        }

        if (sourcePath == null) {
            showWarningToast("请选择视频文件！");
            return;
        }

        // Non-VIP users are capped at three confirmed results. usageCount comes from preferences
        // and only a confirmed rename increments it.
        if (!AppInit.isVip() && usageCount >= 3) {
            showVipDialog();
            return;
        }

        // Pauses the preview so it does not keep playing behind the loading dialog while the task
        // runs.
        if (videoView.isPlaying()) {
            videoView.pause();
            playImgView.setImageResource(R.mipmap.play);
        }

        showLoading("处理中...");
        task.setName(DateUtils.formatNowCompact());
        // The output keeps the input video's extension, taken from the picked Media.
        task.setFormat(selectedMedia.extension);
        task.setAction(mute ? 20 : 21);
        task.setType(1);
        // The path becomes the builder from setPathAndNewBuilder, then the temp directory, then
        // the time-based name, and appendFormat finishes it. On success the callback moves the
        // file to this path minus its last extension.
        StringBuilder builder = CommonHelper.setPathAndNewBuilder(task).append(StoragePaths.getTmpPath()).append(task.getName());
        outputPath = CommonHelper.appendFormat(task, builder);

        // Captured here so the callback deletes the same file the task read, even if the popup
        // switches videos meanwhile.
        mediaPath = selectedMedia.path;
        MediaTasks.TaskCallback callback = new MediaTasks.TaskCallback() {
            @Override
            public void onResult(int code, String log) {
                // Code 0 means success. 255 clears processed without a toast, and any other code
                // clears it and shows the failure toast.
                if (code == 0) {
                    // Moves first and then updates outputPath, so the dialog and any later
                    // playback see the final file name.
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);
                    DialogHelper.showRenameDialogWithName(VideoEditActivity.this, task, false, presetName, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The use is counted and saved only when the rename is confirmed.
                            // Cancelling leaves the count and the activity as they are.
                            usageCount++;
                            SpUtils.put(VideoEditActivity.this, TAG, usageCount);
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
                // Runs on every result code, so the loading dialog closes whether the task
                // succeeded or not.
                dismissLoading();
                if (needsCleanup) {
                    FileUtils.deleteIfExists(mediaPath);
                }
            }

            @Override
            public void onProgress(int percentage) {

            }
        };
        // The task runs asynchronously. Everything after it happens in the callback.
        MediaTasks.adjustAudioVolume(mediaPath, outputPath, mute, CommonHelper.appendIntString(new StringBuilder(), volumeDb, "dB"), callback);
    }

    /**
     * 请求储存权限
     */
    private void requestStoragePermission() {
        // Without MANAGE_EXTERNAL_STORAGE this opens the permission screen with a rationale and
        // returns. The picker opens only when the permission is already held.
        if (!PermissionUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {//存储权限
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            AppHelper.startPermissionActivity(this, CommonHelper.singletonList("读写权限用于音频提取功能，获取SD卡里视频文件，以便进行音频提取")
                , permissions);
            return;
        }

        openVideoPicker();
    }

    /**
     * Extracts audio in up to two passes. The first writes an mp3 of the range from startMs to the
     * end of the video. A second pass runs only when extractFormatIndex picks another suffix, and
     * converts that mp3. The loading dialog stays up until the last pass ends.
     */
    @SuppressLint("SetTextI18n")
    private void startExtractAudio() {
        AnalyticsHelper.trackEventWithLabel(VideoEditActivity.this, "HuaWeiErr", TAG + "confirm start: ");
        if (!AppInit.isValidUser()) {
            showLoginDialog();
            return;
        }

        if (sourcePath == null) {
            showWarningToast("请选择视频文件！");
            return;
        }

        if (!AppInit.isVip() && usageCount >= 3) {
            showVipDialog();
            return;
        }

        if (videoView.isPlaying()) {
            videoView.pause();
            playImgView.setImageResource(R.mipmap.play);
        }

        showLoading("处理中...");
        task.setName(DateUtils.formatNowCompact());
        // Fixed for the first pass. The branch for other formats replaces it later with the chosen
        // suffix.
        task.setFormat(".mp3");
        task.setAction(10);
        task.setType(2);
        StringBuilder builder = CommonHelper.setPathAndNewBuilder(task).append(StoragePaths.getTmpPath()).append(task.getName());
        outputPath = CommonHelper.appendFormat(task, builder);

        MediaTasks.TaskCallback callback = new MediaTasks.TaskCallback() {
            @Override
            public void onResult(int code, String log) {
                AnalyticsHelper.trackEventWithLabel(VideoEditActivity.this, "HuaWeiErr", TAG + "extractAudio cmdResult returnCode: " + code);
                // If the activity has gone, the callback returns at once. No dialog is shown and
                // dismissLoading is skipped.
                if (!DeviceUtils.isActivityValid(VideoEditActivity.this)) {
                    return;
                }
                if (code == 0) {
                    // presetName becomes the source file name minus its extension. It is then
                    // handed to the rename dialog.
                    presetName = FileUtils.removeExtension(FileUtils.getFileName(sourcePath));
                    // Index 0 in audioExts is MP3, which the first pass already produced. Only
                    // other indexes need the extractAudio pass.
                    if (extractFormatIndex != 0) {
                        // Second-pass callback. It runs only after the first pass has written its
                        // mp3.
                        MediaTasks.TaskCallback convertCallback = new MediaTasks.TaskCallback() {
                            @Override
                            public void onResult(int code, String log) {
                                if (code == 0) {
                                    // Trace with a first-pass file "/t/a.x" and extension ".WAV":
                                    // the converted file is "/t/a.WAV", it is moved to "/t/a", and
                                    // outputPath becomes "/t/a".
                                    outputPath = FileUtils.removeExtension(outputPath) + audioExts[extractFormatIndex];
                                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                                    outputPath = FileUtils.removeExtension(outputPath);
                                    // Stores the chosen suffix so the rename dialog gets the
                                    // converted format rather than ".mp3".
                                    task.setFormat(CommonHelper.newBuilderFromString("")
                                        .append(audioExts[extractFormatIndex])
                                        .toString());
                                    DialogHelper.showRenameDialogWithName(VideoEditActivity.this, task, false,
                                        presetName, new DialogHelper.ConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                usageCount++;
                                                SpUtils.put(VideoEditActivity.this, TAG, usageCount);
                                                Intent intent = new Intent();
                                                intent.setAction("com.mg.gsd.switch_work_audio");
                                                sendBroadcast(intent);
                                                finish();
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });
                                } else if (code != 255) {
                                    showWarningToast("操作失败，文件不支持或已损坏");
                                }
                                // The loading dialog shown by startExtractAudio closes here,
                                // whatever the second pass returned.
                                dismissLoading();
                            }

                            @Override
                            public void onProgress(int currentMillisecond) {

                            }
                        };
                        // The second pass reads the first-pass file under its unmoved name and
                        // writes beside it with the new suffix.
                        MediaTasks.extractAudio(outputPath, FileUtils.removeExtension(outputPath) + audioExts[extractFormatIndex], convertCallback);
                    } else {
                        // The mp3 from the first pass is final, so it is moved and offered for
                        // renaming straight away.
                        FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                        outputPath = FileUtils.removeExtension(outputPath);

                        DialogHelper.showRenameDialogWithName(VideoEditActivity.this, task, false,
                            presetName, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    usageCount++;
                                    SpUtils.put(VideoEditActivity.this, TAG, usageCount);
                                    Intent intent = new Intent();
                                    intent.setAction("com.mg.gsd.switch_work_audio");
                                    sendBroadcast(intent);
                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        dismissLoading();
                    }
                } else if (code != 255) {
                    showWarningToast("操作失败，文件不支持或已损坏");
                }
                // Success paths close the loading dialog themselves, the mp3 path at once and the
                // others after the second pass. So only failures close it here.
                if (code != 0) {
                    dismissLoading();
                }
            }

            @Override
            public void onProgress(int currentMillisecond) {

            }
        };

        // Times go in seconds. With startMs 0 and videoLengthMs 65000 the range starts at 0.0 and
        // lasts 65.0.
        MediaTasks.extractAudioRange(sourcePath, outputPath, startMs / 1000f, (videoLengthMs - startMs) / 1000f, callback);
    }

    /**
     * 修改视频播放器大小
     */
    private void adjustVideoSize(VideoView videoView, int mediaWidth, int mediaHeight) {
        // Both branches give the view width viewHeight * mediaWidth / mediaHeight. For a 1080x1920
        // video in a view 600 tall that is 600 / 1.777…, so 337 after truncation.
        int playViewWidth = videoView.getWidth();
        int playViewHeight = videoView.getHeight();

        // Width changes only when the media is at least as tall as the view and its width differs
        // from the view's. In every other case the layout is left as it is.
        if (mediaWidth < playViewWidth && mediaHeight >= playViewHeight) {
            int videoWidth = playViewHeight;
            float ratio = (float) mediaHeight / (float) mediaWidth;
            float heightF = videoWidth / ratio;
            int videoHeight = (int) heightF;
            setVideoWidth(videoView, videoHeight);
        } else if (mediaWidth > playViewWidth && mediaHeight >= playViewHeight) {
            int videoWidth = playViewHeight;
            float ratio = (float) mediaHeight / (float) mediaWidth;
            float heightF = videoWidth / ratio;
            int videoHeight = (int) heightF;
            setVideoWidth(videoView, videoHeight);
        }
    }

    /**
     * Opens the media picker in video mode with the current selection cap. Its result comes back
     * to onActivityResult under PICKER_REQUEST_CODE.
     */
    private void openVideoPicker() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        intent.putExtra("max_select_count", maxSelectCount);

        startActivityForResult(intent, PICKER_REQUEST_CODE);
    }

    /**
     * Finds the shared player views and registers the player listeners. It then enables only the
     * panel that matches editType. It needs editType set first and runs before any video is
     * loaded.
     */
    private void initView() {
        videoView = findViewById(R.id.videoView);
        timer = new PlaybackTicker(this);
        // Restores the persisted count used by the three-use cap. It is 0 when nothing is stored.
        usageCount = (Integer) SpUtils.get(VideoEditActivity.this, TAG, 0);
        // videoLengthMs is still 0 when this runs, so the pattern "##0.0" yields "0.0" here.
        durationText = new DecimalFormat("##0.0").format(videoLengthMs / 1000.0);
        seekBar = findViewById(R.id.seekbar);
        // Progress on this bar is set only by onTick. User drags are not acted on.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        durationView = findViewById(R.id.tv_duration);
        positionView = findViewById(R.id.tv_position);
        findViewById(R.id.confirm).setOnClickListener(this);
        task = new MediaItem();
        playerHelper = new VideoViewHelper(videoView);
        // When playback ends, the ticker stops and the button shows play again, ready for the next
        // start.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                timer.stop();
                playImgView.setImageResource(R.mipmap.play);
            }
        });
        // Returns true for every info event. On the first rendered frame it clears the view
        // background, so a background image no longer covers the video surface.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            }
        });
        playImgView = findViewById(R.id.play_img);
        playImgView.setOnClickListener(this);
        // Once a video is ready, its duration goes to videoLengthMs and to every duration label
        // found for the current mode. Labels of other modes are null and are skipped.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoLengthMs = videoView.getDuration();
                Logger.e("mEndTime-----------" + videoLengthMs);
                durationView.setText(MediaUtil.formatMinutesSeconds(videoLengthMs));
                if (splitDurationView != null) {
                    splitDurationView.setText(MediaUtil.formatMinutesSeconds(videoLengthMs));
                }
                if (oldTimeView != null) {
                    oldTimeView.setText(MediaUtil.formatMinutesSeconds(videoLengthMs));
                }
                if (newTimeView != null) {
                    newTimeView.setText(MediaUtil.formatMinutesSeconds(videoLengthMs));
                }

                // While no ratio tile is chosen, preparing a video sets ratioText to its native
                // "width:height", e.g. "1920:1080". A ratio picked from a tile is kept.
                if (ratioIndex == -1) {
                    ratioText = mp.getVideoWidth() + ":" + mp.getVideoHeight();
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        bottomMenuView = findViewById(R.id.rl_bottom_menu);
        numAddView = findViewById(R.id.rl_num_add);
        numView = findViewById(R.id.tv_num);
        numAddView.setOnClickListener(this);
        numView.setOnClickListener(this);

        // Modes without a case here, such as "视频消音" and "视频MD5转码", get only the shared player and
        // counter views.
        switch (editType) {
            case "合并视频":
                // Merge needs two videos from a single pick, so the picker allows two and the
                // add-more entry is hidden.
                maxSelectCount = 2;
                numAddView.setVisibility(View.GONE);
                findViewById(R.id.rl_des_format).setOnClickListener(this);
                desFormatView = findViewById(R.id.tv_des_format);
                encoderView = findViewById(R.id.tv_encoder);
                break;
            case "视频格式转换":
                findViewById(R.id.ll_format_set).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_des_format).setOnClickListener(this);
                desFormatView = findViewById(R.id.tv_des_format);
                encoderView = findViewById(R.id.tv_encoder);
                desFormatView.setText("mp4");
                selectNumView = findViewById(R.id.tv_select_num);
                selectNumView.setOnClickListener(this);
                break;
            case "视频转GIF":
            case "视频分割":
                numAddView.setVisibility(View.GONE);
                findViewById(R.id.ll_video_cut).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_cut)).setText("选取时长");
                TextView cutTimeText = findViewById(R.id.tv_video_cut_time);
                RangeSeekBar seekBar = findViewById(R.id.rsb_video_cut);
                // The bar works in percent of the video, so both thumbs map to times through
                // videoLengthMs when a change arrives.
                seekBar.setRange(0, 100);
                seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                        // With the thumbs at 20 and 50 on a 60000 ms video, time = 30 * 60000 /
                        // 100 = 18000 ms. The start works out to 0.2 * 60000 = 12000 ms, and both
                        // are then formatted into cropRect and cropTime.
                        int time = (int) ((rightValue - leftValue) * videoLengthMs / 100.0f);
                        cutTimeText.setText(CommonHelper.newBuilderFromString("截取时间为: ")
                            .append(MediaUtil.formatMinutesSeconds(time))
                            .toString());
                        long start = (long) (leftValue / 100f * videoLengthMs);
                        cropRect = MediaUtil.formatHoursMinutesSeconds(start);
                        cropTime = MediaUtil.formatHoursMinutesSeconds(time);

                    }

                    @Override
                    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                    }

                    @Override
                    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                    }
                });
                break;
            case "视频变速":
                findViewById(R.id.ll_video_speed).setVisibility(View.VISIBLE);
                speedView = findViewById(R.id.tv_speed);
                oldTimeView = findViewById(R.id.tv_old_time);
                newTimeView = findViewById(R.id.tv_new_time);
                speedScale = findViewById(R.id.view_speed);
                // The five labels line up with progress 0, 25, 50, 75 and 100, where the formula
                // below gives 0.5, 0.75, 1.0, 2.5 and 4.0.
                speedScale.setScaleStr(speedLabels);
                speedScale.setProgressListener(new ScaleView.ScaleProgressListener() {
                    @Override
                    public void onProgressChanged(float progress) {
                        // Below the middle each step is 0.01 and above it 0.06. Progress 25 gives
                        // 1 - 25*0.01 = 0.75, and progress 75 gives 1 + 25*0.06 = 2.5.
                        if (progress == 50) {
                            speed = 1.0f;
                        } else if (progress > 50) {
                            speed = (progress - 50) * 0.06f + 1.0f;
                        } else {
                            speed = 1.0f - (50 - progress) * 0.01f;
                        }
                        NumberFormat instance = NumberFormat.getNumberInstance();
                        instance.setMaximumFractionDigits(2);
                        speedView.setText(instance.format(speed) + "x");
                        // The preview length is the original length divided by the factor, so
                        // 60000 ms at 2.5 shows 24000 ms.
                        newTimeView.setText(MediaUtil.formatMinutesSeconds((int) (videoLengthMs / speed)));
                        // Any change to the setting marks the result as not yet processed.
                        processed = false;
                    }

                    @Override
                    public void onProgressFinished(float progress) {

                    }
                });
                break;
            case "视频音量调节":
                findViewById(R.id.ll_db).setVisibility(View.VISIBLE);
                TextView dbText = findViewById(R.id.tv_db);
                DBScaleView scaleview_db = findViewById(R.id.scaleview_db);
                scaleview_db.setProgressListener(new DBScaleView.ProgressListener() {
                    @Override
                    public void onProgressChanged(float progress) {
                        // Each step from the middle is worth 0.6 dB, and the cast truncates toward
                        // zero. Progress 75 gives 15, progress 0 gives -30, and progress 51.9
                        // gives 1.
                        if (progress == 50) {
                            volumeDb = 0;
                        } else if (progress > 50) {
                            volumeDb = (int) ((progress - 50) * 0.6);
                        } else {
                            volumeDb = (int) (0 - (50 - progress) * 0.6f);
                        }
                        // Only positive values get a "+" prefix, so the label reads "+15dB", "0dB"
                        // or "-30dB".
                        dbText.setText((volumeDb > 0 ? CommonHelper.newBuilderFromString("+") : new StringBuilder())
                            .append(volumeDb)
                            .append("dB")
                            .toString());
                        processed = false;
                    }

                    @Override
                    public void onProgressFinished(float progress) {

                    }
                });
                break;
            case "旋转视频":
                findViewById(R.id.ll_rotate).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_mirrors).setVisibility(View.VISIBLE);
                // startRotate reads these four views' selected states when confirm is pressed.
                leftRotateView = findViewById(R.id.ll_left_90);
                rightRotateView = findViewById(R.id.ll_right_90);
                View leftText = findViewById(R.id.tv_left_90);
                View rightText = findViewById(R.id.tv_right_90);
                hFlipView = findViewById(R.id.ll_hflip);
                vFlipView = findViewById(R.id.ll_vflip);
                View hFlipText = findViewById(R.id.tv_hflip);
                View vFlipText = findViewById(R.id.tv_vflip);
                // Each turn and flip button selects itself and its label, and clears its partner.
                // This keeps at most one turn and one flip, so hFlipSelected and vFlipSelected are
                // never both true when startRotate runs. Nothing clears a pair once one side is
                // chosen.
                leftRotateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        leftRotateView.setSelected(true);
                        leftText.setSelected(true);
                        rightRotateView.setSelected(false);
                        rightText.setSelected(false);
                    }
                });
                rightRotateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        leftRotateView.setSelected(false);
                        leftText.setSelected(false);
                        rightRotateView.setSelected(true);
                        rightText.setSelected(true);
                    }
                });
                hFlipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hFlipView.setSelected(true);
                        hFlipText.setSelected(true);
                        vFlipView.setSelected(false);
                        vFlipText.setSelected(false);
                    }
                });
                vFlipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vFlipView.setSelected(true);
                        vFlipText.setSelected(true);
                        hFlipText.setSelected(false);
                        hFlipView.setSelected(false);
                    }
                });
                break;
            case "视频比例调节":
                findViewById(R.id.ll_ratio_set).setVisibility(View.VISIBLE);
                RecyclerView recyclerView = findViewById(R.id.rv_ratio);
                videoRatioView = findViewById(R.id.tv_video_ratio);
                adaptView = findViewById(R.id.tv_adapt);
                fullView = findViewById(R.id.tv_full);

                // Choosing adapt clears full, and choosing full clears adapt. Only their selected
                // state changes.
                adaptView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adaptView.setSelected(true);
                        fullView.setSelected(false);
                    }
                });

                fullView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adaptView.setSelected(false);
                        fullView.setSelected(true);
                    }
                });

                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                ratioList = new ArrayList<>();
                // The first tile takes the ratio of the device screen. The others are fixed
                // strings that go to ratioText unchanged.
                ratioList.add(new VideoRatioBean(ScreenUtils.getScreenRatio(this), "机型", R.mipmap.img_video_ratio2));
                ratioList.add(new VideoRatioBean("9:16", "9:16", R.mipmap.img_video_ratio3));
                ratioList.add(new VideoRatioBean("16:9", "16:9", R.mipmap.img_video_ratio4));
                ratioList.add(new VideoRatioBean("1:1", "1:1", R.mipmap.img_video_ratio5));
                recyclerView.setAdapter(new RatioAdapter());

                break;
            case "音视频分离":
                findViewById(R.id.ll_audio_set).setVisibility(View.VISIBLE);
                findViewById(R.id.play_btn1).setOnClickListener(this);
                findViewById(R.id.rl_audio_output_set).setOnClickListener(this);
                // The play button's views are stored so the confirm handler can point the
                // inherited player state at them.
                splitPlayBtn = findViewById(R.id.play_btn1);
                splitPositionView = findViewById(R.id.tv_position1);
                splitSeekBar = findViewById(R.id.seekbar1);
                splitDurationView = findViewById(R.id.tv_duration1);
                audioOutputView = findViewById(R.id.tv_audio_output_set);
                splitPlayBtn.setOnClickListener(this);
                // Shows the current pair as "format / encoder", for example "mp4 / mp3" at the
                // defaults.
                audioOutputView.setText(videoFormat + " / " + audioEncoder);
                break;
            case "音视频提取":
            case "音频提取":
                findViewById(R.id.ll_format_set).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_des_format).setOnClickListener(this);
                desFormatView = findViewById(R.id.tv_des_format);
                // Label for the default target, which matches extractFormatIndex 0 and ".MP3" in
                // audioExts.
                desFormatView.setText("mp3");
                encoderView = findViewById(R.id.tv_encoder);
                formats = AppHelper.getAudioFormats();
                break;
        }
    }

    /**
     * Request code that onActivityResult uses to tell picker results from other results.
     */
    private static final int PICKER_REQUEST_CODE = 66;

    /**
     * Makes a copy of the source with a new MD5, keeping its extension. Unlike the other start
     * methods it calls no MediaTasks. The copy and the move happen right here, before the rename
     * dialog, and loading closes at the end of this method.
     */
    private void startFormatCopy() {
        AnalyticsHelper.trackEventWithLabel(VideoEditActivity.this, "HuaWeiErr", TAG + "confirm start: ");
        if (!AppInit.isValidUser()) {
            showLoginDialog();
            return;
        }

        if (sourcePath == null) {
            showWarningToast("请选择视频文件！");
            return;
        }

        if (!AppInit.isVip() && usageCount >= 3) {
            showVipDialog();
            return;
        }

        if (videoView.isPlaying()) {
            videoView.pause();
            playImgView.setImageResource(R.mipmap.play);
        }

        showLoading("处理中...");
        task.setName(DateUtils.formatNowCompact());
        task.setFormat(FileUtils.getExtensionWithDot(sourcePath));
        task.setAction(17);
        task.setType(1);
        StringBuilder builder = CommonHelper.setPathAndNewBuilder(task).append(StoragePaths.getTmpPath()).append(task.getName());
        outputPath = CommonHelper.appendFormat(task, builder);

        // The copy goes to the built outputPath. It is then moved to that path minus its last
        // extension, as the task callbacks do.
        FileUtils.copyFileWithNewMd5(sourcePath, outputPath);
        FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
        outputPath = FileUtils.removeExtension(outputPath);

        DialogHelper.showRenameDialogWithName(VideoEditActivity.this, task, false, presetName, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                usageCount++;
                SpUtils.put(VideoEditActivity.this, TAG, usageCount);
                Intent intent = new Intent();
                intent.setAction("com.mg.gsd.switch_work_video");
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onCancel() {
            }
        });

        dismissLoading();
    }

    /**
     * Each tick shows the position and sets the bar to position * 100 / duration, so 15000 of
     * 60000 ms shows 25. Playback pauses once the position passes videoLengthMs.
     */
    @Override
    public void onTick(long elapsedMs) {
        positionView.setText(MediaUtil.formatMinutesSeconds(videoView.getCurrentPosition()));
        seekBar.setProgress((int) ((videoView.getCurrentPosition() * 100.0) / videoView.getDuration()));
        if (videoLengthMs < videoView.getCurrentPosition()) {
            videoView.pause();
            timer.stop();
            playImgView.setImageResource(R.mipmap.play);
        }
    }

    /**
     * The video the start methods act on. It comes from the "video" extra, from the first picker
     * result, or from a popup choice.
     */
    private Media selectedMedia;

    /**
     * Opens the activity with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * title becomes both editType and the page title, so it must be one of the mode strings
     * handled in initView and onClick.
     */
    public static void startWithTitle(Context context, String title) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * A non-null media is passed as "video", so onCreate loads it directly instead of asking for
     * storage permission and opening the picker.
     */
    public static void startWithMedia(Context context, String title, Media media) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("title", title);
        if (media != null){
            intent.putExtra("video", media);
        }
        context.startActivity(intent);
    }

    /**
     * Changes only the layout width. The height is left as the layout set it.
     */
    private void setVideoWidth(VideoView view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Records the current selectedMedia, refreshes the counters of the current mode, and loads the
     * video into the player and helper. Merge mode needs a picker result with two entries.
     */
    private void loadSelectedMedia() {
        // Added every time it is called, so picking the same video twice lists it twice.
        selectedMediaList.add(selectedMedia);
        if (selectNumView != null) {
            CommonHelper.setListSizeText(selectedMediaList, CommonHelper.newBuilderFromString("已选"),
                "个", selectNumView);
        }
        if (numView != null) {
            CommonHelper.setListSizeText(selectedMediaList, CommonHelper.newBuilderFromString("正在处理"),
                "个", numView);
        }

        // Merge mode reads the picker's full result, taking entry 0 as the shown video and entry 1
        // as secondMedia. With fewer than two it warns and closes the screen.
        if (TextUtils.equals(editType, "合并视频")) {
            if (selectedMedias.size() < 2) {
                showWarningToast("请选择至少2个视频");
                finish();
            } else {
                sourcePath = selectedMedia.path;
                videoView.setVideoPath(sourcePath);
                playerHelper.loadVideo(sourcePath);
                findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
                secondMedia = selectedMedias.get(1);
            }
        } else {
            sourcePath = selectedMedia.path;
            videoView.setVideoPath(sourcePath);
            playerHelper.loadVideo(sourcePath);
            findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * getFrameAtTime takes microseconds, so this grabs the frame nearest 1 µs and draws it as the
     * player background. Paths that do not exist are skipped.
     */
    private void loadFrameBackground(String sourcePath) {
        if (CommonHelper.fileExists(sourcePath)) {
            media.setDataSource(sourcePath);
            Bitmap bitmap = media.getFrameAtTime(1);
            Drawable drawable = new BitmapDrawable(null, bitmap);
            videoView.setBackground(drawable);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showFormatPicker() {

    }

    private void showFormatPickerOther() {

    }

    /**
     * Starts the activity for request code 1000 with an "ActionType" int extra.
     */
    public static void startForResult(Activity context, int type) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("ActionType", type);
        context.startActivityForResult(intent, 1000);
    }

    /**
     * Re-encodes the video into videoFormat through setVideoBitrate. Unlike the other start
     * methods it sets task path and duration itself, and builds outputPath from the temp path and
     * name only.
     */
    private void startFormatConvert() {
        AnalyticsHelper.trackEventWithLabel(VideoEditActivity.this, "HuaWeiErr", TAG + "confirm start: ");
        if (!AppInit.isValidUser()) {
            showLoginDialog();
            return;
        }

        if (sourcePath == null) {
            showWarningToast("请选择视频文件！");
            return;
        }

        if (!AppInit.isVip() && usageCount >= 3) {
            showVipDialog();
            return;
        }

        if (videoView.isPlaying()) {
            videoView.pause();
            playImgView.setImageResource(R.mipmap.play);
        }

        showLoading("处理中...");
        task.setName(DateUtils.formatNowCompact());
        // The format carries a leading dot, so videoFormat "avi" becomes ".avi".
        task.setFormat(CommonHelper.newBuilderFromString(".").append(videoFormat).toString());
        task.setAction(26);
        task.setType(1);
        task.setPath(StoragePaths.getTmpPath());
        // Stores the length reported by onPrepared, which is 0 if the video never became ready.
        task.setDuration(videoLengthMs);
        StringBuilder builder = new StringBuilder().append(StoragePaths.getTmpPath()).append(task.getName());
        outputPath = CommonHelper.appendFormat(task, builder);

        mediaPath = selectedMedia.path;
        MediaTasks.TaskCallback callback = new MediaTasks.TaskCallback() {
            @Override
            public void onResult(int code, String log) {
                if (code == 0) {
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);
                    DialogHelper.showRenameDialogWithName(VideoEditActivity.this, task, false, presetName, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            usageCount++;
                            SpUtils.put(VideoEditActivity.this, TAG, usageCount);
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
                dismissLoading();
                if (needsCleanup) {
                    FileUtils.deleteIfExists(mediaPath);
                }
            }

            @Override
            public void onProgress(int percentage) {

            }
        };

        // The target container goes in as given, without the dot.
        MediaTasks.setVideoBitrate(mediaPath, outputPath, videoFormat, callback);
    }

    /**
     * Joins selectedMedia and secondMedia in that order. Unlike the other tasks, every nonzero
     * code shows the failure toast, and processed and cleanup are left alone.
     */
    private void startMerge() {
        AnalyticsHelper.trackEventWithLabel(VideoEditActivity.this, "HuaWeiErr", TAG + "confirm start: ");
        if (!AppInit.isValidUser()) {
            showLoginDialog();
            return;
        }

        if (sourcePath == null) {
            showWarningToast("请选择视频文件！");
            return;
        }

        if (!AppInit.isVip() && usageCount >= 3) {
            showVipDialog();
            return;
        }

        if (videoView.isPlaying()) {
            videoView.pause();
            playImgView.setImageResource(R.mipmap.play);
        }

        showLoading("处理中...");
        task.setName(DateUtils.formatNowCompact());
        task.setFormat(selectedMedia.extension);
        task.setAction(27);
        task.setType(1);
        StringBuilder builder = CommonHelper.setPathAndNewBuilder(task).append(StoragePaths.getTmpPath()).append(task.getName());
        outputPath = CommonHelper.appendFormat(task, builder);

        MediaTasks.TaskCallback callback = new MediaTasks.TaskCallback() {
            @Override
            public void onResult(int code, String log) {
                if (code == 0) {
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);
                    DialogHelper.showRenameDialogWithName(VideoEditActivity.this, task, false, presetName, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            usageCount++;
                            SpUtils.put(VideoEditActivity.this, TAG, usageCount);
                            Intent intent = new Intent();
                            intent.setAction("com.mg.gsd.switch_work_video");
                            sendBroadcast(intent);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    showWarningToast("操作失败，文件不支持或已损坏");
                }
                dismissLoading();
            }

            @Override
            public void onProgress(int percentage) {

            }
        };

        // Cleared first so that repeated runs still send exactly two inputs.
        mergeInputs.clear();
        mergeInputs.add(selectedMedia.path);
        mergeInputs.add(secondMedia.path);
        MediaTasks.concatVideoFiles(mergeInputs, outputPath, callback);
    }

    private void startResize() {
        // Returns before any analytics, login or cap check when no ratio tile has been chosen.
        if (ratioIndex == -1) {
            showWarningToast("请选择操作！");
            return;
        }

        AnalyticsHelper.trackEventWithLabel(VideoEditActivity.this, "HuaWeiErr", TAG + "confirm start: ");
        if (!AppInit.isValidUser()) {
            showLoginDialog();
            return;
        }

        if (sourcePath == null) {
            showWarningToast("请选择视频文件！");
            return;
        }

        if (!AppInit.isVip() && usageCount >= 3) {
            showVipDialog();
            return;
        }

        if (videoView.isPlaying()) {
            videoView.pause();
            playImgView.setImageResource(R.mipmap.play);
        }

        showLoading("处理中...");
        task.setName(DateUtils.formatNowCompact());
        task.setFormat(selectedMedia.extension);
        task.setAction(23);
        task.setType(1);
        StringBuilder builder = CommonHelper.setPathAndNewBuilder(task).append(StoragePaths.getTmpPath()).append(task.getName());
        outputPath = CommonHelper.appendFormat(task, builder);

        mediaPath = selectedMedia.path;
        MediaTasks.TaskCallback callback = new MediaTasks.TaskCallback() {
            @Override
            public void onResult(int code, String log) {
                if (code == 0) {
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);
                    DialogHelper.showRenameDialogWithName(VideoEditActivity.this, task, false, presetName, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            usageCount++;
                            SpUtils.put(VideoEditActivity.this, TAG, usageCount);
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
                dismissLoading();
                if (needsCleanup) {
                    FileUtils.deleteIfExists(mediaPath);
                }
            }

            @Override
            public void onProgress(int percentage) {

            }
        };

        // ratioText is passed as the third argument. It holds the chosen tile's ratio.
        MediaTasks.scaleCropVideo(mediaPath, outputPath, ratioText, callback);
    }

    /**
     * Builds one filter string from the turn and flip choices and runs transcodeWithFilter with
     * it. At least one choice is required.
     */
    private void startRotate() {
        boolean hFlipSelected = hFlipView.isSelected();
        boolean vFlipSelected = vFlipView.isSelected();
        boolean rightRotateSelected = rightRotateView.isSelected();
        boolean leftRotateSelected = leftRotateView.isSelected();
        if (!hFlipSelected && !vFlipSelected && !rightRotateSelected && !leftRotateSelected) {
            showWarningToast("请选择操作！");
            return;
        }

        // In FFmpeg's transpose filter, 1 turns clockwise and 2 counterclockwise, while 0 and 3
        // are those turns with a vertical flip. A flip with a left turn maps to 0 for horizontal
        // and 3 for vertical, a flip with a right turn the other way round, and a turn alone to 2
        // or 1.
        String rotatePara = "";
         if (hFlipSelected) {//hflip
             if (leftRotateSelected) { //transpose
                 rotatePara = "transpose=0";
             } else if (rightRotateSelected) {//transpose
                 rotatePara = "transpose=3";
             } else {//hflip
                 rotatePara = "hflip";
             }
        } else if (vFlipSelected) {//vflip
             if (leftRotateSelected) {//transpose
                 rotatePara = "transpose=3";
             } else if (rightRotateSelected) {//transpose
                 rotatePara = "transpose=0";
             } else {//vflip
                 rotatePara = "vflip";
             }
        } else if (leftRotateSelected) {//transpose
             rotatePara = "transpose=2";
        } else if (rightRotateSelected) {//transpose
             rotatePara = "transpose=1";
        }

        String baseOptions = rotatePara;
        AnalyticsHelper.trackEventWithLabel(VideoEditActivity.this, "HuaWeiErr", TAG + "confirm start: ");
        // Unlike the other start methods, a user who fails isValidUser is stopped here only once
        // usageCount reaches 3.
        if (!AppInit.isValidUser() && usageCount >= 3) {
            showLoginDialog();
            return;
        }

        if (sourcePath == null) {
            showWarningToast("请选择视频文件！");
            return;
        }

        if (!AppInit.isVip() && usageCount >= 3) {
            showVipDialog();
            return;
        }

        if (videoView.isPlaying()) {
            videoView.pause();
            playImgView.setImageResource(R.mipmap.play);
        }

        showLoading("处理中...");
        task.setName(DateUtils.formatNowCompact());
        task.setFormat(selectedMedia.extension);
        task.setAction(22);
        task.setType(1);
        StringBuilder builder = CommonHelper.setPathAndNewBuilder(task).append(StoragePaths.getTmpPath()).append(task.getName());
        outputPath = CommonHelper.appendFormat(task, builder);

        mediaPath = selectedMedia.path;
        MediaTasks.TaskCallback callback = new MediaTasks.TaskCallback() {
            @Override
            public void onResult(int code, String log) {
                if (code == 0) {
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);

                    DialogHelper.showRenameDialogWithName(VideoEditActivity.this, task, false, presetName, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            usageCount++;
                            SpUtils.put(VideoEditActivity.this, TAG, usageCount);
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
                    // The failure toast here starts with the numeric result code.
                    showWarningToast(code + "操作失败，文件不支持或已损坏");
                }
                dismissLoading();
                if (needsCleanup) {
                    FileUtils.deleteIfExists(mediaPath);
                }
            }

            @Override
            public void onProgress(int percentage) {

            }
        };
        MediaTasks.transcodeWithFilter(mediaPath, outputPath, baseOptions, callback);
    }

    /**
     * Applies the speed factor chosen on the scale, 0.5 to 4.0 at the label marks, through
     * changeSpeed. The output keeps the input extension.
     */
    @SuppressLint("SetTextI18n")
    private void startSpeedChange() {
        AnalyticsHelper.trackEventWithLabel(VideoEditActivity.this, "HuaWeiErr", TAG + "confirm start: ");
        if (!AppInit.isValidUser()) {
            showLoginDialog();
            return;
        }

        if (sourcePath == null) {
            showWarningToast("请选择视频文件！");
            return;
        }

        if (!AppInit.isVip() && usageCount >= 3) {
            showVipDialog();
            return;
        }

        if (videoView.isPlaying()) {
            videoView.pause();
            playImgView.setImageResource(R.mipmap.play);
        }

        showLoading("处理中...");
        task.setName(DateUtils.formatNowCompact());
        task.setFormat(selectedMedia.extension);
        task.setAction(19);
        task.setType(1);
        StringBuilder builder = CommonHelper.setPathAndNewBuilder(task).append(StoragePaths.getTmpPath()).append(task.getName());
        outputPath = CommonHelper.appendFormat(task, builder);

        mediaPath = selectedMedia.path;
        MediaTasks.TaskCallback callback = new MediaTasks.TaskCallback() {
            @Override
            public void onResult(int code, String log) {
                if (code == 0) {
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);
                    DialogHelper.showRenameDialogWithName(VideoEditActivity.this, task, false, presetName, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            usageCount++;
                            SpUtils.put(VideoEditActivity.this, TAG, usageCount);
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
                dismissLoading();
                if (needsCleanup) {
                    FileUtils.deleteIfExists(mediaPath);
                }
            }

            @Override
            public void onProgress(int percentage) {

            }
        };

        MediaTasks.changeSpeed(mediaPath, outputPath, speed, callback);

    }

    /**
     * Cuts the range chosen on the range bar, passing cropRect as the start and cropTime as the
     * length. The bar must have been moved at least once.
     */
    private void startCrop() {
        AnalyticsHelper.trackEventWithLabel(VideoEditActivity.this, "HuaWeiErr", TAG + "confirm start: ");
        if (!AppInit.isValidUser()) {
            showLoginDialog();
            return;
        }

        if (sourcePath == null) {
            showWarningToast("请选择视频文件！");
            return;
        }

        // Empty only until the first range change. After that it holds a formatted time even if
        // the thumbs sit at 0.
        if (TextUtils.isEmpty(cropRect)) {
            showWarningToast("请拖动选区！");
            return;
        }

        if (!AppInit.isVip() && usageCount >= 3) {
            showVipDialog();
            return;
        }

        if (videoView.isPlaying()) {
            videoView.pause();
            playImgView.setImageResource(R.mipmap.play);
        }

        showLoading("处理中...");
        task.setName(DateUtils.formatNowCompact());
        task.setFormat(selectedMedia.extension);
        task.setAction(25);
        task.setType(1);
        StringBuilder builder = CommonHelper.setPathAndNewBuilder(task).append(StoragePaths.getTmpPath()).append(task.getName());
        outputPath = CommonHelper.appendFormat(task, builder);

        mediaPath = selectedMedia.path;
        MediaTasks.TaskCallback callback = new MediaTasks.TaskCallback() {
            @Override
            public void onResult(int code, String log) {
                if (code == 0) {
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);
                    DialogHelper.showRenameDialogWithName(VideoEditActivity.this, task, false, presetName, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            usageCount++;
                            SpUtils.put(VideoEditActivity.this, TAG, usageCount);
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
                dismissLoading();
                if (needsCleanup) {
                    FileUtils.deleteIfExists(mediaPath);
                }
            }

            @Override
            public void onProgress(int percentage) {

            }
        };

        MediaTasks.cutVideoSegment(mediaPath, outputPath, cropRect, cropTime, callback);
    }

    /**
     * Turns the chosen range into a GIF through cutVideoClip, with format ".gif", type 5 and
     * action 34. A confirmed rename broadcasts the gif action instead of the video one.
     */
    private void startGifConvert() {
        AnalyticsHelper.trackEventWithLabel(VideoEditActivity.this, "HuaWeiErr", TAG + "confirm start: ");
        if (!AppInit.isValidUser()) {
            showLoginDialog();
            return;
        }

        if (sourcePath == null) {
            showWarningToast("请选择视频文件！");
            return;
        }

        if (TextUtils.isEmpty(cropRect)) {
            showWarningToast("请拖动选区！");
            return;
        }

        if (!AppInit.isVip() && usageCount >= 3) {
            showVipDialog();
            return;
        }

        if (videoView.isPlaying()) {
            videoView.pause();
            playImgView.setImageResource(R.mipmap.play);
        }

        showLoading("处理中...");
        task.setName(DateUtils.formatNowCompact());
        task.setFormat(".gif");
        task.setAction(34);
        task.setType(5);
        StringBuilder builder = CommonHelper.setPathAndNewBuilder(task).append(StoragePaths.getTmpPath()).append(task.getName());
        outputPath = CommonHelper.appendFormat(task, builder);

        mediaPath = selectedMedia.path;
        // Compares against the formatting of 0 ms, so a range whose two thumbs meet is rejected.
        // It runs after showLoading, so the dialog is dismissed here first.
        if (MediaUtil.formatHoursMinutesSeconds(0).equalsIgnoreCase(cropTime)) {
            dismissLoading();
            showMessage("不支持时长为0");
            return;
        }

        MediaTasks.TaskCallback callback = new MediaTasks.TaskCallback() {
            @Override
            public void onResult(int code, String log) {
                if (code == 0) {
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);
                    DialogHelper.showRenameDialogWithName(VideoEditActivity.this, task, false, presetName, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            usageCount++;
                            SpUtils.put(VideoEditActivity.this, TAG, usageCount);
                            Intent intent = new Intent();
                            intent.setAction("com.mg.gsd.switch_work_gif");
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
                dismissLoading();
                if (needsCleanup) {
                    FileUtils.deleteIfExists(mediaPath);
                }
            }

            @Override
            public void onProgress(int percentage) {

            }
        };

        MediaTasks.cutVideoClip(mediaPath, outputPath, cropRect, cropTime, callback);
    }

    /**
     * Picker results set selectedMedia to the first picked item and load it, and an empty pick
     * closes the screen. Any other request that comes back cancelled also closes it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICKER_REQUEST_CODE) {
            if (data != null) {
                selectedMedias = data.getParcelableArrayListExtra("select_result");
                if (selectedMedias.size() > 0) {
                    selectedMedia = selectedMedias.get(0);

                    //更新媒体文件
                    loadSelectedMedia();
                } else {
                    finish();
                }
            } else {
                showWarningToast("未获取到数据");
            }
        } else {
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Guests are stopped silently. A true checkUsageAllowed or a false canUse, both from
            // the base class, also stop here. Modes with no case below do nothing.
            case R.id.confirm:
                if (!AppInit.isValidUser()) {
                    return;
                }

                if (checkUsageAllowed()) return;
                if (!canUse) return;
                switch (editType) {
                    case "旋转视频":
                        startRotate();
                        break;
                    case "视频分割":
                        startCrop();
                        break;
                    case "视频消音":
                        runVolumeAdjust(true);
                        break;
                    case "视频音量调节":
                        runVolumeAdjust(false);
                        break;
                    case "视频变速":
                        startSpeedChange();
                        break;
                    case "视频格式转换":
                        startFormatConvert();
                        break;
                    case "视频比例调节":
                        startResize();
                        break;
                    case "音视频提取":
                    case "音频提取":
                        startExtractAudio();
                        break;
                    case "合并视频":
                        startMerge();
                        break;
                    case "视频转GIF":
                        startGifConvert();
                        break;
                    case "视频MD5转码":
                        startFormatCopy();
                        break;
                }
                break;
            // Points the base class's button, seek bar, position text and pause icon at the split
            // panel's views before using playerManager. A first press plays outputPath, and later
            // presses pause and resume.
            case R.id.play_btn1:
                playButton = splitPlayBtn;
                super.seekBar = splitSeekBar;
                positionText = splitPositionView;
                pauseIconRes = R.mipmap.img_pause_black;
                if (playerManager.isPlayerPlaying()) {
                    playerManager.pause();
                    paused = true;
                    playButton.setImageResource(R.mipmap.img_play_black);
                } else {
                    if (paused) {
                        playerManager.start();
                        splitPlayBtn.setImageResource(R.mipmap.img_pause_black);
                    } else {
                        playerManager.playPath(outputPath);
                    }
                }
                break;
            case R.id.play_img:
                if (videoView.isPlaying()) {
                    playImgView.setImageResource(R.mipmap.play);
                    videoView.pause();
                } else {
                    playImgView.setImageResource(R.mipmap.pause);
                    // No seek: pressing play after a pause continues from where it stopped.
                    videoView.start();
                    // The ticker restarts from 0 on each play, while the video keeps its own
                    // position.
                    timer.start(0);
                }

                break;
            case R.id.rl_des_format:
                // Routes to one of two picker methods, depending on the mode.
                switch (editType) {
                    case "合并视频":
                    case "视频消音":
                    case "视频格式转换":
                        showFormatPickerOther();
                        break;
                    case "音频提取":
                    case "音视频提取":
                        showFormatPicker();
                        break;
                }
                break;
            // Adding another video requires a logged-in VIP user. It then goes through the same
            // permission check and picker, and loadSelectedMedia appends the new pick.
            case R.id.rl_num_add:
                if (!AppInit.isValidUser()) {
                    showLoginDialog();
                    return;
                }

                if (!AppInit.isVip()) {
                    showVipDialog();
                    return;
                }

                requestStoragePermission();
                break;
            case R.id.tv_num:
                // The popup lists every loaded video and is anchored at the add entry. Choosing
                // one makes it current through setPopupMedia.
                new VideoPickerViews.VideoPopupBuilder(this)
                    .setItems(selectedMediaList)
                    .setOnShowListener(popup -> Log.d(TAG, "PopupWindow 显示了"))
                    .setOnDismissListener(popup -> Log.d(TAG, "PopupWindow 销毁了"))
                    .setOnItemSelectedListener((VideoPickerViews.OnItemSelectedListener<Media>) (popup, position, item) -> {
                        setPopupMedia(popup, position, item);
                    })
                    .showAt(numAddView);
                break;
            case R.id.tv_select_num:
                // Same list as the counter popup, but shown above the bottom menu, and the choice
                // goes through setPopupMediaSelect.
                new VideoPickerViews.VideoPopupBuilder(this)
                    .setItems(selectedMediaList)
                    .setOnShowListener(popup -> Log.d(TAG, "PopupWindow 显示了"))
                    .setOnDismissListener(popup -> Log.d(TAG, "PopupWindow 销毁了"))
                    .setOnItemSelectedListener((VideoPickerViews.OnItemSelectedListener<Media>) (popup, position, item) -> {
                        setPopupMediaSelect(popup, position, item);
                    })
                    .showAbove(this, bottomMenuView);
                break;
            case R.id.rl_audio_output_set:
                // The dialog opens with the current pair. A choice replaces both fields and the
                // label, and the next split run uses them.
                VideoAudioFormatDialog.showDialog(getSupportFragmentManager(), videoFormat, audioEncoder, new VideoAudioFormatDialog.FormatListener() {
                    @Override
                    public void onFormatSelected(String selectedFormat, String selectedEncoder) {
                        videoFormat = selectedFormat;
                        audioEncoder = selectedEncoder;
                        audioOutputView.setText(selectedFormat + " / " + selectedEncoder);
                    }
                });
                break;
        }
    }

    /**
     * Switching the current video from the popup leaves selectedMediaList unchanged. The new
     * video's onPrepared resets ratioText unless a ratio tile is chosen.
     */
    private void setPopupMedia(BasePopup popup, int position, Media item) {
        // selectedMedia is replaced as well, so the next start method uses this item's path and
        // extension.
        selectedMedia = item;
        sourcePath = selectedMedia.path;
        videoView.setVideoPath(sourcePath);
        playerHelper.loadVideo(sourcePath);
        findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Makes the item chosen in the format-convert popup the current video, the same way
     * setPopupMedia does.
     */
    private void setPopupMediaSelect(BasePopup popup, int position, Media item) {
        selectedMedia = item;
        sourcePath = selectedMedia.path;
        videoView.setVideoPath(sourcePath);
        playerHelper.loadVideo(sourcePath);
        findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        setupStatusBar(findViewById(R.id.head_layout), true);
        // Read before initView, because initView switches on it.
        editType = getIntent().getStringExtra("title");
        selectedMedia = getIntent().getParcelableExtra("video");
        setPageTitle(editType);
        // Runs before loadSelectedMedia, because loading needs videoView, playerHelper and the
        // counter views that it finds.
        initView();

        if (selectedMedia != null) {
            loadSelectedMedia();
        } else {
            // With no video passed in, the user picks one, once storage permission is held.
            requestStoragePermission();
        }
    }

    @Override
    public void onDestroy() {
        // A failure while stopping the timer or releasing the frame reader is only printed, so
        // super.onDestroy still runs.
        try {
            timer.stop();
            media.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Shows ratioList as tiles and highlights the one at ratioIndex. A tap stores its index and
     * ratio for startResize and refreshes every tile.
     */
    public class RatioAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Reports no items while ratioList is null, which holds in every mode but ratio
            // adjustment.
            return ratioList == null ? 0 : ratioList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            RatioViewHolder viewHolder = (RatioViewHolder) holder;
            // Background and title colour both depend only on whether this position equals
            // ratioIndex, so each rebind moves the highlight.
            viewHolder.root.setBackgroundResource(ratioIndex == position ? R.drawable.rect_light_theme_8 : R.drawable.rect_gray_stroke_8);
            viewHolder.title.setTextColor(ContextCompat.getColor(VideoEditActivity.this, ratioIndex == position ? R.color.text_select : R.color.textColorHint));
            VideoRatioBean ratioBean = ratioList.get(position);
            viewHolder.icon.setImageResource(ratioBean.getHead());
            viewHolder.title.setText(ratioBean.getTitle());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time. notifyDataSetChanged rebinds all
                    // tiles, which clears the old highlight and draws the new one.
                    ratioIndex = position;
                    ratioText = ratioBean.getRatio();
                    videoRatioView.setText(CommonHelper.newBuilderFromString("当前宽高比：")
                        .append(ratioText)
                        .toString());
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item is not attached to the RecyclerView during
            // inflation.
            View view = View.inflate(VideoEditActivity.this, R.layout.item_video_ratio, null);
            return new RatioViewHolder(view);
        }

        public class RatioViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView title;
            public RelativeLayout root;

            /**
             * Looks up the icon, title and root of one tile once, so binds can reuse them.
             */
            public RatioViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_ratio);
                title = (TextView) itemView.findViewById(R.id.tv_ratio);
                root = (RelativeLayout) itemView.findViewById(R.id.rl_ratio);
            }
        }
    }
}
