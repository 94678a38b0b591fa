/*
 * Lets the user pick up to nine videos, preview one, set a gain in decibel or ratio mode with a
 * seek bar, then change the audio volume of every picked video in turn. Videos come from the
 * "video" intent extra or from a picker that opens on the first resume and reports back under
 * request code 66. The change button resets processIndex to 0 and calls processNextMedia, which
 * starts an asynchronous MediaTasks job whose callback copies the output into the works folder and
 * calls saveResultAndNext. saveResultAndNext records the work in the database and starts the next
 * file, or shows a final dialog when the list is done. A PlaybackTicker calls onTick during
 * preview to update the position text and the seek bar.
 */
package com.mg.gsd.ui.main.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import app.util.CommonHelper;
import app.config2.StoragePaths;
import app.db.DbManager;
import app.media.data.MediaItem;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.dialog.AudioPickerDialog;
import app.media.ffmpeg.MediaTasks;
import app.audio.player.PlaybackTicker;
import app.audio.player.VideoViewHelper;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.DateUtils;
import d.t.a.callback.IndexCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and tick listener, and the PlaybackTicker created in onCreate
 * reports to onTick; fields such as usageCount, outputPath, mediaItem and processed come from
 * AudioBaseActivity.
 */
public class VideoVolumeActivity extends AudioBaseActivity implements PlaybackTicker.TickListener, View.OnClickListener{

    public VideoView videoView;

    public TextView durationText;
    public TextView positionText;
    public TextView numText;
    public TextView changeButton;
    public TextView startText;
    public TextView centerText;
    public TextView endText;
    public TextView valueText;
    public TextView valueNameText;
    public TextView modelText;
    public TextView selectNumText;

    public ImageView arrowView;
    public ImageView playButton;
    public SeekBar seekBar;
    public SeekBar volumeBar;
    public LinearLayout chooseLayout;

    /**
     * Started with start(0) when play is pressed, and stopped on completion, when the position
     * passes durationLimit, and in onDestroy.
     */
    public PlaybackTicker playbackController;
    public VideoViewHelper videoPlayerHelper;
    /**
     * Set to the full video length in onPrepared, so the pause in onTick only happens once the
     * position goes past the end.
     */
    private int durationLimit;
    /**
     * True selects decibel mode and false selects ratio mode; the mode label click switches it.
     */
    public boolean percentMode = true;
    /**
     * The video shown in the preview and, during a batch, the file being processed; a non-null
     * value from the intent stops onResume from opening the picker.
     */
    private Media selectedMedia;

    /**
     * Position in milliseconds where play resumes; it is saved on pause and reset to 0 on
     * completion and whenever a new video loads.
     */
    private int seekPosition = 0;
    private boolean processing = false;

    public List<Media> mediaList = new ArrayList<>();
    /**
     * The last picker result, passed back as "default_list" so the picker can show the earlier
     * choice.
     */
    public ArrayList<Media> pickedMediaList;
    /**
     * Makes onResume open the picker only once, even though onResume runs again when the picker
     * closes.
     */
    public boolean pickerShown;
    /**
     * When true, the task callback deletes the file at sourcePath after each job, whether the job
     * succeeded or failed.
     */
    public boolean deleteTempEnabled;
    public String sourcePath;
    public String videoPath;

