/*
 * Lets the user choose up to nine videos, or receive one through the "video" extra, and preview
 * one of them in a VideoView whose position text and seek bar follow PlaybackTicker ticks. It then
 * extracts the audio of every listed video, one after another, in the chosen output format. The
 * work runs as a callback chain: the change button resets processIndex and calls extractNextAudio.
 * That method's success callback either copies the temporary mp3 or converts it through
 * convertOutputFile, and both paths end in saveAndNext, which records the work and moves on to the
 * next index. The shared processing flag blocks a second start while the chain runs, and onDestroy
 * uses it to decide whether to call MediaTasks.stopAllTasks.
 */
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

import app.config2.StoragePaths;
import app.db.DbManager;
import app.media.data.MediaItem;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.dialog.AudioPickerDialog;
import app.dialog.SelectDialog;
import app.log.core.Logger;
import app.audio.player.PlaybackTicker;
import app.audio.player.VideoViewHelper;
import app.media.ffmpeg.MediaTasks;
import app.util2.ArrayUtils;
import app.util2.DateUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.StringUtils;
import app.util.CommonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频音频提取活动界面
 * 提供媒体文件选择、格式转换等功能，支持多媒体格式处理
 */
public class VideoExtractActivity extends AudioBaseActivity implements PlaybackTicker.TickListener, View.OnClickListener {
    private static final String TAG = "VideoExtractActivity";
    /**
     * Starts this screen with request code 1000 and passes actionType under the "ActionType" key.
     */
    public static void launch(Activity activity, int actionType) {
        Intent intent = new Intent(activity, VideoExtractActivity.class);
        intent.putExtra("ActionType", actionType);
        activity.startActivityForResult(intent,1000);
    }

    public LinearLayout chooseLayout; // 选择布局
    public TextView decoderText; // 解码器文本
    private int startTime = 0; // 开始时间
    private Media currentMedia; // 当前媒体
    public List<Media> mediaList = new ArrayList<>(); // 准备转换列表
    /**
     * Set from the video duration in onPrepared; onTick pauses the preview once the playback
     * position passes it.
     */
    private int endTime; // 结束时间

    /**
     * Stays true until the user opens the picker from the add button, so an empty first pick
     * closes the screen while later empty picks only show a message.
     */
    public boolean finishOnCancel= true; // 取消时完成
    public VideoView videoView; // 视频视图
    public TextView changeButton; // 改变按钮
    public VideoViewHelper playerHelper; // 视频视图助手
    public SeekBar seekBar; // 滑块
    public PlaybackTicker progressTimer; // 进度定时器
    public TextView durationText; // 时间文本
    public TextView positionText; // 位置文本
    public TextView numText; // 数量文本
    public TextView selectNumText; // 选择数量文本
    public TextView formatText; // 格式文本
    public ImageView arrowImage; // 箭头图像
    public List<FormatInfo> formatList; // 选择格式列表
    /**
     * Index into formatList; 0 means the temporary mp3 is copied as is, and any other value sends
     * it through convertOutputFile.
     */
    public int formatIndex; // 格式索引
    public int decoderIndex; // 解码器索引
    /**
     * Empty until a format is picked, and the change button refuses to start while it is empty.
     */
    public String outputSuffix; // 输出后缀
    public ImageView playButton;  // 播放按钮
    public String decoderName; // 解码器名称
    private boolean processing= false; // 是否正在处理

    /**
     * Position in mediaList of the item currently being extracted; saveAndNext advances it.
     */
    public int processIndex; // 处理索引
    public String outputName; // 输出名称
    /**
     * Set by prepareVideo for the previewed video, then overwritten by extractNextAudio with each
     * item's path; the change button requires it to be non-null.
     */
    public String sourcePath;
    /**
     * Holds the temporary mp3 path first, then the final file in the works folder once the item
     * succeeds.
     */
    public String tempPath;
    public String sourceName;


