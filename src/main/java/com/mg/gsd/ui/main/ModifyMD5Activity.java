/*
 * Lets the user pick one video, preview it, and produce a copy through
 * FileUtils.copyFileWithNewMd5, then shows a rename dialog and the copy's MD5. The picker result
 * in onActivityResult sets selectedVideoPath and loads it into videoView. The confirm click then
 * copies the file on a worker thread and returns to the UI thread for the dialog. Playback runs
 * through videoView and a PlaybackTicker whose onTick updates the position text and seek bar, and
 * pauses once the position passes videoDuration. seekPosition and videoDuration are shared by
 * onRangeChanged, the play button and onTick, so the range chosen on the wave view sets where play
 * starts and stops.
 */
package com.mg.gsd.ui.main;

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
import com.mg.gsd.R;
import com.mg.gsd.ui.login.PreLoginActivity;
import com.mg.gsd.ui.main.usercenter.VipActivity;
import com.my.mylib.view.WaveCutView2;

import app.util.CommonHelper;
import app.config2.AppInit;
import app.config2.StoragePaths;
import app.media.data.MediaItem;
import app.file.util.AnalyticsHelper;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.audio.player.PlaybackTicker;
import app.audio.player.VideoViewHelper;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.DateUtils;
import app.dialog.ConfirmDialog2;
import app.dialog.DialogHelper;
import app.ui.listener.ModifyMd5InfoListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 修改MD5
 */
public class ModifyMD5Activity extends AudioBaseActivity implements WaveCutView2.DragListener, PlaybackTicker.TickListener, View.OnClickListener {
    private VideoView videoView;
    private static final String TAG = ModifyMD5Activity.class.getSimpleName();
    /**
     * Start point in milliseconds for playback. The play button seeks here on every start, so it
     * stays 0 until onRangeChanged sets it.
     */
    int seekPosition = 0;
    /**
     * One retriever is kept for the activity's lifetime and released in onDestroy;
     * loadVideoThumbnail reuses it for each path it loads.
     */
    MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();

    private TextView positionText, durationText, oldMd5Text, newMd5Text;

    public MediaItem taskInfo;
    public String outputPath;
    private String presetName;
    private String selectedVideoPath;

    /**
     * Stop point in milliseconds checked in onTick. It holds the full length after
     * onVideoPrepared, or the range end after onRangeChanged, whichever ran last.
     */
    private int videoDuration;
    private PlaybackTicker playController;
    private SeekBar seekBar;
    private ImageView playImage;

    private VideoViewHelper videoHelper;

