/*
 * Lets the user choose up to nine videos, preview one of them, and run a batch that passes each
 * chosen video through an audio-volume task ("0dB" with the flag set to true), then saves the
 * result as a work. Videos come from the "video" intent extra or from the picker result. Either
 * source fills mediaList and loads the first entry into the VideoView, and PlaybackTicker
 * callbacks keep the position text and seek bar in step during preview. The change button starts
 * the batch: muteCurrentVideo starts a task, the task's success callback calls saveEditedMedia,
 * and saveEditedMedia advances currentIndex and calls muteCurrentVideo again until the list runs
 * out. The batch shares selectedMedia, currentIndex and the inherited mediaItem and outputPath
 * between these steps, so only one task runs at a time.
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

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.PickerConfig;
import com.mg.gsd.R;
import com.mg.gsd.ui.main.AudioBaseActivity;
import com.my.mylib.bizinterface.model.FormatInfo;

import app.util.CommonHelper;
import d.t.a.callback.IndexCallback;
import app.config2.StoragePaths;
import app.db.DbManager;
import app.media.data.MediaItem;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.dialog.AudioPickerDialog;
import app.media.ffmpeg.MediaTasks;
import app.audio.player.PlaybackTicker;
import app.audio.player.VideoViewHelper;
import app.util2.DateUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the PlaybackTicker listener so onTick runs while the preview plays, and as
 * the single click listener for all buttons, dispatching on view id in onClick.
 */
public class VideoSilentActivity extends AudioBaseActivity implements PlaybackTicker.TickListener, View.OnClickListener {
    private static final String TAG = "VideoSilentActivity";

    /**
     * The clip shown in the preview. During a batch it is overwritten with each entry being
     * processed, so afterwards it may differ from the clip last shown.
     */
    private Media selectedMedia;
    /**
     * Position in ms beyond which onTick pauses playback. It is set to the full duration once the
     * clip is prepared, so it only guards the end of the clip.
     */
    private int pauseAt;
    /**
     * Position in ms that the play button seeks to before starting.
     */
    private int resumePosition = 0;

    /**
     * True while a MediaTasks job is running; onDestroy reads it to decide whether to stop tasks.
     */
    private boolean processing = false;
    /**
     * Passed back to the picker as default_list so earlier choices show as already selected.
     */
    private ArrayList<Media> selectedResults;
    /**
     * Set only when a clip is loaded; while it is null the batch refuses to start.
     */
    private String sourcePath;
    /**
     * Input path of the entry currently being processed.
     */
    private String currentPath;
    private boolean notifyMedia;
    public VideoViewHelper videoHelper;
    /**
     * True only for the picker opened automatically from onCreate, so an empty result then closes
     * the page; the add button clears it first.
     */
    public boolean finishOnEmpty = true;

