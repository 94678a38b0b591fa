/*
 * Lets the user pick two to nine videos, preview any one of them, and join them in selection order
 * into a single file through MediaTasks. Picker results arrive under request code 66 and replace
 * selectedMediaList. The first pick, or the clip chosen in AudioPickerDialog, becomes
 * selectedMedia and is loaded into the VideoView; its prepared callback supplies the duration that
 * PlaybackTicker ticks are checked against. The merge button checks permission, clip count and the
 * usage limit before startMerge builds a MediaItem and output path. The merge callback clears the
 * merging flag, saves the usage count and opens the rename dialog.
 */
package com.mg.gsd.ui.main.video;

import android.Manifest;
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

import app.audio.player.PlaybackTicker;
import app.audio.player.VideoViewHelper;
import d.t.a.callback.IndexCallback;
import app.config2.StoragePaths;
import app.dialog.AudioPickerDialog;
import app.dialog.DialogHelper;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.media.data.MediaItem;
import app.media.ffmpeg.MediaTasks;
import app.util.CommonHelper;
import app.util2.DateUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:视频合并
 */
public class VideoMergeActivity extends AudioBaseActivity implements PlaybackTicker.TickListener, View.OnClickListener {

    /**
     * Also used as the SharedPreferences key for the usage count, which matches the literal key
     * read in onCreate.
     */
    private static final String TAG = "VideoMergeActivity";
    /**
     * The clip currently previewed; startMerge also takes the output extension from it, so it must
     * be non-null before a merge starts.
     */
    private Media selectedMedia;

    public List<FormatInfo> formatList;//格式列表
    public List<Media>  selectedMediaList = new ArrayList<>();//选择的视频列表
    public List<String> sourcePaths = new ArrayList<>();//选择的视频路径列表
    public boolean finishWhenEmpty=true; //没有选择时是否关闭页面

    //操作状态标识
    private boolean merging=false;
    /**
     * Last picker result, passed back as the picker's default list so earlier choices stay ticked
     * when the picker reopens.
     */
    private ArrayList<Media> pickedList;
    /**
     * Path of the previewed clip, set only by loadPreview; while it is null the merge button
     * refuses to start.
     */
    private String sourcePath;          //处理中


    //播放控制
    public PlaybackTicker playController;
    public VideoViewHelper videoHelper;
    private int seekPosition = 0;//播放起始位置