    /**
     * Extracts the audio of mediaList[processIndex], so processIndex must be below
     * mediaList.size(); when checkUsageAllowed returns true, it only hides the loading view and
     * extracts nothing.
     */
    private void extractNextAudio(){

        if(checkUsageAllowed()) {
            dismissLoading();
            return;
        }
        Log.e("##############","extractAudio size=="+processIndex);
        // A new MediaItem is made for each video, named from the current compact timestamp, and
        // later filled in by saveAndNext before it is inserted.
        mediaItem= new MediaItem();
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat(".mp3");
        mediaItem.setAction(10);
        mediaItem.setType(2);
        // The temporary path is built from the tmp folder, the item name and the format set on the
        // item just above.
        StringBuilder prePath= CommonHelper.setPathAndNewBuilder(mediaItem).append(StoragePaths.getTmpPath()).append(mediaItem.getName());
        tempPath= CommonHelper.appendFormat(mediaItem,prePath);
        sourcePath = mediaList.get(processIndex).path;
        processing=true;
        // Times are kept in milliseconds and passed in seconds: with startTime 0 and a duration of
        // 95000 this extracts from 0 s for 95 s. The duration is re-read for each item in mediaList.
        int itemEndTime = MediaTasks.getDuration(sourcePath);
        // The progress callback is left empty, so the loading text only changes between items, in
        // saveAndNext.
        MediaTasks.extractAudioRange(sourcePath, tempPath,startTime /1000f, (itemEndTime -startTime)  /1000f, new MediaTasks.TaskCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onResult(int result,String msg) {
                // 处理结果回调
                if (result == 0) {
                    // Counts successful extractions and stores the count under the TAG key;
                    // onCreate reads it back and checkUsageAllowed is checked before every item.
                    usageCount++;
                    SpUtils.put(VideoExtractActivity.this,TAG,usageCount);
                    sourceName= FileUtils.removeExtension(FileUtils.getFileName(sourcePath));
                    // Millisecond-based name, e.g. 1234567 ms gives "音频提取-1234567".
                    outputName="音频提取-"+System.currentTimeMillis();
                    if (formatIndex!=0) {
                        // 执行文件格式切换
                        convertOutputFile();
                    }else{
                        // With the first format selected, the temporary file is copied into the
                        // works folder under outputName plus the selected suffix, and tempPath is
                        // moved to that copy.
                        FileUtils.copyFileSafely(tempPath,StoragePaths.getWorksPath()+outputName+"."+outputSuffix);
                        tempPath=StoragePaths.getWorksPath()+outputName+"."+outputSuffix;
                        saveAndNext();
                    }
                }else if (result ==255){
                    // 格式转换失败
                    dismissLoading();
                    showWarningToast("格式转换失败");
                    processing=false;
                }else{
                    dismissLoading();
                    showWarningToast("操作失败，文件不支持或已损坏");
                    processing=false;
                }
            }
        });

    }

    /**
     * Called by the format dialog: it stores the suffix and resets the shown decoder to the first
     * entry of that format's decoder list, which must be non-empty or get(0) throws.
     */
    private void onFormatSelected(int index, String extra) {
        // 选择格式的处理逻辑
        formatText.setText(extra);
        formatIndex = index;
        outputSuffix=formatList.get(formatIndex).suffix;
        decoderName=formatList.get(formatIndex).decoders.get(0);
        decoderText.setText(decoderName);

    }

    /**
     * Opens the video picker with a limit of nine and passes selectedMedia as the preselected
     * list; 0x0042 is 66, the request code onActivityResult checks.
     */
    private void pickVideos() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("max_select_count", 9);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        intent.putExtra("max_select_count", 9);
        intent.putExtra("default_list", selectedMedia);
        startActivityForResult(intent, 0x0042);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-empty selection replaces mediaList entirely and previews its first item; null data
        // only shows a toast and leaves the current list unchanged.
        if (requestCode == 66) {
            if(data!=null) {
                selectedMedia= data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() >0) {
                    mediaList.clear();
                    mediaList.addAll(selectedMedia);
                    currentMedia=mediaList.get(0);
                    prepareVideo();
                    // numText shows the count with a prefix and unit, while selectNumText shows
                    // only the count.
                    CommonHelper.setListSizeText(mediaList,CommonHelper.newBuilderFromString("正在处理：") ,"个", numText);
                    CommonHelper.setListSizeText(mediaList,new StringBuilder(),"", selectNumText);
                    findViewById(R.id.play_layout).setVisibility(View.VISIBLE);

                }else{
                    if(finishOnCancel) finish();
                    else
                        showMessageText("请至少选择一个视频!");
                }
            }else{
                showWarningToast("未获取到数据");
            }
        }
    }

    /**
     * Completes the current item's record with the final suffix, the works folder and outputName,
     * reads the duration from the saved file, and stores it as a work before moving on.
     */
    private void saveAndNext(){
        mediaItem.setFormat(CommonHelper.newBuilderFromString(".").append(outputSuffix).toString());
        mediaItem.setPath(StoragePaths.getWorksPath());
        mediaItem.setName(outputName);
        mediaItem.setDescription("音频提取");
        int _duration=MediaUtil.getAudioDuration(mediaItem.getFullPath());
        mediaItem.setDuration(_duration);
        DbManager.getInstance().insertWork(mediaItem);
        // Pre-increment drives the loop: with three items, the first save makes processIndex 1,
        // shows "处理中1/3" and extracts again, and after the third save 3 equals the size, so the
        // chain stops.
        if(++processIndex<mediaList.size()){
            showMessage(CommonHelper.newBuilderFromString("处理中").append(processIndex).append("/").append(mediaList.size()).toString());
            extractNextAudio();
        }else{
            processing =false;
            dismissLoading();
            // Index 1 ("去查看") broadcasts the switch-to-works action and closes the screen; any
            // other index only dismisses the dialog.
            AppHelper.showConfirmDialog(this,"温馨提示","已保存,是否到我的作品中查看？","继续编辑","去查看"
                    ,0, R.color.white, index -> {
                        dismissLoading();
                        if (index==1){
                            Intent intent =CommonHelper.newActionIntent("com.mg.gsd.switch_work_audio");
                            sendBroadcast(intent);
                            finish();
                        }});

        }

    }
    /**
     * Converts the temporary mp3 into the works folder as outputName with the selected suffix;
     * only on success does tempPath point at the new file and the chain continue through
     * saveAndNext.
     */
    private void convertOutputFile() {

        // 转换文件格式
        final String outputPath = StoragePaths.getWorksPath() + outputName + "." + outputSuffix; // 目标文件路径
        MediaTasks.extractAudio(tempPath,outputPath ,new MediaTasks.TaskCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onResult(int result,String msg) {
                if (result == 0) {
                    // 格式转换成功
                    tempPath = outputPath;
                    saveAndNext();
                } else if (result ==255){
                    // 格式转换失败
                    showWarningToast("格式转换失败");
                    dismissLoading();
                    processing=false;
                }else{
                    processing=false;
                    showWarningToast("操作失败，文件不支持或已损坏");
                    dismissLoading();
                }
            }
        });
    }


    /**
     * The index is relative to the decoder list of the format currently at formatIndex.
     */
    private void onDecoderSelected(int index, String extra) {
        // 选择解码器的处理逻辑
        decoderText.setText(extra);
        decoderIndex = index;
        decoderName=formatList.get(formatIndex).decoders.get(decoderIndex);
    }

    /**
     * Loads currentMedia into the VideoView and the helper; onPrepared then updates endTime and
     * the duration text for this video.
     */
    private void prepareVideo(){
        // 准备视频的处理逻辑
        sourcePath=currentMedia.path;
        videoView.setVideoPath(sourcePath);
        playerHelper.loadVideo(currentMedia.path);
    }

    /**
     * The seek bar is a percentage of the duration: a position of 30000 ms in a 120000 ms video
     * gives 25.
     */
    @Override
    public void onTick(long timeMillis) {
        // 定时更新的处理逻辑
        positionText.setText(MediaUtil.formatMinutesSeconds(videoView.getCurrentPosition()));
        seekBar.setProgress((int) ((videoView.getCurrentPosition() * 100.0) / videoView.getDuration()));

        if (endTime < videoView.getCurrentPosition()) {
            videoView.pause();
            progressTimer.stop();
            playButton.setImageResource(R.mipmap.img_play_white);
        }
    }

    /**
     * The order matters: playerHelper and the player listeners are set up before prepareVideo
     * runs, because prepareVideo uses playerHelper and onPrepared must be registered to set
     * endTime.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_extract);
        setupStatusBar(findViewById(R.id.head_layout),true);
        setPageTitle(getString(R.string.title_audio_extract));
        currentMedia=(Media) getIntent().getParcelableExtra("video");
        Logger.error(ArrayUtils.describe(currentMedia));

        videoView = findViewById(R.id.videoView);
        seekBar = findViewById(R.id.seekbar);
        positionText = findViewById(R.id.tv_position);
        durationText = findViewById(R.id.tv_duration);
        numText = findViewById(R.id.tv_num);
        formatText = findViewById(R.id.m_format_tv);
        decoderText = findViewById(R.id.m_decoder_tv);
        selectNumText = findViewById(R.id.m_select_num_tv);
        arrowImage = findViewById(R.id.m_arrow_iv);
        changeButton = findViewById(R.id.m_change_tv);
        playButton = findViewById(R.id.play_img);
        chooseLayout = findViewById(R.id.m_choose_ll);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.m_add_tv).setOnClickListener(this);
        changeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        formatText.setOnClickListener(this);
        decoderText.setOnClickListener(this);
        chooseLayout.setOnClickListener(this);

        // Without a "video" extra, the picker opens at once; setup continues below, and the picker
        // result arrives later through onActivityResult.
        if (currentMedia==null)
            pickVideos();
        formatList = AppHelper.getAudioFormats();
        progressTimer = new PlaybackTicker(this);

        usageCount= (int)SpUtils.get(this,TAG,0);
        playerHelper = new VideoViewHelper(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                progressTimer.stop();
                playButton.setImageResource(R.mipmap.img_play_white);
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what==MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    // The background is cleared once the first frame is drawn.
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                // Returning true marks every info event as handled, not only the rendering-start
                // one.
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                endTime=videoView.getDuration();
                durationText.setText(MediaUtil.formatMinutesSeconds(videoView.getDuration()));
            }
        });
        if (currentMedia!=null) {
            mediaList.clear();
            mediaList.add(currentMedia);
            // selectedMedia may still be null here; creating it lets the preloaded video appear as
            // preselected when the picker is opened later.
            if (selectedMedia ==null)  selectedMedia = new ArrayList<>();
            selectedMedia.add(currentMedia);
            prepareVideo();
            CommonHelper.setListSizeText(mediaList,CommonHelper.newBuilderFromString("正在处理：") ,"个", numText);
            CommonHelper.setListSizeText(mediaList,new StringBuilder(),"", selectNumText);
            findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the ticker and, if an extraction chain is running, every MediaTasks job;
        // exceptions are only printed, so super.onDestroy still runs.
        try {
            progressTimer.stop();
            if(processing)
                MediaTasks.stopAllTasks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.m_add_tv:
                // Opening the picker requires MANAGE_EXTERNAL_STORAGE; without it, the permission
                // screen is shown with the reason text, and no picker opens from this click.
                if (!PermissionUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    AppHelper.startPermissionActivity(this, CommonHelper.singletonList("读写权限用于音频提取功能，获取SD卡里视频文件，以便进行音频提取"), permissions);
                }
                else{
                    finishOnCancel=false;
                    pickVideos();
                }
                break;
            case R.id.m_change_tv:
                // Guards run in order: usage limit, an extraction already running, no target
                // format, no source video. The preview is paused before processing begins.
                if(checkUsageAllowed()) return;
                if (processing) {
                    showMessageText("正在处理文件,请稍等");
                    return;
                }
                if (StringUtils.isEmpty(outputSuffix)) {
                    showWarningToast("请选择目标格式！");
                    return;
                }
                if (sourcePath==null) {
                    showWarningToast("请选择视频文件！");
                    return;
                }
                if (videoView.isPlaying()){
                    videoView.pause();
                    playButton.setImageResource(R.mipmap.img_play_white);
                }
                processIndex =0;
                // Starts the whole list from the first item, with the label reading for example
                // "处理中0/3" for three videos.
                showLoading(CommonHelper.newBuilderFromString("处理中").append(processIndex).append("/").append(mediaList.size()).toString());
                extractNextAudio();
                break;
            case R.id.m_choose_ll:
                // Choosing an item here only changes the preview; extraction still covers the
                // whole mediaList.
                AudioPickerDialog dialog=new AudioPickerDialog(this);
                dialog.setMediaList(mediaList);
                dialog.setListener(index -> {
                    currentMedia=mediaList.get(index);
                    prepareVideo();
                });
                dialog.show();
                break;

            case R.id.play_img:
                if (videoView.isPlaying()) {
                    playButton.setImageResource(R.mipmap.img_play_white);
                    videoView.pause();
                } else {
                    playButton.setImageResource(R.mipmap.img_pause_white);
                    // No seek: pressing play after a pause continues from where it stopped.
                    videoView.start();
                    // The ticker is restarted on every play; pausing with this button does not
                    // stop it, whereas completion and onTick's end check do.
                    progressTimer.start(0);

                }
                break;
            case R.id.m_format_tv:
                // Both selection dialogs report back through the method references, which update
                // the format or decoder fields used by the next extraction.
                SelectDialog.showFormats(getSupportFragmentManager(), formatList, 1, this::onFormatSelected);
                break;
            case R.id.m_decoder_tv:
                // Decoders are listed per format, so a format has to be picked first to give
                // formatIndex a list to show.
                if (StringUtils.isEmpty(outputSuffix)) {
                    showMessageText("请先选择目标格式!");
                    return;
                }
                SelectDialog.showLabels(getSupportFragmentManager(), formatList.get(formatIndex).decoders, 2, this::onDecoderSelected);
                break;
        }
    }
}