    public VideoView videoView;
    public SeekBar seekBar;
    public TextView positionText;
    public TextView durationText;
    public TextView numText;
    public TextView selectNumText;
    public ImageView playImage;
    public TextView changeText;
    public ImageView arrowImage;
    public LinearLayout chooseLayout;
    /**
     * The batch list, processed in order from index 0.
     */
    public List<Media> mediaList = new ArrayList<>();
    public List<FormatInfo> formats;
    public PlaybackTicker playController;
    public String outputName;
    /**
     * Index into mediaList of the entry the running task belongs to.
     */
    public int currentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_merge);
        setupStatusBar(findViewById(R.id.head_layout), true);
        setPageTitle("视频消音");
        // The extra is optional; without it the picker opens at once and mediaList is filled later
        // in onActivityResult.
        selectedMedia = getIntent().getParcelableExtra("video");

        videoView = findViewById(R.id.videoView);
        seekBar = findViewById(R.id.seekbar);
        positionText = findViewById(R.id.tv_position);
        durationText = findViewById(R.id.tv_duration);
        numText = findViewById(R.id.tv_num);
        selectNumText = findViewById(R.id.m_select_num_tv);
        arrowImage = findViewById(R.id.m_arrow_iv);
        changeText = findViewById(R.id.m_change_tv);
        playImage = findViewById(R.id.play_img);
        chooseLayout = findViewById(R.id.m_choose_ll);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.m_add_tv).setOnClickListener(this);
        changeText.setOnClickListener(this);
        playImage.setOnClickListener(this);
        chooseLayout.setOnClickListener(this);

        if (null == selectedMedia) {
            launchPicker();
        }

        formats = AppHelper.getAudioFormats();
        playController = new PlaybackTicker(this);
        // Count of successful tasks, stored in SpUtils under the TAG key and incremented in the
        // task callback.
        usageCount = (int) SpUtils.get(this, TAG, 0);

        videoHelper = new VideoViewHelper(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resetting to 0 makes the next press of play restart from the beginning instead
                // of the end.
                resumePosition = 0;
                playController.stop();
                playImage.setImageResource(R.mipmap.img_play_white);
            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {//开始播放
                    // The background stays until the first frame renders, then is cleared so the
                    // video shows through.
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Called on every new path, so pauseAt always follows the length of the clip just
                // loaded.
                pauseAt = videoView.getDuration();
                durationText.setText(MediaUtil.formatMinutesSeconds(videoView.getDuration()));
            }
        });

        if (null != selectedMedia) {
            mediaList.clear();
            // On first creation the list is null; seeding it with the passed video makes the
            // picker show it as checked.
            if (null == selectedResults) {
                selectedResults = new ArrayList<>();
            }
            selectedResults.add(selectedMedia);
            mediaList.add(selectedMedia);
            loadSelectedVideo();
            // numText gets a "processing N items" label, while selectNumText gets the bare count.
            CommonHelper.setListSizeText(mediaList, CommonHelper.newBuilderFromString("正在处理："), "个", numText);
            CommonHelper.setListSizeText(mediaList, new StringBuilder(), "", selectNumText);

            findViewById(R.id.play_layout).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Both the VideoView and the helper get the same path. sourcePath is what the change button
     * checks, so a clip counts as chosen only after this runs.
     */
    private void loadSelectedVideo() {
        sourcePath = selectedMedia.path;
        resumePosition = 0;
        videoView.setVideoPath(selectedMedia.path);
        videoHelper.loadVideo(selectedMedia.path);
    }

    /**
     * Request code 66 is the one onActivityResult matches, and at most 9 videos can be picked.
     */
    private void launchPicker() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        intent.putExtra("max_select_count", 9);
        intent.putExtra("default_list", selectedResults);
        startActivityForResult(intent, 66);
    }

    @Override
    public void onTick(long elapsedSeconds) {
        positionText.setText(MediaUtil.formatMinutesSeconds(videoView.getCurrentPosition()));
        int progress = (int) (videoView.getCurrentPosition() * 100.0 / videoView.getDuration());
        seekBar.setProgress(progress);
        // Once the position passes pauseAt, the preview is paused and ticking stops, matching the
        // completion listener's UI reset.
        if (pauseAt < videoView.getCurrentPosition()) {
            videoView.pause();
            playController.stop();
            playImage.setImageResource(R.mipmap.img_play_white);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (66 == requestCode) {
            // Data is null when the picker returns without a result; that only shows a warning and
            // keeps the current list.
            if (null != data) {
                selectedResults = data.getParcelableArrayListExtra("select_result");
                // A non-empty result replaces the whole batch with the picked items and previews
                // the first one.
                if (selectedResults.size() > 0) {
                    mediaList.clear();
                    mediaList.addAll(selectedResults);
                    selectedMedia = mediaList.get(0);
                    loadSelectedVideo();
                    CommonHelper.setListSizeText(mediaList, CommonHelper.newBuilderFromString("正在处理："), "个", numText);
                    CommonHelper.setListSizeText(mediaList, new StringBuilder(), "", selectNumText);

                    findViewById(R.id.play_layout).setVisibility(View.VISIBLE);

                } else if (finishOnEmpty) {
                    finish();
                }

            } else {
                showWarningToast("未获取到数据");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.m_add_tv: {
                // Without the permission, the permission screen opens and the picker is not
                // launched; the user has to tap add again once it is granted.
                if (!PermissionUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {

                    ArrayList<String> rationaleList = CommonHelper.singletonList("读写权限用于音频提取功能，获取SD卡里视频文件，以便进行音频提取");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                    AppHelper.startPermissionActivity(this, rationaleList, permissions);
                    return;
                }
                finishOnEmpty = false;
                launchPicker();
            }

            break;
            case R.id.m_change_tv:
                // When checkUsageAllowed returns true, the batch is not started.
                if (checkUsageAllowed()) {
                    return;
                }

                if (null == sourcePath) {
                    showWarningToast("请选择视频文件！");
                    return;
                }
                // The preview is paused so it does not keep playing while the batch runs.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playImage.setImageResource(R.mipmap.img_play_white);
                }
                // The batch always starts at entry 0, whichever clip is in the preview. The first
                // dialog text is therefore "0/N".
                currentIndex = 0;
                showLoading("处理中" + currentIndex + "/" + mediaList.size());
                muteCurrentVideo();

                break;
            case R.id.m_choose_ll:
                // Picking in this dialog only changes the previewed clip; mediaList and the batch
                // order stay the same.
                AudioPickerDialog audioPickerDialog = new AudioPickerDialog(this);
                audioPickerDialog.setMediaList(mediaList);
                audioPickerDialog.setListener(new IndexCallback() {
                    @Override
                    public void onIndexChanged(int position) {
                        selectedMedia = mediaList.get(position);
                        loadSelectedVideo();
                    }
                });
                audioPickerDialog.show();
                break;
            case R.id.play_img:
                if (videoView.isPlaying()) {
                    playImage.setImageResource(R.mipmap.img_play_white);
                    videoView.pause();
                    // The pause position is saved so the next press of play resumes from there.
                    resumePosition = videoView.getCurrentPosition();
                } else {
                    playImage.setImageResource(R.mipmap.img_pause_white);
                    // resumePosition holds the paused position, or 0 after completion or a new clip.
                    videoView.seekTo(resumePosition);
                    videoView.start();
                    playController.start(0);
                }
                break;
        }
    }

    /**
     * Runs only from the success branch of the task callback, after outputName and outputPath
     * point at the copy in the works folder. It repoints mediaItem at that copy, reads its
     * duration and inserts it as a work.
     */
    private void saveEditedMedia() {
        mediaItem.setPath(StoragePaths.getWorksPath());
        mediaItem.setName(outputName);
        mediaItem.setDescription("视频消声");
        int duration = MediaUtil.getAudioDuration(mediaItem.getFullPath());
        mediaItem.setDuration(duration);
        DbManager.getInstance().insertWork(mediaItem);

        // The next task starts only from here, so tasks run one after another and never in
        // parallel.
        currentIndex += 1;
        if (currentIndex < mediaList.size()) {
            // For example, with 3 entries, finishing the first shows "处理中1/3" before entry 1
            // starts.
            showMessage(CommonHelper.newBuilderFromString("处理中").append(currentIndex)
                    .append("/").append(mediaList.size()).toString());
            muteCurrentVideo();
        } else {
            // Choosing index 1 broadcasts the switch action and closes the page; any other choice
            // stays here.
            AppHelper.showConfirmDialog(this, "温馨提示", "已保存,是否到我的作品中查看？", "继续编辑", "去查看",
                    0, R.color.white, new IndexCallback() {
                        @Override
                        public void onIndexChanged(int index) {
                            if (1 == index) {
                                Intent intent = CommonHelper.newActionIntent("com.mg.gsd.switch_work_video");
                                sendBroadcast(intent);
                                finish();
                            }
                        }
                    });
        }

    }

    /**
     * Builds a fresh MediaItem named from the current time and typed by the source extension, with
     * its output placed in the temp folder. It then starts the task for mediaList[currentIndex].
     */
    private void muteCurrentVideo() {
        selectedMedia = mediaList.get(currentIndex);
        mediaItem = new MediaItem();
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat(selectedMedia.extension);
        mediaItem.setAction(20);
        mediaItem.setType(1);
        mediaItem.setPath(StoragePaths.getTmpPath());
        currentPath = selectedMedia.path;
        // The temp output path is the temp folder plus the item name, with the format appended by
        // appendFormat.
        outputPath = CommonHelper.appendFormat(mediaItem, new StringBuilder().append(StoragePaths.getTmpPath()).append(mediaItem.getName()));
        processing = true;
        MediaTasks.adjustAudioVolume(currentPath, outputPath, true, "0dB", new MediaTasks.TaskCallback() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onResult(int status, String outputPath) {
                // If saveEditedMedia starts the next entry, processing is true again by the check
                // below, so the loading dialog stays open across the batch.
                processing = false;
                if (status == 0) {
                    usageCount += 1;
                    SpUtils.put(VideoSilentActivity.this, TAG, usageCount);

                    //保存到作品
                    outputName = CommonHelper.newBuilderFromString("视频消声-").append(System.currentTimeMillis()).toString();
                    // The temp output is copied into the works folder, and outputPath is then
                    // switched to that copy, which saveEditedMedia records.
                    FileUtils.copyFileSafely(VideoSilentActivity.this.outputPath, StoragePaths.getWorksPath() + outputName + selectedMedia.extension);
                    VideoSilentActivity.this.outputPath = StoragePaths.getWorksPath() + outputName + selectedMedia.extension;
                    // outputName must be set before this call, because saveEditedMedia stores it
                    // as the item's name.
                    saveEditedMedia();
                    processed = true;
                } else if (status == 255) {
                    processed = false;
                    showWarningToast("操作失败，文件不支持或已损坏");

                } else {
                    // On any nonzero status the chain stops here: currentIndex is not advanced and
                    // the remaining entries are not processed.
                    processed = false;
                    showWarningToast("操作失败，文件不支持或已损坏");
                }
                // muteCurrentVideo sets processing again when the batch moves on to the next entry.
                if (!processing) {
                    dismissLoading();
                }
                if (notifyMedia) {
                    FileUtils.deleteIfExists(currentPath);
                }

            }
        });

    }


    @Override
    public void onDestroy() {
        // Exceptions from stopping are caught and printed, so super.onDestroy always runs.
        try {
            playController.stop();
            if (processing) {
                MediaTasks.stopAllTasks();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Opens VideoExtractActivity with the ActionType extra and request code 1000; this class's
     * onActivityResult only handles code 66.
     */
    public static void openExtractPage(Activity from, int actionType) {
        Intent intent = new Intent(from, VideoExtractActivity.class);
        intent.putExtra("ActionType", actionType);
        from.startActivityForResult(intent, 1000);
    }
}