    /**
     * Filled by the prepared callback; onTick treats a playback position beyond it as the end of
     * the clip.
     */
    private  int videoDuration;
    //UI组件
    public VideoView videoView;
    public TextView durationText,positionText,numberText,selectNumText,changeButton;
    public ImageView playImage,arrowImage;
    public LinearLayout chooseLayout;
    public SeekBar seekBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_merge);
        setupStatusBar(findViewById(R.id.head_layout), true);
        setPageTitle("合并视频");
        // A clip passed in by the caller under the "video" key becomes both the first selection
        // and a preselected entry in the picker.
        selectedMedia = getIntent().getParcelableExtra("video");

        videoView =  findViewById(R.id.videoView);
        seekBar =   findViewById(R.id.seekbar);
        positionText =  findViewById(R.id.tv_position);
        durationText =   findViewById(R.id.tv_duration);
        numberText =  findViewById(R.id.tv_num);
        selectNumText=findViewById(R.id.m_select_num_tv);
        arrowImage=findViewById(R.id.m_arrow_iv);
        changeButton=findViewById(R.id.m_change_tv);
        playImage=findViewById(R.id.play_img);
        chooseLayout=findViewById(R.id.m_choose_ll);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.m_add_tv).setOnClickListener(this);
        changeButton.setOnClickListener(this);
        playImage.setOnClickListener(this);
        chooseLayout.setOnClickListener(this);


        if (selectedMedia != null) {
            selectedMediaList.clear();
            selectedMediaList.add(selectedMedia);
            if (pickedList==null) pickedList=new ArrayList<>();
            pickedList.add(selectedMedia);
        }
        // The list is created at construction and holds at most one clip here, so the picker
        // always opens as soon as the page is created.
        if (selectedMediaList==null||selectedMediaList.size()<9){ //未达到最大数量时打开选择页面
            openMediaPicker();
        }


        formatList=AppHelper.getAudioFormats();//获取格式列表
        playController=new PlaybackTicker(this);
        // Read under "VideoMergeActivity", the same string as TAG, under which successful merges
        // write the count back.
        usageCount = (int) SpUtils.get(this,"VideoMergeActivity",0);//获取已执行次数
        videoHelper = new VideoViewHelper(videoView);



        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting after completion must begin at 0, not at the last paused position.
                seekPosition = 0;
                playController.stop();
                playImage.setImageResource(R.mipmap.img_play_white);
            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The background stays opaque until the first frame renders, which keeps a blank
                // surface hidden.
                if (what== MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) videoView.setBackgroundColor(Color.TRANSPARENT);
                return true;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Arrives after each setVideoPath from loadPreview, so the duration and its label
                // follow the newly chosen clip.
                videoDuration=videoView.getDuration();
                durationText.setText(MediaUtil.formatMinutesSeconds(videoDuration));
            }
        });
    }


    @Override
    public void onDestroy() {
        // Exceptions are caught so super.onDestroy is still reached.
        try {
            playController.stop();
            // Leaving mid-merge cancels every MediaTasks job, not only this page's concat.
            if(merging){ //如果在执行过程中退出页面，停止全部任务
                MediaTasks.stopAllTasks();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();



    }

    @Override
    public void  onTick(long ms) {
        // Runs on each PlaybackTicker tick while playing. Progress is a percentage: a position of
        // 15000 ms in a 60000 ms clip gives 15000 * 100.0 / 60000 = 25.
        positionText.setText(MediaUtil.formatMinutesSeconds(videoView.getCurrentPosition()));
        seekBar.setProgress((int)(videoView.getCurrentPosition()*100.0/videoView.getDuration()));
        // Once the position passes the recorded duration, playback is stopped and reset as in the
        // completion listener.
        if (videoDuration<videoView.getCurrentPosition()){
            videoView.pause();
            seekPosition = 0;
            playController.stop();
            playImage.setImageResource(R.mipmap.img_play_white);
        }
    }



    /**
     * 打开媒体选择页面
     */
    private void openMediaPicker() {
        Intent picker = new Intent();
        picker.setClass(this, PickerActivity.class);
        picker.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);//设置选择模式
        // The picker limit of 9 matches the upper bound checked before merging.
        picker.putExtra("max_select_count", 9); //最多选择数量
        picker.putExtra("default_list", pickedList); //默认选择列表
        // Request code 66 is the one onActivityResult handles.
        startActivityForResult(picker, 66);
    }

    /**
     * 视频合并
     */
    private void startMerge() {
        // Set before the task starts so onDestroy can cancel it; the callback clears it on success
        // and failure alike.
        merging=true;
        mediaItem = new MediaItem();
        mediaItem.setName(DateUtils.formatNowCompact());
        // The output format is copied from the extension of the current selectedMedia. It follows
        // whichever clip was last loaded for preview, not every input.
        mediaItem.setFormat(selectedMedia.extension);
        // Action 27 marks the item as a video merge, as the existing note says; type 1 is passed
        // unexplained.
        mediaItem.setAction(27);//视频合并
        mediaItem.setType(1);
        // The output path is the tmp folder plus a timestamp name, with the format appended by
        // CommonHelper.
        StringBuilder borderBuilder=CommonHelper.setPathAndNewBuilder(mediaItem);
        borderBuilder.append(StoragePaths.getTmpPath());
        StringBuilder outputBuilder=borderBuilder.append(mediaItem.getName());
        outputPath = CommonHelper.appendFormat(mediaItem, outputBuilder);

        // Paths are rebuilt on each merge so the concat order follows selectedMediaList, which is
        // the picker's order.
        sourcePaths.clear();
        for (int i = 0; i < selectedMediaList.size(); i++) {
            sourcePaths.add(selectedMediaList.get(i).path);
        }
        MediaTasks.concatVideoFiles(sourcePaths, outputPath, new MediaTasks.TaskCallback() {
            @Override
            public void onResult(int taskCode, String command) {
                // Cleared first, so leaving the page after this point no longer cancels tasks.
                merging=false;
                if (taskCode == 0) {

                    // The count only rises on success; failed merges do not use up the allowance
                    // checked by checkUsageAllowed.
                    usageCount++;
                    SpUtils.put(VideoMergeActivity.this,TAG,usageCount);
                    // The merged file is moved to the same path with its extension removed, and
                    // outputPath follows it so later readers see the new name.
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath=FileUtils.removeExtension(outputPath);
                    // The rename dialog receives the MediaItem and mediaName, both inherited
                    // fields. Only confirming broadcasts the switch action and closes the page;
                    // cancelling leaves the page open.
                    DialogHelper.showRenameDialogWithName(VideoMergeActivity.this, mediaItem, false, mediaName, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = CommonHelper.newActionIntent("com.mg.gsd.switch_work_video");
                            sendBroadcast(intent);
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    
                } else{
                    showToast(VideoMergeActivity.this,"操作失败，文件不支持或已损坏");
                }
                // Runs on both branches, so the loading shown before startMerge is always
                // dismissed.
                dismissLoading();//关闭等待动画
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * 加载预览视频
     */
    private void loadPreview() {
        // Resetting seekPosition makes the next play start the new clip from 0; setVideoPath
        // triggers the prepared callback that refreshes videoDuration.
        sourcePath = selectedMedia.path;
        seekPosition = 0;
        videoView.setVideoPath(sourcePath);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.m_add_tv:
                // Picking needs full external-storage access. Without it the permission page opens
                // and the picker does not.
                if (!PermissionUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    //如果没有全部读写权限
                    ArrayList<String> explainList = CommonHelper.singletonList("读写权限用于音频提取功能，获取SD卡里视频文件，以便进行音频提取");
                    ArrayList<String> permissions=new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    AppHelper.startPermissionActivity(this, explainList,permissions);
                    //权限申请页面
                }else{
                    // Opened from this button, an empty picker result keeps the page open instead
                    // of finishing it.
                    finishWhenEmpty = false;
                    openMediaPicker();
                }
                break;
            // This button starts the merge. Checks run in order: permission, then a count of 2 to
            // 9, then the usage limit, then a loaded preview.
            case R.id.m_change_tv:
                if (!PermissionUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    //如果没有全部读写权限
                    ArrayList<String> explainList = CommonHelper.singletonList("读写权限用于读取本地视频文件");
                    ArrayList<String> permissions=new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    AppHelper.startPermissionActivity(this, explainList,permissions);
                    //权限申请页面
                    return;
                }
                if (selectedMediaList != null){
                    if (selectedMediaList.size() < 2) {
                        showMessageText("请选择至少2个视频");
                        return;
                    }else if(selectedMediaList.size() > 9) {
                        showMessageText("最多9个视频,视频越多容易导致拼接失败");
                        return;
                    }
                }

                // checkUsageAllowed returning true blocks the merge.
                if (checkUsageAllowed()) return;//检查使用次数
                if (sourcePath==null){
                    showWarningToast("请选择视频文件！");
                } else{
                    // Playback is paused and its position kept so the preview can resume where it
                    // stopped after the merge dialog.
                    if (videoView.isPlaying()){
                        seekPosition = videoView.getCurrentPosition();
                        videoView.pause();
                        playImage.setImageResource(R.mipmap.img_play_white);
                    }
                    showLoading("处理中");
                    startMerge();
                }
                break;
            case R.id.play_img:
                if (videoView.isPlaying()) {
                    playImage.setImageResource(R.mipmap.img_play_white);
                    seekPosition = videoView.getCurrentPosition();
                    videoView.pause();
                } else {
                    playImage.setImageResource(R.mipmap.img_pause_white);
                    // seekPosition holds the paused position, or 0 after completion or a new clip.
                    videoView.seekTo(seekPosition);
                    videoView.start();
                    playController.start(0);
                }
                break;
            case R.id.m_choose_ll:
                AudioPickerDialog selectVideoDialog=new AudioPickerDialog(this);
                selectVideoDialog.setMediaList(selectedMediaList);//设置媒体列表
                selectVideoDialog.setListener(new IndexCallback() {
                    @Override
                    public void onIndexChanged(int index) {
                        // Choosing a clip in the dialog changes both the preview and the extension
                        // the next merge output will use.
                        setSelectedMedia(VideoMergeActivity.this, selectedMediaList.get(index));
                        loadPreview();

                    }
                });
                selectVideoDialog.show();
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66) {//选择多媒体文件
            if (data != null) {
                // The picker's result replaces pickedList, so an empty result also clears the
                // default list for the next picker.
                pickedList = data.getParcelableArrayListExtra("select_result");
                if (pickedList.size()>0){
                    selectedMediaList.clear();
                    selectedMediaList.addAll(pickedList);
                    // The first clip of the new selection becomes the preview and the output
                    // format source.
                    selectedMedia=selectedMediaList.get(0);
                    loadPreview();
                    // Both count labels are refreshed from the same list, one with a prefix and
                    // unit and one with the bare number.
                    CommonHelper.setListSizeText(selectedMediaList,CommonHelper.newBuilderFromString("正在处理："),"个",numberText);
                    CommonHelper.setListSizeText(selectedMediaList,new StringBuilder(),"",selectNumText);
                    findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
                }else if(finishWhenEmpty){
                    finish();
                }

            } else{
                // A null Intent, for example when the picker is left without a result, only shows
                // a warning and keeps the current selection.
                showWarningToast("未获取到数据");
            }
        }
    }

    /**
     * Static accessors take the activity as a parameter and read or write its fields directly;
     * each setter returns the value passed in.
     */
    public static int setVideoDuration(VideoMergeActivity instance, int videoDuration) {
        instance.videoDuration = videoDuration;
        return videoDuration;
    }

    public static MediaItem getMergeTask(VideoMergeActivity instance) {
        return instance.mediaItem;
    }

    public static Media setSelectedMedia(VideoMergeActivity instance, Media selectedMedia) {
        instance.selectedMedia = selectedMedia;
        return selectedMedia;
    }

    public static String getMediaName(VideoMergeActivity instance) {
        return instance.mediaName;
    }

    public static void showToast(VideoMergeActivity instance, String message) {
        instance.showWarningToast(message);
    }

    public static void reloadPreview(VideoMergeActivity instance) {
        instance.loadPreview();
    }

    public static boolean setMerging(VideoMergeActivity instance, boolean merging) {
        instance.merging = merging;
        return merging;
    }

    /**
     * Adds the argument to usageCount rather than replacing it, and returns the new total.
     */
    public static int addProgress(VideoMergeActivity instance, int usageCount) {
        instance.usageCount += usageCount;
        return instance.usageCount;
    }

    public static int getProgressCount(VideoMergeActivity instance) {
        return instance.usageCount;
    }

    /**
     * Each of these getters returns the same outputPath field, which after a successful merge is
     * the extension-less path.
     */
    public static String getMergeOutputPathForSave(VideoMergeActivity instance) {
        return instance.outputPath;
    }

    public static String getMergeOutputPathForRename(VideoMergeActivity instance) {
        return instance.outputPath;
    }

    public static String setMergeOutputPath(VideoMergeActivity instance, String outputPath) {
        instance.outputPath = outputPath;
        return instance.outputPath;
    }

    public static String getMergeOutputPathForScan(VideoMergeActivity instance) {
        return instance.outputPath;
    }


    /**
     * Launches VideoExtractActivity from the given activity with request code 1000, so the result
     * is delivered to that activity, not to this one.
     */
    public static void startExtract(Activity activity, int actionType) {
        Intent intent=new Intent(activity,VideoExtractActivity.class);
        intent.putExtra("ActionType",actionType);
        activity.startActivityForResult(intent,1000);
    }
}
