package com.mg.gsd.ui.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.biz.service.PlayerService;
import com.mg.biz.service.RecordService;
import com.mg.gsd.MyApplication;
import com.mg.gsd.R;
import com.mg.gsd.ui.login.PreLoginActivity;
import com.my.mylib.player.bean.Mp3Info;
import com.my.mylib.view.WaveView;

import d.t.a.callback.IndexCallback;
import app.config2.AppInit;
import app.config2.StoragePaths;
import app.db.DbManager;
import ad.report.PageState;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.dialog.AskDialog;
import app.dialog.DialogHelper;
import app.ui.listener.RecordCheckListener;
import app.media.ffmpeg.MediaTasks;
import app.player.model.CouponHolder;
import app.player.model.PcmBuffer;
import app.audio.player.PcmPlayer;
import app.util2.DateUtils;
import app.util2.DeviceUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.ScreenUtils;
import app.util2.SpUtils;
import app.log.core.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Records audio in segments while optional background music plays, plays the recorded
 * segments back and saves the merged recording as an MP3 mediaItem.
 *
 * @see AudioBaseActivity
 * @see RecordService
 * @see AudioMixActivity
 */
public class RecordActivity extends AudioBaseActivity implements Chronometer.OnChronometerTickListener, View.OnClickListener {

    /** Message ID for playing next segment */
    private static final int MSG_PLAY_NEXT = 1;

    /** Message ID for feeding wave view data */
    private static final int MSG_FEED_WAVE = 2;

    /** Message ID for starting recording */
    private static final int MSG_START_RECORD = 3;

    /**
     * Besides naming the class, serves as the SpUtils key under which usageCount is read in
     * onCreate and written after a save.
     */
    private static final String TAG = RecordActivity.class.getSimpleName();

    /** Button for playing back the recorded segments */
    private LinearLayout botLayout;

    /** Waveform visualization view */
    private WaveView waveView;

    /** Recording/playback timer display */
    private Chronometer chronometer;

    /** Start recording hint TextView */
    private TextView startRecordText;

    /** Tip layout for audio selection prompt */
    private LinearLayout tipLayout;

    /** Audio selection layout (shown after selection) */
    private LinearLayoutCompat audioLayout;

    /** Microphone record button with animation */
    private ImageView recordBtn;

    /** Animation drawable for record button during recording */
    public AnimationDrawable recordAnim;

    /** Yes/Save button for confirming recording */
    private ImageView yesBtn;

    /** No/Delete button for discarding recording */
    private ImageView restartBtn;

    /** Audio recording state */
    private RecordState state;

    /** Flag indicating if currently recording */
    private boolean recording = false;

    /** Cumulative recording time in milliseconds */
    private long currentTime = 0;

    /** Timestamp when current recording segment started */
    private long segmentStartTime = 0;

    /** Timer text at the moment recording was paused */
    private String stopTimeText;

    /** Name of the selected background music */
    private TextView titleText;

    private TextView ddjText;

    /** Current segment playback index */
    private int playIndex = 0;

    /** PCM audio player for recorded segments */
    private PcmPlayer player;

    /** Recording playback button text */
    private TextView playText;

    /** Play/pause button for the background music */
    private ImageView playAudioBtn;

    /** Loop switch for the background music */
    private SwitchCompat cycleSwitch;

    /** Volume control SeekBar */
    private SeekBar volumeSeekBar;

    /** Volume percentage display */
    private TextView volumeText;

    /** Current playback volume (0.0 to 1.0) */
    private float volume = 0.6f;

    /** Feeds the PCM chunks being played back to the wave view */
    private PcmPlayer.ChunkListener recordDataListener;

    private String currentPath;
    private boolean shouldPause;

    private String prefix = "synthesizer";

