package com.mg.gsd.ui.main.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.PickerConfig;
import com.mg.gsd.R;
import com.mg.gsd.ui.main.AudioBaseActivity;
import com.my.mylib.bizinterface.model.FormatInfo;

import app.util.CommonHelper;
import app.config2.StoragePaths;
import app.db.DbManager;
import app.media.data.MediaItem;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.dialog.AudioPickerDialog;
import app.dialog.SelectDialog;
import app.media.ffmpeg.MediaTasks;
import app.audio.player.PlaybackTicker;
import app.audio.player.VideoViewHelper;
import app.util2.ArrayUtils;
import app.util2.DateUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.StringUtils;
import d.t.a.callback.IndexCallback;
import app.log.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class VideoFormatActivity extends AudioBaseActivity implements PlaybackTicker.TickListener, View.OnClickListener {
    private static final String TAG = "VideoFormatActivity";
    public VideoViewHelper videoPlayer;
private int videoDuration;
    public TextView formatTv;

    public TextView decoderTv;

    public TextView selectNumTv;

    public TextView changeTv;

    public LinearLayout chooseLayout;
    public PlaybackTicker progressTimer;
  public List<FormatInfo> formatList;
  public int formatIndex;
  public String selectedDecoder;
  public String targetSuffix;
  public int decoderIndex;
public int processIndex;
    public String outputFileName;
    private int seekPosition = 0;
    public VideoView videoView;
    public SeekBar seekBar;
    public TextView positionTv;
    public TextView durationTv;
    public TextView numTv;
    public ImageView arrowIv;
    public ImageView playImg;
    public List<Media> selectedMedia = new ArrayList<>();
    private Media currentMedia;
    public boolean finishOnEmpty = true;
    public ArrayList<Media> selectedList;
    public String sourcePath;
    public String recordPath;

    private void openMediaPicker() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        intent.putExtra("max_select_count", 9);
        // Passes the current selection so that it shows as preselected, with at most 9 videos.
        intent.putExtra("default_list", selectedList);
        startActivityForResult(intent, 66);
    }

    /**
     * Opens the extract page with request code 1000, which this activity's onActivityResult does
     * not handle.
     */
    public static void launchExtract(Activity activity, int actionType) {
        Intent intent = new Intent(activity, VideoExtractActivity.class);
        intent.putExtra("ActionType", actionType);
        activity.startActivityForResult(intent, 1000);
    }
    // Set while a conversion task runs, so it can be stopped on destroy.
    private boolean converting = false;
    private void startConversion() {
        // Clears any earlier loading dialog before showing the progress text for this step.
        dismissLoading();
     // Runs again for every video in a batch, so a batch stops before the next video once
     // checkUsageAllowed() reports true.
     if (checkUsageAllowed()) return;
        Log.e("##############", "extractAudio size==" + processIndex);
        showLoading("处理中" + processIndex + "/" + selectedMedia.size());
        mediaItem = new MediaItem();
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat("." + targetSuffix);
        mediaItem.setAction(26);
        mediaItem.setType(1);
        mediaItem.setPath(StoragePaths.getTmpPath());
        mediaItem.setDuration(videoDuration);
        // The output is first written to the temp folder under a name built from the current time.
        outputPath = CommonHelper.appendFormat(mediaItem, new StringBuilder().append(StoragePaths.getTmpPath()).append(mediaItem.getName()));
        // Requires processIndex < selectedMedia.size(); path is the picked media's file.
        sourcePath = selectedMedia.get(processIndex).path;
        // Set before the task starts and cleared on any result, so onDestroy stops tasks only
        // while one is running.
        converting = true;
        MediaTasks.setVideoBitrate(sourcePath, outputPath, targetSuffix, new MediaTasks.TaskCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onResult(int code, String msg) {
                converting = false;
                // Result codes: 0 is success, 255 is a conversion failure, and any other code
                // means the file is unsupported or damaged.
                if (code == 0) {
                    usageCount++;
                    // Persisted under the TAG key, which onCreate reads back into usageCount.
                    SpUtils.put(VideoFormatActivity.this, TAG, usageCount);
                    recordPath = FileUtils.removeExtension(FileUtils.getFileName(sourcePath));
                    // The suffix is the current time in milliseconds.
                    outputFileName = "视频格式转换-" + System.currentTimeMillis();
                    FileUtils.copyFileSafely(outputPath, StoragePaths.getWorksPath() + outputFileName+"."+targetSuffix);
                    // From here on outputPath points at the copy in the works folder, not the temp
                    // file.
                    outputPath = StoragePaths.getWorksPath() + outputFileName+"."+targetSuffix;
                    saveRecordAndAdvance();
                } else if (code == 255) {
                    dismissLoading();
                    showWarningToast("格式转换失败");
                } else {
                    dismissLoading();
                    showWarningToast("操作失败，文件不支持或已损坏");

                }
            }
        });
    }
    // Stores the converted file as a work, then converts the next selected video or asks to open the works list.
    private void saveRecordAndAdvance() {
        mediaItem.setFormat("." + targetSuffix);
        mediaItem.setPath(StoragePaths.getWorksPath());
        mediaItem.setName(outputFileName);
        mediaItem.setDescription("视频格式转换");
        // Name and path are set first so that getFullPath() points at the copied file. Its
        // duration then replaces the preview duration stored in startConversion.
        int duration = MediaUtil.getAudioDuration(mediaItem.getFullPath());
        mediaItem.setDuration(duration);

        // A failed insert is only logged, and the batch still moves on to the next video.
        try {
            DbManager.getInstance().insertWork(mediaItem);
        } catch (Exception e) {
            Log.d(TAG, "e == " + e.getMessage());
        }

        // Each conversion starts the next one from its success callback. For example, with 3
        // videos, indexes 0, 1 and 2 run in turn, and the dialog shows once processIndex reaches
        // 3. A failed result ends the batch there.
        processIndex++;
        if (processIndex < selectedMedia.size()) {
            showMessage("处理中" + processIndex + "/" + selectedMedia.size());
            startConversion();
        } else {
            dismissLoading();
            AppHelper.showConfirmDialog(this, "温馨提示", "已保存,是否到我的作品中查看？", "继续编辑", "去查看", 0, R.color.white, new IndexCallback() {
                @Override
                public void onIndexChanged(int index) {
                    // Only index 1 switches to the works list and closes this page. Any other
                    // index leaves it open for more edits.
                    if (index == 1) {
                        Intent intent = CommonHelper.newActionIntent("com.mg.gsd.switch_work_video");
                        VideoFormatActivity.this.sendBroadcast(intent);
                        VideoFormatActivity.this.finish();
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_format);
        setupStatusBar(findViewById(R.id.head_layout), true);
        setPageTitle(getString(R.string.title_video_format));
        currentMedia = getIntent().getParcelableExtra("video");
        Logger.e(ArrayUtils.describe(currentMedia));
        videoView = (VideoView) findViewById(R.id.videoView);
        seekBar = findViewById(R.id.seekbar);
        positionTv = findViewById(R.id.tv_position);
        durationTv = findViewById(R.id.tv_duration);
        numTv = findViewById(R.id.tv_num);
        formatTv = findViewById(R.id.m_format_tv);
        decoderTv = findViewById(R.id.m_decoder_tv);
        selectNumTv = findViewById(R.id.m_select_num_tv);
        arrowIv = findViewById(R.id.m_arrow_iv);
        changeTv = findViewById(R.id.m_change_tv);
        playImg = findViewById(R.id.play_img);
        chooseLayout = findViewById(R.id.m_choose_ll);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.m_add_tv).setOnClickListener(this);

        changeTv.setOnClickListener(this);

        playImg.setOnClickListener(this);
        formatTv.setOnClickListener(this);
        decoderTv.setOnClickListener(this);
        chooseLayout.setOnClickListener(this);
        // With no video passed in, the picker opens at once. An empty pick then closes the page,
        // because finishOnEmpty is still true.
        if (currentMedia == null) {
            openMediaPicker();
        }
        formatList = AppHelper.getVideoFormats();

        progressTimer = new PlaybackTicker(this);
        usageCount = (int) SpUtils.get(this, TAG, 0);
        videoPlayer = new VideoViewHelper(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                progressTimer.stop();
                seekPosition = 0;
                playImg.setImageResource(R.mipmap.img_play_white);
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The view's background stays until the first frame renders, then it is cleared so
                // the video shows through.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }

                return true;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Sets the length of the previewed clip. onTick uses it as the stop bound, and
                // startConversion stores it on the new item.
                videoDuration =  videoView.getDuration();
                durationTv.setText(MediaUtil.formatMinutesSeconds(videoView.getDuration()));
            }
        });
        if (currentMedia != null) {
            selectedMedia.add(currentMedia);
            showSelectedMedia();
        }
    }

    private void onFormatSelected(int index, String label) {
        formatTv.setText(label);
        formatIndex = index;
        // Picking a format resets the decoder to the first entry of that format's list, so each
        // list needs at least one entry.
        targetSuffix = formatList.get(index).suffix;
        selectedDecoder = formatList.get(index).decoders.get(0);
        decoderTv.setText(selectedDecoder);
    }

    private void onDecoderSelected(int index, String label) {
        decoderTv.setText(label);
        decoderIndex = index;
        // The decoder is looked up in the list of the currently chosen format.
        selectedDecoder = formatList.get(formatIndex).decoders.get(decoderIndex);
    }


    /** Plays currentMedia and shows the size of the selection. */
    private void showSelectedMedia() {
        playCurrentMedia();
        CommonHelper.setListSizeText(selectedMedia, new StringBuilder().append("正在处理："), "个", numTv);
        CommonHelper.setListSizeText(selectedMedia, new StringBuilder(), "", selectNumTv);
        findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
    }

    private void playCurrentMedia() {
        sourcePath = currentMedia.path;
        seekPosition = 0;
        videoView.setVideoPath(sourcePath);
        videoPlayer.loadVideo(currentMedia.path);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66) {
            if (data != null) {
                // Request code 66 is the one used by openMediaPicker. A non-empty result replaces
                // the whole selection, and the first video becomes the preview.
                selectedList = data.getParcelableArrayListExtra("select_result");
                if (selectedList.size() > 0) {
                    selectedMedia.clear();
                    selectedMedia.addAll(selectedList);
                    currentMedia = selectedMedia.get(0);
                    showSelectedMedia();
                } else if (finishOnEmpty) {
                    finish();
                }
            } else {
                showWarningToast("未获取到数据");
            }
        }
    }


    @Override
    public void onDestroy() {
        try {
            progressTimer.stop();
            // Stops conversion tasks only while one is running.
            if(converting)
            MediaTasks.stopAllTasks();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    // Updates the position display and stops playback once the clip end is passed.
    @Override
    public void onTick(long elapsedMillis) {
        positionTv.setText(MediaUtil.formatMinutesSeconds(videoView.getCurrentPosition()));
        // Progress is a percentage of the clip. For example, 30000 ms of 120000 ms gives 25.
        double percent = videoView.getCurrentPosition() * 100.0 / videoView.getDuration();
        seekBar.setProgress((int) percent);
        // Playback stops once the position passes the duration reported when the player was
        // prepared.
        if (videoDuration < videoView.getCurrentPosition()) {
            videoView.pause();
            progressTimer.stop();
            playImg.setImageResource(R.mipmap.img_play_white);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.m_choose_ll:

                AudioPickerDialog dialog = new AudioPickerDialog(this);

                dialog.setMediaList(selectedMedia);
                dialog.setListener(new IndexCallback() {
                    @Override
                    public void onIndexChanged(int index) {
                        currentMedia = selectedMedia.get(index);
                        playCurrentMedia();

                    }

                });
                dialog.show();
                break;
            case R.id.m_add_tv:

                // Without storage access, the permission screen opens instead and the picker is
                // not shown.
                if (!PermissionUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    AppHelper.startPermissionActivity(this, CommonHelper.singletonList("读写权限用于音频提取功能，获取SD卡里视频文件，以便进行音频提取"), permissions);
                return;
                }
                // The page was opened by the user here, so an empty pick from now on leaves it
                // open.
                finishOnEmpty =false;
                openMediaPicker();
                break;
            case R.id.m_format_tv:
                SelectDialog.showFormats(getSupportFragmentManager(), formatList, 1, (index, label) -> onFormatSelected(index, label));
                break;
            case R.id.m_decoder_tv:
                // The decoder list belongs to a format, so a target format must be chosen first.
                if (StringUtils.isEmpty(targetSuffix)) {
                    showMessageText("请先选择目标格式!");
                    return;
                }
                SelectDialog.showLabels(getSupportFragmentManager(), formatList.get(formatIndex).decoders, 2, (index, label) -> onDecoderSelected(index, label));
                break;
            case R.id.play_img:
                if (videoView.isPlaying()) {
                    playImg.setImageResource(R.mipmap.img_play_white);
                    videoView.pause();
                    seekPosition = videoView.getCurrentPosition();
                } else {
                    playImg.setImageResource(R.mipmap.img_pause_white);
                    videoView.seekTo(seekPosition);
                    videoView.start();
                    progressTimer.start(0);
                }
                break;
            case R.id.m_change_tv:
                if (checkUsageAllowed()) return;
                if (StringUtils.isEmpty(targetSuffix)) {
                    showWarningToast("请选择目标格式！");
                    return;
                }
                if (sourcePath == null) {
                    showWarningToast("请选择视频文件！");
                    return;
                }
                // Preview playback is paused before the batch starts.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playImg.setImageResource(R.mipmap.img_play_white);

                }
                // Every conversion run restarts the batch from the first selected video.
                processIndex =0;
                startConversion();
                break;
            default:
                break;
        }
    }
}