    /**
     * Index into mediaList of the file now being processed.
     */
    public int processIndex;
    /**
     * Name of the copy saved in the works folder; saveResultAndNext uses it as the work's name.
     */
    public String outputName;
    private static final String TAG = "VideoVolumeActivity";
    /**
     * Stays true for the picker opened automatically, so an empty pick closes the page; the add
     * button clears it so an empty manual pick leaves the page open.
     */
    public boolean finishOnEmpty = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_volume);
        setupStatusBar(findViewById(R.id.head_layout), true);
        setPageTitle( getString(R.string.title_video_volume));
        selectedMedia = getIntent().getParcelableExtra("video");

        videoView = findViewById(R.id.videoView);
        seekBar = findViewById(R.id.seekbar);

        positionText = findViewById(R.id.tv_position);
        durationText = findViewById(R.id.tv_duration);

        numText = findViewById(R.id.tv_num);
        selectNumText = findViewById(R.id.m_select_num_tv);

        arrowView = findViewById(R.id.m_arrow_iv);
        changeButton = findViewById(R.id.m_change_tv);
        playButton = findViewById(R.id.play_img);

        chooseLayout = findViewById(R.id.m_choose_ll);
        modelText = findViewById(R.id.m_model_tv);
        valueNameText = findViewById(R.id.m_value_name_tv);
        valueText = findViewById(R.id.m_value_tv);
        volumeBar = findViewById(R.id.m_volume_bar);
        startText = findViewById(R.id.m_start_tv);
        centerText = findViewById(R.id.m_center_tv);
        endText = findViewById(R.id.m_end_tv);


        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.m_add_tv).setOnClickListener(this);
        changeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        chooseLayout.setOnClickListener(this);
        modelText.setOnClickListener(this);

        playbackController = new PlaybackTicker(this);


        // Restores the success count stored under the TAG key, default 0; each successful job
        // increments it and writes it back.
        usageCount= (int) SpUtils.get(VideoVolumeActivity.this,TAG,0);

        videoPlayerHelper = new VideoViewHelper(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                seekPosition = 0;
                playbackController.stop();
                playButton.setImageResource(R.mipmap.img_play_white);
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {

                // The view keeps its background until the first frame renders, then becomes
                // transparent; returning true marks the info event as handled.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {

                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {


                durationLimit = videoView.getDuration();
                durationText.setText(MediaUtil.formatMinutesSeconds(videoView.getDuration()));
            }
        });
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(percentMode) {
                    // Integer math truncates: progress 0 shows -30db, 100 shows 0db, 200 shows
                    // 30db, and 105 gives 315/10 = 31, so it shows 1db.
                    valueText.setText(progress*3/10-30 + "db");
                }else{
                    // Ratio mode shows the raw progress, where 100 means the volume is unchanged.
                    valueText.setText(progress + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // A video from the intent becomes the only batch item, gets loaded for preview, and the
        // counters and play area are shown; without it onResume opens the picker.
        if (selectedMedia != null) {
            mediaList.add(selectedMedia);
            loadCurrentVideo();
            CommonHelper.setListSizeText(mediaList,CommonHelper.newBuilderFromString("正在处理：") ,"个",numText);

            CommonHelper.setListSizeText(mediaList, new StringBuilder() ,"", selectNumText);

            findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!pickerShown && selectedMedia == null) {
            pickerShown = true;
            // Posting to the main looper opens the picker after onResume has returned, not during
            // it.
            new Handler(Looper.getMainLooper()).post(this::openMediaPicker);
        }
    }

    /**
     * Opens the picker in video-only mode with at most nine items, preselecting the last result;
     * onActivityResult handles the reply under code 66.
     */
    private void openMediaPicker() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        intent.putExtra("max_select_count", 9);
        intent.putExtra("default_list", pickedMediaList);
        startActivityForResult(intent, 66);
    }

    /**
     * Records the current output as a work, taking its duration from the file, then continues or
     * ends the batch; it relies on the callback having set outputName and copied the file into the
     * works folder first.
     */
    private void saveResultAndNext() {
        mediaItem.setPath(StoragePaths.getWorksPath());
        mediaItem.setName(outputName);
        mediaItem.setDescription("音量调节");
        int audioDuration = MediaUtil.getAudioDuration(mediaItem.getFullPath());
        mediaItem.setDuration(audioDuration);
        DbManager.getInstance().insertWork(mediaItem);

        // For example, with three files processIndex becomes 1 after the first save and the
        // message reads "处理中1/3"; after the third save it becomes 3, which is not less than 3, so
        // the dialog appears.
        processIndex++;
        if (processIndex < mediaList.size()) {
            showMessage(CommonHelper.newBuilderFromString("处理中").append(processIndex).append("/").append(mediaList.size()).toString());
            processNextMedia();
        } else {
            AppHelper.showConfirmDialog(this, "温馨提示", "已保存,是否到我的作品中查看？","继续编辑","去查看",0,R.color.white, new IndexCallback() {
                @Override
                public void onIndexChanged(int index) {
                    // Only index 1 sends the broadcast and closes the page; any other index leaves
                    // the user on this screen.
                    if(index==1){
                        Intent intent = CommonHelper.newActionIntent("com.mg.gsd.switch_work_video");
                        sendBroadcast(intent);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Processes mediaList[processIndex] by building a new timestamp-named MediaItem, a temporary
     * output path and a gain string, then starting the volume task. The gain is read from the bar
     * at the start of each file, so moving the bar during a batch changes the later files.
     */
    private void processNextMedia() {
        selectedMedia = mediaList.get(processIndex);
        processing = true;
        // 输出音频路径
        mediaItem = new MediaItem();
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat(selectedMedia.extension);
        mediaItem.setAction(21);
        mediaItem.setType(1);
        // The task writes into the temporary folder first; the success branch later copies that
        // file into the works folder.
        StringBuilder builder = CommonHelper.setPathAndNewBuilder(mediaItem).append(StoragePaths.getTmpPath()).append(mediaItem.getName());
        outputPath = CommonHelper.appendFormat(mediaItem, builder);
        // In decibel mode the gain is built with the decibel mapping; progress 120 gives "6dB"
        // and progress 100 gives "0dB". In ratio mode progress 150 gives the factor "1.5".
        String value = percentMode ? volumeBar.getProgress()*3/10-30 + "dB" : volumeBar.getProgress()/100f + "";
        // Kept so the callback can delete the input when deleteTempEnabled is set.
        sourcePath = selectedMedia.path;

        Log.e("###############","mTempAudio=="+sourcePath);
        Log.e("###############","mOutputAudio=="+outputPath);
        MediaTasks.adjustAudioVolume(sourcePath, outputPath, false,value, new MediaTasks.TaskCallback() {
            @Override
            public void onProgress(int progress) {}

            @Override
            public void onResult(int code,String message) {
                // Cleared on every result; only a successful save that moves on to the next file
                // sets it again before the check below.
                setProcessing(VideoVolumeActivity.this, false);
                // Code 0 means success, and code 255 and every other code show the same message
                // through separate helpers; on failure saveResultAndNext is not called, so the
                // batch stops at that file.
                if (code == 0 ) {
                    // The usage count is incremented and stored only on success.
                    addVolumeStep(VideoVolumeActivity.this, 1);
                    SpUtils.put(VideoVolumeActivity.this,TAG,getVolumeStep(VideoVolumeActivity.this));
                    // outputName must be set before triggerSaveResult, because saveResultAndNext
                    // names the work record with it. The suffix is the current time in
                    // milliseconds.
                    outputName ="音量调节-"+System.currentTimeMillis();
                    // The copy keeps the source file's extension.
                    FileUtils.copyFileSafely(getOutputPath(VideoVolumeActivity.this), StoragePaths.getWorksPath()+outputName+getSelectedMedia(VideoVolumeActivity.this).extension);
                    // From here outputPath points at the copy in the works folder, not the
                    // temporary output.
                    outputPath = StoragePaths.getWorksPath()+outputName+getSelectedMedia(VideoVolumeActivity.this).extension;
                    Log.e("###############","mOutputAudio22=="+getLatestOutputPath(VideoVolumeActivity.this));
                    // On a later file this calls processNextMedia at once, which sets processing
                    // to true, so the loading dialog stays up; on the last file it shows the
                    // dialog instead.
                    triggerSaveResult(VideoVolumeActivity.this);
                    setConvertDone(VideoVolumeActivity.this, true);

                } else if (code == 255) {
                    setConvertFailed(VideoVolumeActivity.this, false);
                    showUnsupportedError(VideoVolumeActivity.this, "操作失败，文件不支持或已损坏");
                }else {
                    setConvertError(VideoVolumeActivity.this, false);
                    showGenericError(VideoVolumeActivity.this, "操作失败，文件不支持或已损坏");
                }
                // processNextMedia sets processing again when the batch moves on to the next file.
                if (!processing) {
                    dismissLoading();
                }
                if (isDeleteTempEnabled(VideoVolumeActivity.this)) {
                    FileUtils.deleteIfExists(getSourcePath(VideoVolumeActivity.this));
                }
            }

        });
    }

    /**
     * Points both the VideoView and its helper at selectedMedia and rewinds the resume position;
     * onPrepared then updates durationLimit and the duration text.
     */
    private void loadCurrentVideo() {
        videoPath = selectedMedia.path;
        seekPosition = 0;
        videoView.setVideoPath(videoPath);
        videoPlayerHelper.loadVideo(selectedMedia.path);
    }

    /**
     * The requestCode argument is only sent as the "ActionType" extra; the extraction activity
     * always starts with request code 1000.
     */
    public static void startExtractActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity,VideoExtractActivity.class);
        intent.putExtra("ActionType",  requestCode);
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.m_add_tv:
                // Without the storage-management permission, this opens the permission screen with
                // an explanation and does not open the picker, so the user has to tap add again.
                if (!PermissionUtils.hasPermission(VideoVolumeActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList messages = CommonHelper.singletonList("读写权限用于音频提取功能，获取SD卡里视频文件，以便进行音频提取");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    AppHelper.startPermissionActivity(this, messages, permissions);
                } else {
                    finishOnEmpty = false;
                    openMediaPicker();
                }
                break;
            case R.id.play_img:
                if (videoView.isPlaying()) {
                    playButton.setImageResource(R.mipmap.img_play_white);
                    videoView.pause();
                    // The position is saved so that the next play seeks back to it.
                    seekPosition = videoView.getCurrentPosition();
                } else {
                    playButton.setImageResource(R.mipmap.img_pause_white);
                    videoView.seekTo(seekPosition);
                    videoView.start();
                    playbackController.start(0);
                }

                break;
            case R.id.m_change_tv:
                    // When checkUsageAllowed returns true, the click does nothing more.
                    if (checkUsageAllowed()) return;
                    // videoPath stays null until loadCurrentVideo has run once.
                    if (videoPath==null) {
                        showWarningToast("请选择视频文件！");
                        return;
                    }
                    if(videoView.isPlaying()){
                        videoView.pause();
                        playButton.setImageResource(R.mipmap.img_play_white);
                    }
                    // Every batch starts again from the first file and covers the whole mediaList,
                    // not only the video in the preview; the loading text starts at "处理中0/N".
                    processIndex = 0;
                    showLoading(CommonHelper.newBuilderFromString("处理中").append(processIndex).append("/").append(mediaList.size()).toString());
                    processNextMedia();

                break;
            case R.id.m_model_tv:
                // Both branches set the bar to 100, which means 0 dB in decibel mode and a factor
                // of 1.0 in ratio mode, so switching never starts from a changed volume.
                if(percentMode){
                    percentMode=false;
                    modelText.setText("比例调节");
                    valueNameText.setText("比例值");
                    valueText.setText("100");
                    startText.setText("0");
                    centerText.setText("100");
                    endText.setText("200");
                    volumeBar.setProgress(100);
                }else{
                    percentMode =true;
                    modelText.setText("分贝调节");
                    valueNameText.setText("分贝值");
                    valueText.setText("0db");
                    startText.setText("-30db");
                    centerText.setText("原始");
                    endText.setText("30db");
                    volumeBar.setProgress(100);
                }
                break;
            case R.id.m_choose_ll:
                // Choosing an entry only changes the preview video; mediaList and the batch order
                // stay the same.
                AudioPickerDialog audioPickerDialog = new AudioPickerDialog(this);
                audioPickerDialog.setMediaList(mediaList);
                audioPickerDialog.setListener(new IndexCallback() {
                    @Override
                    public void onIndexChanged(int index) {
                        setSelectedMedia(VideoVolumeActivity.this, mediaList.get(index));
                        refreshVideoSource(VideoVolumeActivity.this);
                    }
                });
                audioPickerDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66) {
            if (data != null) {
                // The picker returns its choice under "select_result"; a null Intent only shows a
                // toast.
                pickedMediaList = data.getParcelableArrayListExtra("select_result");

                // A non-empty pick replaces the whole batch and previews its first item; an empty
                // pick closes the page only when finishOnEmpty is still true.
                if (pickedMediaList.size() > 0) {
                    mediaList.clear();
                    mediaList.addAll(pickedMediaList);
                    selectedMedia=mediaList.get(0);
                    loadCurrentVideo();
                    CommonHelper.setListSizeText(mediaList,CommonHelper.newBuilderFromString("正在处理：") ,"个",numText);

                    CommonHelper.setListSizeText(mediaList, new StringBuilder() ,"", selectNumText);
                    findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
                } else {
                    if(finishOnEmpty) {
                        finish();
                    }
                }
            } else {
                showWarningToast("未获取到数据");
            }
        }
    }




    @Override
    public void onTick(long timeMs) {
        // Position and duration are in milliseconds and the bar is in percent: 30000 of 120000
        // gives 25.
        positionText.setText(MediaUtil.formatMinutesSeconds (videoView.getCurrentPosition()));
        seekBar.setProgress((int) (videoView.getCurrentPosition() * 100.00/videoView.getDuration()));
        if (durationLimit < videoView.getCurrentPosition()) {
            videoView.pause();
            playbackController.stop();
            playButton.setImageResource(R.mipmap.img_play_white);
        }
    }

    /**
     * These static helpers let the anonymous listeners and callbacks read and write this
     * activity's fields through an explicit instance; each setter returns the value it stored.
     */
    public static int setDurationLimit(VideoVolumeActivity videoVolumeActivity, int duration) {
        videoVolumeActivity.durationLimit = duration;
        return duration;
    }

    public static Media getSelectedMedia(VideoVolumeActivity videoVolumeActivity) {
        return videoVolumeActivity.selectedMedia;
    }

    /**
     * setConvertDone, setConvertFailed and setConvertError all write the same inherited processed
     * flag; only the caller's value differs.
     */
    public static boolean setConvertDone(VideoVolumeActivity videoVolumeActivity, boolean value) {
        videoVolumeActivity.processed = value;
        return value;
    }

    public static Media setSelectedMedia(VideoVolumeActivity videoVolumeActivity, Media media) {
        videoVolumeActivity.selectedMedia = media;
        return media;
    }

    public static boolean setConvertFailed(VideoVolumeActivity videoVolumeActivity, boolean value) {
        videoVolumeActivity.processed = value;
        return value;
    }

    public static void showUnsupportedError(VideoVolumeActivity videoVolumeActivity, String errorMessage) {
        videoVolumeActivity.showWarningToast(errorMessage);
    }

    public static boolean setConvertError(VideoVolumeActivity videoVolumeActivity, boolean value) {
        videoVolumeActivity.processed = value;
        return value;
    }

    public static void showGenericError(VideoVolumeActivity videoVolumeActivity, String errorMessage) {
        videoVolumeActivity.showWarningToast(errorMessage);
    }

    public static boolean isDeleteTempEnabled(VideoVolumeActivity videoVolumeActivity) {
        return videoVolumeActivity.deleteTempEnabled;
    }

    public static String getSourcePath(VideoVolumeActivity videoVolumeActivity) {
        return videoVolumeActivity.sourcePath;
    }

    public static void refreshVideoSource(VideoVolumeActivity videoVolumeActivity) {
        videoVolumeActivity.loadCurrentVideo();
    }

    public static boolean setProcessing(VideoVolumeActivity videoVolumeActivity, boolean value) {
        videoVolumeActivity.processing = value;
        return value;
    }

    /**
     * Adds b to the inherited usage count and returns the new total, which the success branch then
     * stores.
     */
    public static int addVolumeStep(VideoVolumeActivity videoVolumeActivity, int b) {
        return videoVolumeActivity.usageCount += b;
    }

    public static int getVolumeStep(VideoVolumeActivity videoVolumeActivity) {
        return videoVolumeActivity.usageCount;
    }

    /**
     * getOutputPath and getLatestOutputPath both return outputPath; after a successful job it
     * holds the works-folder copy, not the temporary file.
     */
    public static String getOutputPath(VideoVolumeActivity videoVolumeActivity) {
        return videoVolumeActivity.outputPath;
    }

    public static String setOutputPath(VideoVolumeActivity videoVolumeActivity, String path) {
        videoVolumeActivity.outputPath = path;
        return path;
    }

    public static String getLatestOutputPath(VideoVolumeActivity videoVolumeActivity) {
        return videoVolumeActivity.outputPath;
    }

    /**
     * Runs the save step for the current file, which may also start the next one.
     */
    public static void triggerSaveResult(VideoVolumeActivity videoVolumeActivity) {
        videoVolumeActivity.saveResultAndNext();
    }

    @Override
    public void onDestroy() {
        // Stops the ticker and every running media task before the activity is destroyed; an
        // exception is only printed, so super.onDestroy still runs.
        try {
            playbackController.stop();
            MediaTasks.stopAllTasks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