    /** Message handler for playback and recording operations */
    private Handler handler = new Handler(new Handler.Callback() {
        // The handler binds to the looper of the thread that builds the activity, the main thread,
        // so these cases touch views directly; returning false lets the Handler's own
        // handleMessage run too, which for a plain Handler does nothing.
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_START_RECORD:
                    // Tells the recording side, on the record tag, that segment number
                    // segmentCount has begun; on a fresh recording this is 0.
                    RxBus.get().post("record", new PageState(1, segmentCount));
                    // Segment start time and timer base are both taken from the moment the start
                    // event is handled, so the first segment's length and the displayed time count
                    // from the same instant.
                    segmentStartTime = SystemClock.elapsedRealtime();
                    long minute = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60;
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    // The prefix turns the chronometer's MM:SS into a three-part text such as
                    // 00:01:05, the form onRefresh compares with 00:00:00 and onChronometerTick
                    // compares with stopTimeText.
                    chronometer.setFormat("00:%s");
                    chronometer.start();
                    // Named pause because the next record click pauses; see RecordState.
                    state = RecordState.pause;
                    recordBtn.setImageDrawable(recordAnim);
                    recordAnim.start();
                    recording = true;
                    break;
                case MSG_FEED_WAVE:
                    waveView.addData((Short) message.obj);
                    break;
                // Sent when PcmPlayer finishes a file, so preview walks the segment files in
                // order. With segmentCount 2, files 0, 1 and 2 play, then playIndex becomes 3,
                // exceeds 2 and goes back to 0 so the next preview starts from the first file.
                case MSG_PLAY_NEXT:
                    playIndex++;
                    if (playIndex > segmentCount) {
                        playIndex = 0;
                        playText.setText(R.string.click_play);
                        chronometer.stop();
                        return false;
                    }
                    // Segments are read as the record path plus index plus .pcm, the same naming
                    // mergeRecording uses.
                    player.playWithChunks(StoragePaths.getRecordPath() + playIndex + ".pcm", recordDataListener);
                    break;
            }
            return false;
        }
    });

    /** Index of the last recorded segment */
    private int segmentCount = 0;

    /** Dialog for showing save options */
    private AlertDialog saveDialog;

    /** Stop segment playback, animation and timer, and tell the service recording stopped */
    private void stopRecording() {
        // Only a preview playback is cancelled here; the microphone is left to the side that
        // handles the PageState code 3 posted below.
        if (player.isPlaying()) {
            player.cancel();
        }
        if (recordAnim != null) {
            recordAnim.stop();
        }
        if (chronometer != null) {
            chronometer.stop();
        }
        // Code 3 is the same stop signal the pause branch of toggleRecord posts.
        RxBus.get().post("record", new PageState(3, segmentCount));
        recording = false;
    }

    /** Merge all segment files, without their 44-byte headers, into a single raw PCM file */
    private void mergeRecording() {
        String foldPath = StoragePaths.getRecordPath();
        String path = getRawPath();
        try {
            // Segments are appended in index order 0 to segmentCount, so the merged file keeps the
            // order in which they were recorded.
            RandomAccessFile rw = new RandomAccessFile(path, "rw");
            for (int i = 0; i <= segmentCount; i++) {
                String segmentPath = String.format("%s%d.pcm", foldPath, i);
                RandomAccessFile segment = new RandomAccessFile(segmentPath, "r");
                // Skips the 44-byte header each segment starts with, so only sample data is
                // concatenated.
                segment.seek(44);
                byte[] buff = new byte[5120];
                int bytesRead;
                while ((bytesRead = segment.read(buff)) != -1) {
                    // The last read of a file is usually shorter than the 5120-byte buffer, so
                    // only bytesRead bytes are written.
                    rw.write(buff, 0, bytesRead);
                }
                segment.close();
                // Each segment is deleted as soon as it is copied, so after a full merge only the
                // merged file is left of them.
                FileUtils.deletePath(segmentPath);
            }
            rw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Initialize UI components and setup listeners */
    private void initView() {
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        chronometer.setOnChronometerTickListener(this);
        // Base set to now so the timer reads zero before anything is recorded.
        chronometer.setBase(SystemClock.elapsedRealtime());
        tipLayout = (LinearLayout) findViewById(R.id.m_tip_ll);
        tipLayout.setOnClickListener(this);
        botLayout = (LinearLayout) findViewById(R.id.bot_layout);
        botLayout.setOnClickListener(this);
        waveView = (WaveView) findViewById(R.id.wave_view);
        recordBtn = (ImageView) findViewById(R.id.record_btn);
        recordBtn.setOnClickListener(this);
        startRecordText = (TextView) findViewById(R.id.start_record_text);
        startRecordText.setOnClickListener(this);
        yesBtn = (ImageView) findViewById(R.id.yes);
        yesBtn.setOnClickListener(this);
        // Save, restart and preview stay unclickable until a segment exists; the pause branch of
        // toggleRecord and showSaveConfirm enable them.
        yesBtn.setClickable(false);
        restartBtn = (ImageView) findViewById(R.id.no);
        restartBtn.setOnClickListener(this);
        botLayout.setClickable(false);
        restartBtn.setClickable(false);
        recordAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.record_anim);
        // Leftover segment files from an earlier session are removed so segment 0 starts fresh.
        FileUtils.clearDirectory(StoragePaths.getRecordPath());
        state = RecordState.start;
        playText = (TextView) findViewById(R.id.play_btn);
        playText.setText(R.string.click_play);
        audioLayout = (LinearLayoutCompat) findViewById(R.id.ll_record_audio);
        titleText = (TextView) findViewById(R.id.tv_title);
        playAudioBtn = (ImageView) findViewById(R.id.play_btn_audio);
        playAudioBtn.setOnClickListener(this);
        cycleSwitch = (SwitchCompat) findViewById(R.id.sc_cycle);
        volumeSeekBar = (SeekBar) findViewById(R.id.sb_volume);
        volumeText = (TextView) findViewById(R.id.tv_volume);
        findViewById(R.id.tv_change_the_background_music).setOnClickListener(this);
        // onStopped hops to the UI thread and onComplete goes through the handler, so view work
        // happens on the main thread whichever thread the player calls from.
        player = new PcmPlayer(new PcmPlayer.StatusListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onStopped() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playText.setText(R.string.click_play);
                        // While recording, the chronometer shows the recording time and must keep
                        // running, so only an idle screen stops it here.
                        if (!recording) {
                            chronometer.stop();
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onComplete() {
                // Chains the segments: each finished file triggers MSG_PLAY_NEXT, which starts the
                // next one.
                handler.sendEmptyMessage(MSG_PLAY_NEXT);
            }
        });
        recordDataListener = new PcmPlayer.ChunkListener() {
            @Override
            public void onChunk(final byte[] data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 16-bit little-endian samples, only every 60th one is drawn
                        for (int i = 0; i < data.length - 1; i += 60 * 2) {
                            // Decodes one little-endian 16-bit sample: bytes 0x34 then 0x12 give
                            // 0x1234, which is 4660; the 0xFF00 mask keeps the high byte's sign
                            // extension out of the sum and the cast to short restores the sign.
                            short val = (short) ((data[i] & 0xFF) + (data[i + 1] << 8 & 0xFF00));
                            waveView.addData(val);
                        }
                    }
                });
            }
        };
        // Loop switch changes go through RecordCheckListener, which is built with this activity.
        cycleSwitch.setOnCheckedChangeListener(new RecordCheckListener(this));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volumeText.setText(progress + "%");
                // Progress is read as a percent: 60 gives 0.6f, the starting volume, and the value
                // reaches the background music at once.
                volume = seekBar.getProgress() / 100.0f;
                playerManager.setVolume(volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                volumeText.setText(seekBar.getProgress() + "%");
                volume = seekBar.getProgress() / 100.0f;
                playerManager.setVolume(volume);
                shouldPause = false;
            }
        });
    }

    /**
     * Launch RecordActivity from calling activity.
     *
     * @param activity the parent activity
     */
    public static void launch(Activity activity) {
        // Request code 1000; a successful save also sets result code 1000.
        activity.startActivityForResult(new Intent(activity, RecordActivity.class), 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recorder3);
        setupStatusBar(findViewById(R.id.head_layout), true);
        setPageTitle(getString(R.string.title_audio_recorder2));
        // Restores the save counter stored under TAG, 0 when nothing is stored;
        // checkPlayPermission increments and stores it again.
        usageCount = (Integer) SpUtils.get(this, TAG, 0);
        // Registers the record and refresh subscribers below; onDestroy unregisters them.
        RxBus.get().register(this);
        ButterKnife.bind(this);
        // initView wires this screen's views and players, and initViews is inherited setup run
        // after it.
        initView();
        initViews();
    }

    /**
     * Event listener for button clicks.
     *
     * @param view the clicked view
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bot_layout: // Play/pause preview button
                // Preview toggle: a press during playback cancels it and rewinds to the first
                // segment.
                if (player.isPlaying()) {
                    if (player != null) {
                        player.cancel();
                    }
                    playText.setText(R.string.click_play);
                    playIndex = 0;
                } else {
                    // The timer restarts from zero, and onChronometerTick stops it when it reaches
                    // the time shown at the last pause.
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.start();
                    playText.setText(R.string.click_pause);
                    botLayout.setBackgroundResource(R.drawable.button_circle_bg);
                    // Playback starts at playIndex and MSG_PLAY_NEXT carries on through the
                    // remaining segments.
                    player.playWithChunks(StoragePaths.getRecordPath() + playIndex + ".pcm", recordDataListener);
                }
                break;
            case R.id.record_btn: // Microphone button for recording
                // Recording needs a valid user and storage access; without storage the permission
                // screen opens, and onRequestPermissionsResult calls toggleRecord once storage
                // access is found granted.
                if (AppInit.isValidUser()) {
                    if (PermissionUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                        toggleRecord();
                    } else {
                        ArrayList<String> titles = new ArrayList<>();
                        titles.add("读写权限用于保存录音文件,保存您的录音");
                        ArrayList<String> permissions = new ArrayList<>();
                        permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                        AppHelper.startPermissionActivity(this, titles, permissions);
                    }
                } else {
                    DialogHelper.showTipDialog(this, "您尚未登录，请先登录!", "取消", "登录", new IndexCallback() {
                        @Override
                        public void onIndexChanged(int index) {
                            // Index 1 is the second button, the login one.
                            if (index == 1) {
                                PreLoginActivity.start(RecordActivity.this);
                            }
                        }
                    });
                }
                break;
            case R.id.m_tip_ll:
            case R.id.tv_change_the_background_music: // Select audio button
                shouldPause = false;
                // The pick comes back through onActivityResult, which fills currentAudio.
                AudioSelectActivity.startForActionResult(this, -1);
                break;
            case R.id.play_btn_audio: // Play background music button
                // Without a selected track or a player the button only shows the play icon.
                if (currentAudio != null && playerManager != null) {
                    if (playerManager.isPlayerPlaying()) {
                        playerManager.pause();
                        playAudioBtn.setImageResource(R.mipmap.cover_play);
                    } else {
                        // The loop switch and seek bar volume are applied again after playPath, so
                        // settings changed while paused take effect.
                        playerManager.playPath(currentAudio.getUrl());
                        playerManager.setLooping(cycleSwitch.isChecked());
                        playerManager.setVolume(volume);
                        playAudioBtn.setImageResource(R.mipmap.cover_pause);
                    }
                } else {
                    playAudioBtn.setImageResource(R.mipmap.cover_play);
                }
                break;
            case R.id.yes:
                if (recordAnim != null) {
                    recordAnim.stop();
                }
                // false selects the branch in checkPlayPermission that strips the .mp3 extension
                // from the saved file.
                checkPlayPermission(false);
                break;
            case R.id.no:
                if (recordAnim != null) {
                    recordAnim.stop();
                }
                showDeleteConfirm();
                break;
        }
    }

    /** Reset recording UI to initial state */
    private void resetRecord() {
        chronometer.setBase(SystemClock.elapsedRealtime());
        // Clears the temp directory, not the segment directory; toggleRecord's start branch
        // deletes the segments when the next recording begins.
        FileUtils.clearDirectory(StoragePaths.getTmpPath());
        // A null stopTimeText turns off the auto-stop in onChronometerTick.
        stopTimeText = null;
        currentTime = 0;
        state = RecordState.start;
        yesBtn.setImageResource(R.mipmap.radio_save);
        yesBtn.setClickable(false);
        restartBtn.setImageResource(R.mipmap.radio_restart);
        restartBtn.setClickable(false);
        botLayout.setClickable(false);
        // Back to 0 so the next recording writes segment 0 again.
        segmentCount = 0;
        botLayout.setBackgroundResource(R.drawable.button_circle_bg);
        recordBtn.setImageResource(R.mipmap.radio_unstart);
        startRecordText.setVisibility(View.VISIBLE);
        // Stopping RecordService ends the recording side along with the UI reset.
        stopService(new Intent(this, RecordService.class));
    }

    /** Ask whether to save the recording after recording has been stopped */
    private void showSaveConfirm() {
        // Reached from onRefresh when the recording side reports a stop with time on the clock; it
        // leaves the screen in the same paused state as toggleRecord's pause branch.
        state = RecordState.resume;
        // Adds the length of the segment that was running, as the pause branch does.
        currentTime += SystemClock.elapsedRealtime() - segmentStartTime;
        yesBtn.setImageResource(R.mipmap.radio_save_enable);
        yesBtn.setClickable(true);
        restartBtn.setImageResource(R.mipmap.radio_restart_enable);
        restartBtn.setClickable(true);
        botLayout.setBackgroundResource(R.drawable.button_circle_bg);
        botLayout.setClickable(true);
        recordBtn.setImageResource(R.mipmap.radio_resume);
        AskDialog dialog = new AskDialog(this, "", "是否保存此条录音", "是", "否");
        dialog.setListener(new AskDialog.ClickListener() {
            @Override
            public void onCancel() {
                // Declining posts record_index on refresh before clearing the screen, the same
                // event onRefresh posts when nothing was timed.
                RxBus.get().post("refresh", new CouponHolder("record_index"));
                resetRecord();
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // Accepting runs the same save path as the save button.
                checkPlayPermission(false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** Show confirmation dialog when deleting recording */
    private void showDeleteConfirm() {
        AlertDialog.Builder alertDiaolog = new AlertDialog.Builder(this);
        alertDiaolog.setTitle("是否要删除此条录音？");
        // The negative button does nothing, so the recording stays.
        alertDiaolog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDiaolog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive choice resets; the segment files stay until the next
                // recording's start deletes the directory.
                resetRecord();
            }
        });
        alertDiaolog.create().show();
    }

    /**
     * Named after what the next record click does, not after what is happening now; toggleRecord
     * switches on it, MSG_START_RECORD and the resume branch set pause, the pause branch and
     * showSaveConfirm set resume, and initView and resetRecord set start.
     */
    public enum RecordState {
        /** Nothing recorded yet - the next click starts recording */
        start,

        /** Recording paused - the next click resumes recording */
        resume,

        /** Recording in progress - the next click pauses recording */
        pause;
    }

    /** Toggle between recording states and handle audio processing. */
    private void toggleRecord() {
        startRecordText.setVisibility(View.GONE);
        // Without microphone permission the permission screen opens and no recording state
        // changes.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            ArrayList<String> titles = new ArrayList<>();
            titles.add("录音权限用于记录声音,生成您的作品");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.RECORD_AUDIO);
            AppHelper.startPermissionActivity(this, titles, permissions);
        } else {
            // Before the microphone starts, other playback in the app is stopped: the stored loop
            // position is dropped, stop_play goes out on refresh and PlayerService is stopped.
            SpUtils.remove(MyApplication.getInstance(), "loop_index");
            RxBus.get().post("refresh", new CouponHolder("stop_play"));
            stopService(new Intent(this, PlayerService.class));
            // A second check through DeviceUtils; a denial here shows how to enable the permission
            // in system settings and aborts.
            if (!DeviceUtils.checkPermission(Manifest.permission.RECORD_AUDIO, this)) {
                DialogHelper.showSimpleInfoDialog(this,
                        String.format("此功能需要使用麦克风录音，您已经禁用录音权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开录音使用权限！", getString(R.string.app_name)));
                return;
            }
            if (!DeviceUtils.checkPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE, this)) {
                DialogHelper.showSimpleInfoDialog(this,
                        String.format("此功能需要将合成作品存储到存储卡，您已经禁用了存储卡权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开存储卡使用权限！", getString(R.string.app_name)));
                return;
            }
            switch (state) {
                case start:
                    // A new recording throws away every segment of the previous one.
                    FileUtils.deleteDirectory(StoragePaths.getRecordPath());
                    Intent intent = new Intent(this, RecordService.class);
                    // API 26 and later use startForegroundService to start the service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                    // Background music starts with the recording unless it is already playing;
                    // state stays start until a start_record refresh event runs MSG_START_RECORD.
                    if (playerManager != null && !playerManager.isPlayerPlaying()) {
                        startPlayback();
                    }
                    break;
                case resume:
                    recording = true;
                    // A running preview is cancelled so it does not play while the microphone
                    // records.
                    if (player != null && player.isPlaying()) {
                        if (player != null) {
                            player.cancel();
                        }
                        playText.setText(R.string.click_play);
                        playIndex = 0;
                    }
                    if (recordAnim != null) {
                        recordAnim.stop();
                    }
                    // The new segment takes the next index, which preview and merge read as that
                    // index plus .pcm; with segments 0 and 1 recorded, resuming records segment 2.
                    segmentCount++;
                    segmentStartTime = SystemClock.elapsedRealtime();
                    state = RecordState.pause;
                    // The base is moved back by the recorded total so the timer continues: with
                    // currentTime at 12,000 it resumes at 12 seconds instead of zero.
                    chronometer.setBase(SystemClock.elapsedRealtime() - currentTime);
                    chronometer.start();
                    recordBtn.setImageDrawable(recordAnim);
                    recordAnim.start();
                    // Code 2 carries the new segment index to the recording side.
                    RxBus.get().post("record", new PageState(2, segmentCount));
                    botLayout.setClickable(false);
                    // The preview button is hidden and disabled while recording.
                    botLayout.setVisibility(View.INVISIBLE);
                    yesBtn.setImageResource(R.mipmap.radio_save);
                    yesBtn.setClickable(false);
                    restartBtn.setImageResource(R.mipmap.radio_restart);
                    restartBtn.setClickable(false);
                    if (currentAudio != null && playerManager != null) {
                        playerManager.start();
                        playAudioBtn.setImageResource(R.mipmap.cover_pause);
                    } else {
                        playAudioBtn.setImageResource(R.mipmap.cover_play);
                    }
                    break;
                case pause:
                    if (recordAnim != null) {
                        recordAnim.stop();
                    }
                    // Adds the length of the segment that just ended, measured from segmentStartTime,
                    // which is set when a segment starts. Segments of 5 s and 7 s leave currentTime
                    // at 12,000.
                    currentTime += SystemClock.elapsedRealtime() - segmentStartTime;
                    // Save, restart and preview become available once a segment has ended.
                    yesBtn.setImageResource(R.mipmap.radio_save_enable);
                    yesBtn.setClickable(true);
                    restartBtn.setImageResource(R.mipmap.radio_restart_enable);
                    botLayout.setVisibility(View.VISIBLE);
                    botLayout.setClickable(true);
                    restartBtn.setClickable(true);
                    state = RecordState.resume;
                    recordBtn.setImageResource(R.mipmap.radio_resume);
                    chronometer.stop();
                    // Code 3 signals the stop, as stopRecording does.
                    RxBus.get().post("record", new PageState(3, segmentCount));
                    recording = false;
                    // The text shown now, for example 00:00:12, is where onChronometerTick later
                    // stops the preview timer.
                    stopTimeText = chronometer.getText().toString();
                    if (currentAudio != null && playerManager != null) {
                        playerManager.pause();
                        playAudioBtn.setImageResource(R.mipmap.cover_play);
                    } else {
                        playAudioBtn.setImageResource(R.mipmap.cover_play);
                    }
                    break;
            }
        }
    }

    /**
     * Callback for chronometer ticks - stops the timer when it reaches the stop time.
     *
     * @param chronometer the chronometer that ticked
     */
    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // Compares texts rather than times, so the timer stops on the tick whose text matches the
        // paused display; while stopTimeText is null, as after resetRecord, it never stops here.
        String text = chronometer.getText().toString();
        if (stopTimeText != null && text.equals(stopTimeText)) {
            chronometer.stop();
        }
    }

    /** Display options for saving recording (save to works or mix with background) */
    private void showSaveOptions() {
        // The dialog is shown first, then its window is sized to the full screen width and height
        // from ScreenUtils and given the save layout.
        saveDialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        saveDialog.show();

        Window window = saveDialog.getWindow();
        int[] wh = ScreenUtils.getScreenSize(this);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = wh[0];
        params.height = wh[1];
        window.setAttributes(params);
        window.setContentView(R.layout.dialog_record_save_dialog);

        window.findViewById(R.id.dialog_three_thirdBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third button closes without saving.
                saveDialog.dismiss();
            }
        });
        window.findViewById(R.id.dialog_three_secondBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveDialog != null) {
                    saveDialog.dismiss();
                }
                // The second button saves through checkPlayPermission with the extension-stripping
                // branch.
                checkPlayPermission(false);
            }
        });
        window.findViewById(R.id.dialog_three_firstBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same save steps as checkPlayPermission, but run on the main thread, after
                // which AudioMixActivity opens with the new mediaItem.
                if (canUse) {
                    mediaItem.setName(DateUtils.formatNowCompact());
                    mediaItem.setFormat(".pcm");
                    mediaItem.setAction(11);
                    mediaItem.setPath(StoragePaths.getTmpPath());
                    outputPath = StoragePaths.getTmpPath() + mediaItem.getName() + mediaItem.getFormat();
                    stopRecording();
                    mergeRecording();
                    mediaItem.setFormat(".mp3");
                    outputPath = StoragePaths.getTmpPath() + mediaItem.getName() + ".mp3";
                    mediaItem.setDuration(MediaUtil.getAudioDuration(outputPath));
                    mediaItem.setPath(StoragePaths.getWorksPath());
                    mediaItem.setDescription(getString(R.string.title_audio_recorder2));
                    mediaItem.setType(2);
                    MediaTasks.convertToPcm(getRawPath(), outputPath);
                    mediaItem.setDuration(MediaUtil.getAudioDuration(outputPath));
                    // The MP3 is copied into the works directory under the item's name and format,
                    // the temp copy is deleted, and the item is written to the database.
                    FileUtils.copyFileSafely(outputPath, StoragePaths.getWorksPath() + mediaItem.getName() + mediaItem.getFormat());
                    FileUtils.deleteFileByPath(outputPath);
                    DbManager.getInstance().insertWork(mediaItem);

                    Mp3Info mp3Info = new Mp3Info();
                    mp3Info.setFileName(mediaItem.getFileName());
                    mp3Info.setFullPath(mediaItem.getFullPath());
                    // The artist comes from the cached company info.
                    mp3Info.setArtist(AppInit.getCachedCompanyInfo().getName());
                    mp3Info.setDuration(mediaItem.getDuration());
                    // Stores usageCount unchanged here; only checkPlayPermission increments it.
                    SpUtils.put(RecordActivity.this, TAG, usageCount);
                    AudioMixActivity.launchWithAudio(RecordActivity.this, mp3Info);
                    saveDialog.dismiss();
                    finish();
                }
            }
        });
    }

    /**
     * Handle the background music picked in the audio selection screen.
     *
     * @param requestCode request code of the started activity
     * @param resultCode  result code returned by the activity
     * @param data        result data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Result code 1000 carries the pick in the audio_bundle extra under audios, and only
            // the first entry is used.
            if (resultCode == 1000) {
                currentAudio = (Mp3Info) data.getBundleExtra("audio_bundle").getParcelableArrayList("audios").get(0);
                titleText.setText(FileUtils.getFileName(currentAudio.getPath()));
                // mediaName takes the display name without its extension.
                mediaName = FileUtils.removeExtension(currentAudio.getDisplayName());
            }
            // Any non-null result swaps the prompt for the selected-audio layout, even when the
            // result code is not 1000.
            tipLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Save the recording as MP3 in the background, then let the user choose what to do with it.
     *
     * @param granted flag passed on from the caller
     */
    @Override
    public void checkPlayPermission(boolean granted) {
        super.checkPlayPermission(granted);
        // canUse, an inherited flag, is checked after the super call; when it is false nothing is
        // saved.
        if (!canUse) {
            return;
        }
        // A call that DeviceUtils.isFastClick(5_000) reports as too quick only shows a processing
        // toast.
        if (DeviceUtils.isFastClick(5_000)) {
            Logger.e("快速点击");
            Toast.makeText(this, "处理中...", Toast.LENGTH_LONG).show();
            return;
        }
        // stopService returns false when RecordService was not running; the recording is then
        // treated as failed, a failure toast shows and the screen resets.
        if (!stopService(new Intent(this, RecordService.class))) {
            Logger.e("内存不足，录制失败");
            Toast.makeText(this, "内存不足，录制失败", Toast.LENGTH_LONG).show();
            resetRecord();
            return;
        }
        // The loading indicator stays up until a button of the rename dialog dismisses it.
        showLoading("处理中...");
        // Merging and conversion run on a new thread, and the dialog work returns to the main
        // thread through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mediaItem.setName(DateUtils.formatNowCompact());
                mediaItem.setFormat(".pcm");
                mediaItem.setAction(11);
                mediaItem.setType(2);
                mediaItem.setPath(StoragePaths.getTmpPath());
                outputPath = StoragePaths.getTmpPath() + mediaItem.getName() + mediaItem.getFormat();
                // Recording is stopped, then the segments are merged into raw.pcm, and the merge
                // deletes the segment files.
                stopRecording();
                mergeRecording();
                mediaItem.setFormat(".mp3");
                outputPath = StoragePaths.getTmpPath() + mediaItem.getName() + ".mp3";
                // raw.pcm is converted to the .mp3 path in the temp directory, named after the
                // mediaItem.
                MediaTasks.convertToPcm(getRawPath(), outputPath);
                // With granted false the segment directory is cleared and the file loses its
                // extension: the temp .mp3 named after the item is moved to the same path without
                // .mp3, and outputPath follows it.
                if (!granted) {
                    FileUtils.clearDirectory(StoragePaths.getRecordPath());
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);
                }
                // Counts each completed conversion; the count is stored under TAG.
                usageCount++;
                SpUtils.put(RecordActivity.this, TAG, usageCount);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The inherited rename dialog decides the outcome: cancel discards,
                        // confirm returns the item.
                        showRenameDialog(new DialogHelper.ConfirmListener() {
                            @Override
                            public void onCancel() {
                                dismissLoading();
                                if (saveDialog != null && saveDialog.isShowing()) {
                                    saveDialog.dismiss();
                                }
                                // Cancel closes the loading indicator and any open options dialog,
                                // then clears the screen.
                                resetRecord();
                            }

                            @Override
                            public void onConfirm() {
                                dismissLoading();
                                Intent intent = new Intent();
                                // A broadcast with the switch_tab action goes out before the
                                // result is set.
                                intent.setAction("com.mg.gsd.switch_tab");
                                sendBroadcast(intent);
                                ArrayList<Mp3Info> audios = new ArrayList<>();
                                Mp3Info mp3Info = new Mp3Info();
                                mp3Info.setFileName(mediaItem.getFileName());
                                mp3Info.setFullPath(mediaItem.getFullPath());
                                mp3Info.setArtist(AppInit.getCachedCompanyInfo().getName());
                                mp3Info.setDuration(mediaItem.getDuration());
                                audios.add(mp3Info);
                                Intent resultIntent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("audios", audios);
                                resultIntent.putExtra("audio_bundle", bundle);
                                // Result code 1000 with audio_bundle and audios, the names
                                // onActivityResult reads for a picked track.
                                setResult(1000, resultIntent);
                                finish();
                            }
                        });
                    }
                });
            }
        }).start();

    }

    /**
     * Handle permission request results.
     *
     * @param requestCode request code for the permission request
     * @param permissions requested permissions
     * @param grantResults permission results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 also stores isShowYZS when phone-state access is granted; both branches
        // continue to toggleRecord only when storage access is granted, else a warning toast
        // shows.
        if (requestCode == 1) {
            boolean canManageStorage = DeviceUtils.checkPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE, MyApplication.getInstance());
            boolean canReadPhoneState = DeviceUtils.checkPermission(Manifest.permission.READ_PHONE_STATE, MyApplication.getInstance());
            if (canReadPhoneState) {
                SpUtils.put(this, "isShowYZS", Boolean.TRUE);
            }
            if (canManageStorage) {
                toggleRecord();
            } else {
                showWarningToast("本功能需要SD卡写入读取权限");
            }
        } else {
            boolean canManageStorage = DeviceUtils.checkPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE, MyApplication.getInstance());
            if (canManageStorage) {
                toggleRecord();
            } else {
                showWarningToast("本功能需要SD卡写入读取权限");
            }
        }
    }

    /** Cleanup resources and unregister listeners when activity is destroyed */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the recording side even if a segment is in progress.
        stopService(new Intent(this, RecordService.class));
        // Drops pending messages so a queued MSG_PLAY_NEXT or MSG_START_RECORD does not reach
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
        if (player.isPlaying()) {
            player.cancel();
        }
        if (saveDialog != null) {
            saveDialog.dismiss();
            saveDialog = null;
        }
    }

    /**
     * Handle raw PCM data from recording service.
     *
     * @param buffer PCM buffer containing audio samples
     */
    @Subscribe(tags = @Tag("record"), thread = EventThread.MAIN_THREAD)
    public void onRecordData(PcmBuffer buffer) {
        // RxBus matches subscribers by tag and event type, so the PageState posts on the same
        // record tag do not arrive here. Only every 60th sample is drawn: a buffer of length 1024
        // gives indices 0, 60 and so on up to 1020, 18 points.
        short[] s = buffer.getSamples();
        for (int i = 0; i < buffer.getLength(); i += 60) {
            waveView.addData(s[i]);
        }
    }

    /**
     * Handle recording stop and start events from the recording service.
     *
     * @param resp event with its name and index
     */
    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(CouponHolder resp) {
        if (resp.name.equals("stopSyscIndex")) {
            // Index 2 or -1 ends the recording; for any other index this event only deletes
            // synthesizer.pcm below.
            if (resp.index == 2 || resp.index == -1) {
                stopRecording();
                // A timer still at 00:00:00 means nothing was timed, so the screen resets without
                // asking to save.
                if ("00:00:00".equals(chronometer.getText().toString())) {
                    resetRecord();
                    RxBus.get().post("refresh", new CouponHolder("record_index"));
                } else {
                    showSaveConfirm();
                }
            }
            // Runs for every stopSyscIndex event, whatever its index.
            File file = new File(StoragePaths.getRecordPath() + "synthesizer.pcm");
            if (file.exists()) {
                file.delete();
            }
        } else if (resp.name.equals("start_record")) {
            // The start goes through the handler, so its UI changes run from the message queue.
            handler.sendEmptyMessage(MSG_START_RECORD);
        }
    }

    /**
     * Callback triggered when user toggles looping of the background music.
     *
     * @param buttonView the switch that was toggled
     * @param isChecked whether the switch is checked
     */
    public void onCycleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Looping applies to the current background track at once; with no player yet nothing
        // happens.
        if (playerManager != null) {
            playerManager.setLooping(isChecked);
        }
    }

    /**
     * Configure looping of the background music.
     *
     * @param buttonView the compound button
     * @param isChecked whether looping is enabled
     */
    private void setCycleEnabled(CompoundButton buttonView, boolean isChecked) {
        // Same effect as onCycleCheckedChanged: looping is set on the background player when one
        // exists.
        if (playerManager != null) {
            playerManager.setLooping(isChecked);
        }
    }

    /** Path of the merged raw PCM file */
    public String getRawPath() {
        // Merge target and conversion input; it lies in the segment directory, so clearing that
        // directory removes it too.
        return StoragePaths.getRecordPath() + "raw.pcm";
    }

    /** Start the background music when recording starts */
    private void startPlayback() {
        // Without a chosen track or a player only the icon changes.
        if (currentAudio != null && playerManager != null) {
            playerManager.start();
            // start is called before playPath, then the loop switch and seek bar volume are
            // applied to the new track.
            playerManager.playPath(currentAudio.getUrl());
            playerManager.setLooping(cycleSwitch.isChecked());
            playerManager.setVolume(volume);
            playAudioBtn.setImageResource(R.mipmap.cover_pause);
        } else {
            playAudioBtn.setImageResource(R.mipmap.cover_play);
        }
    }
}
