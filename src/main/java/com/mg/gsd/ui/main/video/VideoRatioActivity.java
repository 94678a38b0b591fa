/*
 * Lets the user pick up to nine videos, preview one, choose a target aspect ratio and convert
 * every selected video in turn with MediaTasks.scaleCropVideo. onCreate wires the views and either
 * takes a video passed in the intent under "video" or opens the picker, whose result replaces
 * m_SelectedMedia. The change button resets currentIndex to 0 and calls processNext; its task
 * callback copies the output into the works folder and calls onSaveCompleted, which stores a
 * record, advances currentIndex and calls processNext again until the list is used up. Playback
 * shares seekPosition and durationMs with PlaybackTicker, which drives onTick.
 */
package com.mg.gsd.ui.main.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.PickerConfig;
import com.mg.gsd.R;
import com.mg.gsd.ui.bean.VideoRatioBean;
import com.mg.gsd.ui.main.AudioBaseActivity;
import com.my.mylib.bizinterface.model.FormatInfo;

import app.util.CommonHelper;
import com.google.gson.Gson;
import app.config2.StoragePaths;
import app.db.DbManager;
import app.media.data.MediaItem;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.ui.adapter.VideoRatioAdapter;
import app.dialog.AudioPickerDialog;
import app.media.ffmpeg.MediaTasks;
import app.audio.player.PlaybackTicker;
import app.audio.player.VideoViewHelper;
import app.util2.ScreenUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.DateUtils;
import d.t.a.callback.IndexCallback;
import app.log.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class VideoRatioActivity extends AudioBaseActivity implements PlaybackTicker.TickListener, View.OnClickListener {
    private static final String TAG = "VideoRatioActivity";
    /**
     * Position in ms from which the play button resumes; it is set back to 0 on load, on
     * completion and when onTick passes the end.
     */
    private int seekPosition=0;
    /**
     * Filled in onPrepared and compared in onTick to find the end of playback.
     */
    private int durationMs;
    /**
     * Ratio string handed to scaleCropVideo; it starts as the device screen ratio and is replaced
     * by the adapter's selection.
     */
    private String ratioName = "";
    private Media m_CurrentMedia;
    /**
     * True from the start of processNext until the task callback runs; onDestroy reads it to
     * decide whether running tasks must be stopped.
     */
    private boolean m_IsProcessing = false;  //是否工作状态
    /**
     * Stays null until loadCurrentMedia runs, and the change button refuses to convert while it is
     * null.
     */
    private String sourcePath;
    /**
     * Input path of the conversion in progress; the callback deletes it afterwards only when
     * cleanupPending is set.
     */
    private String m_TmpPath;
    private boolean cleanupPending;
    /**
     * Name of the saved work, built from the current time on each success, so every output gets
     * its own name.
     */
    public String m_OutputName;
    /**
     * Toggled by the adjust and fill layouts, which swap their highlighted backgrounds to match.
     */
    public boolean f_VideoRatioFill = false;
    /**
     * Queue of videos to convert, indexed by currentIndex; it also feeds the count labels and the
     * chooser dialog.
     */
    public List<Media> m_SelectedMedia = new ArrayList<>();
    /**
     * When true, an empty picker result closes the activity; the add button clears it so a later
     * empty pick keeps the page open.
     */
    public boolean m_FinishWhenSelected = true;
    /**
     * Order here is the adapter's index order, which the selection listener relies on.
     */
    public List<VideoRatioBean> ratioBeans = new ArrayList<>();
    public LinearLayout chooseLayout;
    public LinearLayout adjustLayout;
    public LinearLayout fillLayout;
    public ImageView playImageView;
    public VideoView videoView;
    public SeekBar seekBar;
    public TextView positionView;
    public TextView durationView;
    public TextView numberView;
    public TextView selectNumView;
    public ImageView arrowView;
    public TextView changeButton;
    public List<FormatInfo> formatInfos;
    public PlaybackTicker playController;
    public RecyclerView ratioRecyclerView;
    public VideoRatioAdapter ratioAdapter;
    /**
     * Index in m_SelectedMedia of the video being converted; onSaveCompleted advances it.
     */
    public int currentIndex;
    public VideoViewHelper playerHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ratio);
        setupStatusBar(findViewById(R.id.head_layout), true);
        setPageTitle("视频比例");
        // May be null when no video was passed, in which case the picker opens at once.
        m_CurrentMedia = getIntent().getParcelableExtra("video");

        videoView = findViewById(R.id.videoView);
        seekBar = findViewById(R.id.seekbar);
        positionView = findViewById(R.id.tv_position);
        durationView = findViewById(R.id.tv_duration);
        numberView = findViewById(R.id.tv_num);
        selectNumView = findViewById(R.id.m_select_num_tv);
        arrowView = findViewById(R.id.m_arrow_iv);
        changeButton = findViewById(R.id.m_change_tv);
        playImageView = findViewById(R.id.play_img);
        chooseLayout = findViewById(R.id.m_choose_ll);
        ratioRecyclerView=findViewById(R.id.m_ratio_rv);
        adjustLayout = findViewById(R.id.m_adjust_ll);
        fillLayout = findViewById(R.id.m_fill_ll);

        //控件事件
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.m_add_tv).setOnClickListener(this);
        changeButton.setOnClickListener(this);
        playImageView.setOnClickListener(this);
        chooseLayout.setOnClickListener(this);
        adjustLayout.setOnClickListener(this);
        fillLayout.setOnClickListener(this);

        if (m_CurrentMedia == null) {
            openMediaPicker();
        }
        formatInfos = AppHelper.getAudioFormats();
        playController = new PlaybackTicker(this);
        // Counter stored under the TAG key and raised by one after each successful conversion.
        usageCount = (int) SpUtils.get(this, TAG, 0);

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ratioRecyclerView.setLayoutManager(layoutManager);

        // ratioName starts with the same value as entry 0 below, so converting without touching
        // the list uses the device ratio.
        ratioName=ScreenUtils.getScreenRatio(this);
        ratioBeans.add(new VideoRatioBean(ScreenUtils.getScreenRatio(this),"机型",R.mipmap.img_video_ratio2));
        ratioBeans.add(new VideoRatioBean("16:9","16:9",R.mipmap.img_video_ratio4));
        ratioBeans.add(new VideoRatioBean("9:16","9:16",R.mipmap.img_video_ratio3));
        ratioBeans.add(new VideoRatioBean("1:1","1:1",R.mipmap.img_video_ratio5));
        ratioBeans.add(new VideoRatioBean("3:4","3:4",R.mipmap.img_video_ratio6));
        ratioBeans.add(new VideoRatioBean("4:3","4:3",R.mipmap.img_video_ratio7));

        ratioAdapter=new VideoRatioAdapter(this);
        ratioAdapter.setVideoRatios(ratioBeans);
        ratioAdapter.setListener(new IndexCallback() {
            @Override
            public void onIndexChanged(int index) {
                // The callback index is a position in ratioBeans; only the ratio string is kept.
                ratioName=ratioBeans.get(index).getRatio();
            }
        });
        ratioRecyclerView.setAdapter(ratioAdapter);
        playerHelper = new VideoViewHelper(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resetting here makes the next play start from the beginning instead of the end.
                seekPosition = 0;
                playController.stop();
                playImageView.setImageResource(R.mipmap.img_play_white);
            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);//视频播放中，背景色设置为透明
                }
                return true;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The same duration is kept in durationMs and shown formatted as minutes and
                // seconds.
                durationMs=videoView.getDuration();
                durationView.setText(MediaUtil.formatMinutesSeconds(videoView.getDuration()));
            }
        });

        // A video passed in the intent becomes the only queue entry and is loaded for preview.
        if (m_CurrentMedia != null) {
            m_SelectedMedia.add(m_CurrentMedia);
            loadCurrentMedia();

            CommonHelper.setListSizeText(m_SelectedMedia, new StringBuilder("正在处理："), "个", numberView);
            CommonHelper.setListSizeText(m_SelectedMedia, new StringBuilder(), "", selectNumView);
            findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
        }

    }

    //打开选择器
    private void openMediaPicker() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        // Up to 9 videos can be chosen, and the previous selection is preselected through
        // default_list.
        intent.putExtra("max_select_count", 9);
        intent.putExtra("default_list", selectedMedia);
        // Request code 66 is the one onActivityResult matches.
        startActivityForResult(intent, 66);
    }

    //保存完成
    private void onSaveCompleted() {
        // The record points at the works folder and the name chosen in the callback, matching
        // where the file was copied.
        mediaItem.setPath(StoragePaths.getWorksPath());
        mediaItem.setName(m_OutputName);
        mediaItem.setDescription("视频比例调节");
        // Duration is read from the saved file itself rather than from the source.
        int duration = MediaUtil.getAudioDuration(mediaItem.getFullPath());
        mediaItem.setDuration(duration);

        DbManager.getInstance().insertWork(mediaItem);
        // With three videos, the first success makes the index 1, and 1 < 3 starts the next one;
        // after the third it is 3, so the loop ends and the dialog appears.
        currentIndex = currentIndex + 1;
        if (currentIndex < m_SelectedMedia.size()) {
            showMessage("处理中" + currentIndex + "/" + m_SelectedMedia.size());
            processNext();
        } else {
            dismissLoading();
            AppHelper.showConfirmDialog(this, "温馨提示", "已保存,是否到我的作品中查看？", "继续编辑", "去查看", 0, R.color.white, new IndexCallback() {
                @Override
                public void onIndexChanged(int index) {
                    // Index 1 sends the switch_work_video broadcast and closes the page; any other
                    // index leaves the user here.
                    if (index == 1) {
                        Intent intent = new Intent("com.mg.gsd.switch_work_video");
                        sendBroadcast(intent);
                        finish();
                    }
                }
            });
        }
    }

    //加载视频到播放器
    private void loadCurrentMedia() {
        // The current media's path is played. Setting sourcePath here is what lets the change button
        // start processing.
        String path = m_CurrentMedia.path;
        seekPosition = 0;
        videoView.setVideoPath(path);
        // The same path goes to both the VideoView and playerHelper.
        playerHelper.loadVideo(m_CurrentMedia.path);
        sourcePath = m_CurrentMedia.path;
    }

    /**
     * Opens VideoExtractActivity with the given ActionType under request code 1000, which
     * onActivityResult here does not handle.
     */
    public static void startExtractActivity(Activity activity, int actionType) {
        Intent intent = new Intent(activity, VideoExtractActivity.class);
        intent.putExtra("ActionType", actionType);
        activity.startActivityForResult(intent, 1000);
    }

    //处理下一个队列
    private void processNext() {
        m_IsProcessing = true;
        // The old dialog is dismissed first so each queue step shows a single loading dialog with
        // the new count.
        dismissLoading();
        showLoading("处理中" + currentIndex + "/" + m_SelectedMedia.size());
        // Needs currentIndex < m_SelectedMedia.size(); both callers keep this.
        m_CurrentMedia = m_SelectedMedia.get(currentIndex);

        // Every queued video gets a fresh record named from the current time, which also names the
        // tmp output file.
        mediaItem = new MediaItem();
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat(m_CurrentMedia.extension);
        mediaItem.setAction(23);
        mediaItem.setType(1);
        // Output goes first to the tmp folder under the record's name, with the format appended by
        // appendFormat.
        StringBuilder builder = CommonHelper.setPathAndNewBuilder(mediaItem).append(StoragePaths.getTmpPath()).append(mediaItem.getName());
        outputPath = CommonHelper.appendFormat(mediaItem, builder);
        m_TmpPath = m_CurrentMedia.path;
        Logger.e("mWorkData=" + new Gson().toJson(mediaItem));

        try {
            // ratioName is read at each call, so changing the selection while the queue runs
            // affects the remaining videos.
            MediaTasks.scaleCropVideo(m_TmpPath, outputPath, ratioName, new MediaTasks.TaskCallback() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onResult(int status, String message) {
                    m_IsProcessing = false;
                    // Status 0 is success; any other status shows the same toast and stops the
                    // queue, leaving later videos unconverted.
                    if (status == 0) {
                        usageCount = usageCount + 1;
                        SpUtils.put(VideoRatioActivity.this, TAG, usageCount);
                        m_OutputName = "视频比例调节-" + System.currentTimeMillis();
                        // The extension is also stored as the work's format, and it is appended to
                        // the name unchanged.
                        String targetName = m_OutputName + m_CurrentMedia.extension;
                        FileUtils.copyFileSafely(outputPath, StoragePaths.getWorksPath() + targetName);
                        // From here on outputPath points at the copy in the works folder, not at
                        // the tmp file.
                        outputPath = StoragePaths.getWorksPath() + targetName;
                        onSaveCompleted();
                        // Set after onSaveCompleted has already stored the record and possibly
                        // started the next video.
                        processed = true;
                    } else if (status == 255) {
                        processed = false;
                        showWarningToast("操作失败，文件不支持或已损坏");
                        dismissLoading();
                    } else {
                        processed = false;
                        showWarningToast("操作失败，文件不支持或已损坏");
                        dismissLoading();
                    }
                    if (cleanupPending) {
                        FileUtils.deleteIfExists(m_TmpPath);
                    }
                }
            });
        } catch (Exception e) {
            // A thrown exception only dismisses the dialog and warns; the queue does not move on.
            dismissLoading();
            showWarningToast("操作失败，文件不支持");
        }
    }

    //时间轴回调
    @Override
    public void onTick(long position) {
        positionView.setText(MediaUtil.formatMinutesSeconds(videoView.getCurrentPosition()));
        // Progress is the position as a percentage of the duration, e.g. 15000 ms of 60000 ms
        // gives 25.
        seekBar.setProgress((int) (videoView.getCurrentPosition() * 100.0 / videoView.getDuration()));
        // Past the prepared duration, playback is stopped and rewound, just as on completion.
        if(durationMs < videoView.getCurrentPosition()){
            seekPosition = 0;
            videoView.pause();
            playController.stop();
            playImageView.setImageResource(R.mipmap.img_play_white);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66) {
            if (data != null) {
                // The result replaces selectedMedia, which is passed back as default_list the
                // next time the picker opens.
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                // A non-empty result replaces the whole queue and previews its first video; an
                // empty one closes the page only when m_FinishWhenSelected is true.
                if (selectedMedia.size() > 0) {
                    m_SelectedMedia.clear();
                    m_SelectedMedia.addAll(selectedMedia);
                    m_CurrentMedia = m_SelectedMedia.get(0);
                    loadCurrentMedia();
                    CommonHelper.setListSizeText(m_SelectedMedia, new StringBuilder("正在处理："), "个", numberView);
                    CommonHelper.setListSizeText(m_SelectedMedia, new StringBuilder(), "", selectNumView);
                    findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
                } else {
                    if (m_FinishWhenSelected) {
                        finish();
                    }
                }
            } else {
                // A null result leaves the queue and preview unchanged.
                showWarningToast("未获取到数据");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.m_add_tv:
                // Without MANAGE_EXTERNAL_STORAGE the permission activity opens instead of the
                // picker.
                if (!PermissionUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    ArrayList<String> msgList = CommonHelper.singletonList("读写权限用于音频提取功能，获取SD卡里视频文件，以便进行音频提取");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                    AppHelper.startPermissionActivity(this, msgList, permissions);
                } else {
                    m_FinishWhenSelected = false;
                    openMediaPicker();
                }
                break;

            case R.id.play_img://播放控制
                if (videoView.isPlaying()) {
                    playImageView.setImageResource(R.mipmap.img_play_white);
                    // The position is saved before pausing so the next play resumes from here.
                    seekPosition = videoView.getCurrentPosition();
                    videoView.pause();
                } else {
                    playImageView.setImageResource(R.mipmap.img_pause_white);
                    // Playback resumes from seekPosition, and the ticker is restarted.
                    videoView.seekTo(seekPosition);
                    videoView.start();
                    playController.start(0);
                }
                break;
            case R.id.m_choose_ll:
                AudioPickerDialog folderDialog = new AudioPickerDialog(this);
                // Choosing a video here only changes the preview; the conversion still walks the
                // whole queue from index 0.
                folderDialog.setMediaList(m_SelectedMedia);
                folderDialog.setListener(new IndexCallback() {
                    @Override
                    public void onIndexChanged(int index) {
                        m_CurrentMedia = m_SelectedMedia.get(index);
                        loadCurrentMedia();
                    }
                });
                folderDialog.show();
                break;
            case R.id.m_change_tv:
                // Conversion proceeds only when checkUsageAllowed() returns false.
                if (!checkUsageAllowed()) {
                    if (sourcePath == null) {
                        showWarningToast("请选择视频文件！");
                    } else {
                        // Playback is paused and its position saved before converting, so the
                        // preview does not keep running under the loading dialog.
                        if (videoView.isPlaying()) {
                            seekPosition = videoView.getCurrentPosition();
                            videoView.pause();
                            playImageView.setImageResource(R.mipmap.img_play_white);
                        }
                        // Every run restarts at the first queued video.
                        currentIndex = 0;
                        processNext();
                    }
                }
                break;
            case R.id.m_adjust_ll:
                f_VideoRatioFill=false;
                adjustLayout.setBackgroundResource(R.drawable.rect_light_theme_8);
                fillLayout.setBackgroundResource(R.drawable.rect_gray_8);
                break;
            case R.id.m_fill_ll:
                f_VideoRatioFill=true;
                adjustLayout.setBackgroundResource(R.drawable.rect_gray_8);
                fillLayout.setBackgroundResource(R.drawable.rect_light_theme_8);
                break;
        }
    }

    @Override
    public void onDestroy() {
        try {
            playController.stop();
            // Tasks are stopped only while a conversion is running; the catch lets super.onDestroy
            // run even if stopping fails.
            if (m_IsProcessing) {
                MediaTasks.stopAllTasks();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