    /**
     * 选取视频
     */
    private void openPicker() {
        // Request code 0x42 is the value onActivityResult checks before reading the picker's
        // select_result list; max_select_count 1 fits with it using only the first entry.
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 2 + 100);
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 0x42);
    }

    /**
     * Stops the ticker and restores the play icon; the MediaPlayer argument is not read.
     */
    private void resetPlayButton(MediaPlayer mediaPlayer) {
        playController.stop();
        playImage.setImageResource(R.mipmap.play);
    }

    /**
     * Called from onInfo with the same arguments; onInfo ignores this return value and returns
     * true itself.
     */
    private boolean onVideoInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Once the first frame is on screen, the background is cleared to transparent so it no
        // longer covers the video.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            videoView.setBackgroundColor(Color.TRANSPARENT);
        }
        return true;
    }


    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        // getDuration gives the real length once the player is prepared, so the stop point and the
        // duration label are set here; a later onRangeChanged overrides videoDuration.
        videoDuration = videoView.getDuration();
        durationText.setText(MediaUtil.formatMinutesSeconds(videoView.getDuration()));
    }

    /**
     * Number of confirmed results. onCreate loads it from SharedPreferences under the TAG key, and
     * onConfirm writes it back under the same key.
     */
    private int usageCount2 = 0;

    private void loadVideoThumbnail(String path) {
        if (CommonHelper.fileExists(path)) {
            metadataRetriever.setDataSource(path);
            // getFrameAtTime takes microseconds, so 1 asks for a frame at the very start; that
            // frame becomes the view background until onVideoInfo clears it once rendering starts.
            Bitmap thumbnail = metadataRetriever.getFrameAtTime(1);
            videoView.setBackground(new BitmapDrawable(null, thumbnail));
        }
    }


    /**
     * Passes actionType as the ActionType extra and uses request code 1000 for the caller's
     * onActivityResult.
     */
    public static void startForResult(Activity activity, int actionType) {
        Intent intent = new Intent(activity, ModifyMD5Activity.class);
        intent.putExtra("ActionType", actionType);
        activity.startActivityForResult(intent, 1000);
    }


    @Override
    public void onTick(long position) {
        positionText.setText(MediaUtil.formatMinutesSeconds(videoView.getCurrentPosition()));
        // Progress is a percentage of the full length: at 15000 ms of 60000 ms it is 15000 * 100 /
        // 60000 = 25.
        this.seekBar.setProgress((int) (((((double) this.videoView.getCurrentPosition()) * 1.0d) * 100.0d) / ((double) this.videoView.getDuration())));
        // Once the position passes the stop point, playback pauses and the ticker stops, so the
        // range end acts as a limit. A position exactly equal to videoDuration does not trigger it
        // yet.
        if (this.videoDuration < this.videoView.getCurrentPosition()) {
            videoView.pause();
            this.playController.stop();
            this.playImage.setImageResource(R.mipmap.play);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than the picker's (0x42) only matter when cancelled; the add button is
        // then shown again.
        if (requestCode !=  0x42) {
            if (resultCode == RESULT_CANCELED) {
                findViewById(R.id.add_video).setVisibility(View.VISIBLE);
            }
        }else if (intent != null) {
                // selectedMedia is replaced by the picker's select_result list, and only its first
                // entry is used.
                selectedMedia = intent.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    selectedVideoPath = selectedMedia.get(0).path;
                    videoView.setVideoPath(selectedVideoPath);
                    videoHelper.loadVideo(selectedVideoPath);
                    findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.add_video).setVisibility(View.GONE);
                } else {
                    // An empty selection closes the activity.
                    finish();
                }
            } else {
                // A null intent on the picker's request code ends here with a warning and leaves
                // the current selection unchanged.
                showWarningToast("未获取到数据");
            }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.confirm:
                // The event is logged before any check, so every confirm tap is tracked, including
                // taps that stop at a check below.
                AnalyticsHelper.trackEventWithLabel(this, "HuaWeiErr", TAG + "confirm start: ");


                // Checks run in order: valid user, then a chosen video, then VIP. A non-VIP user
                // is sent to VipActivity before any copy or counter change happens.
                if (AppInit.isValidUser()) {
                    if (selectedVideoPath == null) {
                        showWarningToast("请选择视频文件！");
                        return;
                    }

                    if (!AppInit.isVip()) {
                        VipActivity.start(this);
                        return;
                    }

                    // Pausing here keeps the preview stopped and the icon in step while processing
                    // runs.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playImage.setImageResource(R.mipmap.play);
                    }

                    showLoading("处理中...");

                    // The name is a compact timestamp, the format is the source extension
                    // including its dot, and 17 is stored as the item's action.
                    taskInfo.setName(DateUtils.formatNowCompact());
                    taskInfo.setFormat(FileUtils.getExtensionWithDot(selectedVideoPath));
                    taskInfo.setAction(17);

                    // The path is the temp directory followed by the name, and appendFormat adds
                    // the format. For a source ending in .mp4, the copy is first written to temp
                    // path + name + .mp4.
                    StringBuilder stringBuilder = CommonHelper.setPathAndNewBuilder(taskInfo)
                            .append(StoragePaths.getTmpPath())
                            .append(taskInfo.getName());

                    outputPath = CommonHelper.appendFormat(taskInfo, stringBuilder);

                    // The copy goes to the temp path with the source extension and is then moved
                    // to the same path without it. outputPath is reassigned afterwards so it names
                    // the file that now exists. A video can take long to copy, so this runs off the
                    // UI thread and the rename dialog follows on it.
                    new Thread(() -> {
                        FileUtils.copyFileWithNewMd5(selectedVideoPath, outputPath);

                        FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                        outputPath = FileUtils.removeExtension(outputPath);

                        runOnUiThread(() -> {
                            DialogHelper.showRenameDialogWithName(this, taskInfo, false, presetName, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // The counter grows only when the dialog is confirmed, unlike
                                    // freeTimes below.
                                    usageCount2++;
                                    SpUtils.put(ModifyMD5Activity.this, TAG, usageCount2);
                                    Intent intent = new Intent();
                                    // Receivers registered for com.mg.gsd.switch_work_video are
                                    // notified before the activity finishes.
                                    intent.setAction("com.mg.gsd.switch_work_video");
                                    sendBroadcast(intent);

                                    // The MD5 is computed from taskInfo.getFullPath() on the UI
                                    // thread, just before finish.
                                    newMd5Text.setText(CommonHelper.newBuilderFromString("新文件MD5:")
                                            .append(FileUtils.getMd5(new File(taskInfo.getFullPath()))).toString());

                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });

                            // The loading indicator shown before the thread started is dismissed
                            // here on the UI thread, after the dialog is up.
                            dismissLoading();
                        });
                    }).start();

                    // This runs as soon as the copy starts, not from the rename dialog's listener.
                    // So each confirm tap that gets this far lowers freeTimes by one, whether or
                    // not the dialog is later confirmed.
                    SpUtils.putLong(this, "freeTimes", SpUtils.getLong(this, "freeTimes", 0L) - 1L);
                }else {
                    // A user who is not valid gets a login prompt; only the positive button acts,
                    // opening PreLoginActivity.
                    ConfirmDialog2.showLoginRequired(getSupportFragmentManager(), new ConfirmDialog2.ConfirmListener() {
                        @Override
                        public void onPositive() {
                            PreLoginActivity.start(ModifyMD5Activity.this);
                        }

                        @Override
                        public void onNegative() {
                        }
                    });
                }
                break;
            case R.id.play_img:
                if (videoView.isPlaying()) {
                    playImage.setImageResource(R.mipmap.play);
                    videoView.pause();
                } else {
                    playImage.setImageResource(R.mipmap.pause);

                    // Every start seeks to seekPosition, so resuming after a pause restarts from
                    // the range start, not from where playback paused.
                    videoView.seekTo(seekPosition);

                    videoView.start();
                    // The ticker restarts with each play so onTick resumes updating. Completion,
                    // the stop check in onTick and onDestroy stop it.
                    playController.start(0);
                }
                break;
            case R.id.add_video:
                // Without MANAGE_EXTERNAL_STORAGE, the permission screen opens with the
                // explanation text; the picker opens only once the permission is held.
                if (!PermissionUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    ArrayList<String> dialogText = CommonHelper.singletonList("读写权限用于修改MD5功能，获取SD卡里视频文件，以便进行MD5修改");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                    AppHelper.startPermissionActivity(this, dialogText, permissions);
                } else {
                    openPicker();
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_modify_md5);
        setupStatusBar(findViewById(R.id.head_layout), true);
        videoView = (VideoView) findViewById(R.id.videoView);
        setPageTitle(getString(R.string.title_modify_md5));
        playController = new PlaybackTicker(this);

        usageCount2 = (int) SpUtils.get(this, TAG, 0);
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        durationText = (TextView) findViewById(R.id.tv_duration);
        positionText = (TextView) findViewById(R.id.tv_position);
        oldMd5Text = (TextView) findViewById(R.id.tv_old_md5);
        newMd5Text = (TextView) findViewById(R.id.tv_new_md5);
        findViewById(R.id.confirm).setOnClickListener(this);

        findViewById(R.id.add_video).setOnClickListener(this);

        taskInfo = new MediaItem();
        // taskInfo is created once and reused, and each confirm overwrites its name, format and
        // action.
        taskInfo.setType(1);

        videoHelper = new VideoViewHelper(videoView);
        // Completion stops the ticker and resets the icon, so a video played to its end shows the
        // play icon again.
        videoView.setOnCompletionListener(mediaPlayer -> {
            playController.stop();
            playImage.setImageResource(R.mipmap.play);
        });
        videoView.setOnInfoListener(new ModifyMd5InfoListener(this));

        // playImage is looked up after the listeners are set; they only use it when playback
        // events arrive later.
        playImage = (ImageView) findViewById(R.id.play_img);
        playImage.setOnClickListener(this);

        videoView.setOnPreparedListener(mediaPlayer -> {
            onVideoPrepared(mediaPlayer);
        });

        findViewById(R.id.back).setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the ticker keeps onTick from touching views after destruction. Any failure when
        // releasing the retriever is ignored.
        playController.stop();
        try {
            metadataRetriever.release();
        } catch (Exception e) {
        }
    }


    /**
     * Both values are used as milliseconds. start becomes the point playback seeks to on start, and
     * end becomes the stop point checked in onTick.
     */
    @Override
    public void onRangeChanged(int start, int end) {
        new DecimalFormat("##0.0").format(((double) (end - start)) / 1000.0d);
        seekPosition = start;
        videoDuration = end;
    }

    /**
     * Delegates to onVideoInfo and always reports the event as handled.
     */
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        onVideoInfo(mediaPlayer, what, extra);
        return true;
    }
}
