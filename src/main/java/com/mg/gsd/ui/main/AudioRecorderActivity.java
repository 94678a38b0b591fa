/*
 * Runs a pause-and-resume voice recorder screen: taps on the start button step a three-value
 * RecordState, start RecordService and post PageState events on the RxBus "record" tag, while
 * PcmBuffer events on "record" and "refresh" feed samples into the WaveView. Recording only begins
 * once the activity receives its own "start_record" CouponHolder, which queues MSG_START_RECORD to
 * name the media item and start the chronometer. Each pause adds elapsed time to pausedElapsed and
 * each resume bumps segmentCount, so the merge expects segment files numbered 0 to segmentCount in
 * the record directory. Preview and save both join those PCM segments, minus their 44-byte
 * headers, into one temp file and pass it to MediaTasks.convertToPcm with an .mp3 target; save
 * then asks before handing off and clearing.
 */
package com.mg.gsd.ui.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mg.biz.service.RecordService;
import com.mg.gsd.R;
import com.my.mylib.view.WaveView;

import app.util.CommonHelper;
import app.util2.DateUtils;
import app.util2.DeviceUtils;
import app.util2.FileUtils;
import app.util2.SpUtils;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.config2.AppInit;
import app.config2.StoragePaths;
import ad.report.PageState;
import app.media.data.MediaItem;
import app.media.ffmpeg.MediaTasks;
import app.dialog.AskDialog;
import app.dialog.DialogHelper;
import app.player.model.CouponHolder;
import app.player.model.PcmBuffer;
import media.player.PlayerManager;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * 录音合成
 */
public class AudioRecorderActivity extends AudioBaseActivity implements Chronometer.OnChronometerTickListener {
    //去除pcm头的字节数
    private static final int PCM_HEAD_BYTE_COUNT = 44;
    /**
     * Holds the action the next tap on the start button performs: start before any recording,
     * pause while recording, resume while paused.
     */
    private RecordState state;
    public Intent serviceIntent;
    /**
     * Milliseconds of recording in finished segments, measured with elapsedRealtime; resume moves
     * the chronometer base back by this amount so the count carries on, e.g. 7000 after a 7 s
     * segment makes the next segment show from 00:00:07.
     */
    private long pausedElapsed = 0;
    /**
     * elapsedRealtime when the current segment began; pausing adds now minus this to
     * pausedElapsed.
     */
    private long segmentStart = 0;
    /**
     * Chronometer text captured at the last pause; onChronometerTick stops the chronometer when
     * the display matches it, and null turns that check off.
     */
    private String stopTime;
    /**
     * Counts MSG_TICK messages; the chronometer is stopped once this passes segmentCount.
     */
    private int tickCount = 0;
    /**
     * Index of the newest segment: 0 for the first and plus one per resume, so the merge reads
     * segmentCount + 1 files.
     */
    private int segmentCount = 0;
    private boolean recording = false;
    /**
     * Path of the last .mp3 made by exportRecording, which the preview button plays.
     */
    private String mp3Path;
    /**
     * Set by mergePcmSegments and false after any exception; exportRecording, saveRecording and
     * the preview button all stop when it is false.
     */
    private boolean mergeOk;


    @BindView(R.id.wave_view)
    public WaveView waveView;
    @BindView(R.id.wave_unstart_view)
    public TextView waveEmptyView;
    @BindView(R.id.chronometer)
    public Chronometer chronometer;

    @BindView(R.id.restart_record)
    public ImageView restartBtn;
    @BindView(R.id.start_record)
    public ImageView startBtn;
    @BindView(R.id.save_record)
    public ImageView saveBtn;
    @BindView(R.id.confirm_radio)
    public Button tryBtn;
    @BindView(R.id.back)
    public ImageView backBtn;


    @BindView(R.id.record_status)
    public TextView status;

    private static final int MSG_TICK = 0x01;
    private static final int MSG_WAVE = 0x02;
    private static final int MSG_START_RECORD = 0x03;

    /**
     * The callback runs on the looper of the thread that constructs the activity, which for an
     * activity is the main thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    tickCount += 1;
                    // Stops the chronometer once more ticks have arrived than segmentCount, e.g.
                    // with segmentCount 0 the first tick stops it.
                    if (tickCount > segmentCount) {
                        chronometer.stop();
                    }
                    break;
                case MSG_WAVE:
                    waveView.addData((Short) msg.obj);
                    break;
                // Reached from onRefresh after toggleRecording posts its own "start_record" event;
                // the media item is named from the current time and outputPath points at that name
                // in the temp directory.
                case MSG_START_RECORD:
                    mediaItem.setName(DateUtils.formatNowCompact());
                    mediaItem.setFormat(".pcm");
                    mediaItem.setAction(11);
                    mediaItem.setPath(StoragePaths.getTmpPath());
                    outputPath = CommonHelper.appendFormat(mediaItem, new StringBuilder().append(StoragePaths.getTmpPath()).append(mediaItem.getName()));
                    // PageState code 1 marks a fresh start; in this class resume posts 2 and pause
                    // posts 3 on the same tag.
                    RxBus.get().post("record", new PageState(1, segmentCount, mediaItem));

                    segmentStart = SystemClock.elapsedRealtime();

                    // The clock is zeroed here rather than in toggleRecording, so the display
                    // starts only when this message is handled; under an hour the "00:" prefix
                    // turns the default MM:SS text into 00:MM:SS, the form onRefresh compares with
                    // "00:00:00".
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.setFormat("00:%s");
                    chronometer.start();
                    state = RecordState.pause;

                    recording = true;
                    break;
            }
            return false;
        }
    });

    public static void launch(Activity activity) {
        CommonHelper.startActivityForResultWith(activity, AudioRecorderActivity.class, 1000);
    }

    // 开始、继续或暂停录音
    private void toggleRecording() {
        //<editor-fold defaultstate="collapsed" desc="权限处理">
        if (!PermissionUtils.hasPermission(AudioRecorderActivity.this, Manifest.permission.RECORD_AUDIO)) {

            // Without the recording permission, a permission screen opens with one description per
            // permission and the tap ends, so the user must tap again afterwards.
            ArrayList<String> descList = CommonHelper.singletonList("录音权限用于记录声音,生成您的作品");
            ArrayList<String> permList = new ArrayList<>();
            permList.add(Manifest.permission.RECORD_AUDIO);
            AppHelper.startPermissionActivity(AudioRecorderActivity.this, descList, permList);
            return;
        }
        // Both helpers are consulted; a denial seen here only shows the settings instructions and
        // nothing starts.
        if (!DeviceUtils.isPermissionGranted(Manifest.permission.RECORD_AUDIO, AudioRecorderActivity.this)) {
            DialogHelper.showSimpleInfoDialog(AudioRecorderActivity.this, String.format("此功能需要使用麦克风录音，您已经禁用录音权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开录音使用权限！", AudioRecorderActivity.this.getString(R.string.app_name)));
            return;
        }
        // Storage is checked here as well as in onViewClicked, so starting needs both microphone
        // and storage access.
        if (!DeviceUtils.isPermissionGranted(Manifest.permission.MANAGE_EXTERNAL_STORAGE, AudioRecorderActivity.this)) {
            DialogHelper.showSimpleInfoDialog(AudioRecorderActivity.this, String.format("此功能需要将合成作品存储到存储卡，您已经禁用了存储卡权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开存储卡使用权限！", AudioRecorderActivity.this.getString(R.string.app_name)));
            return;
        }
        //</editor-fold>

        switch (state) {
            case start:
                // First tap: starts RecordService and switches to pause before the chronometer
                // runs, which happens later when MSG_START_RECORD is handled.
                startService(serviceIntent);
                state = RecordState.pause;
                startBtn.setImageResource(R.mipmap.radio_start);
                saveBtn.setEnabled(false);
                restartBtn.setEnabled(false);
                waveEmptyView.setVisibility(View.GONE);
                waveView.setVisibility(View.VISIBLE);
                status.setText("录音中...");
                // This activity subscribes to "refresh" CouponHolder events, so it receives this
                // post itself and onRefresh queues MSG_START_RECORD.
                RxBus.get().post("refresh", new CouponHolder("start_record"));

                break;
            case resume://继续录音
                recording = true;
                startBtn.setImageResource(R.mipmap.radio_start);
                tryBtn.setEnabled(false);
                tryBtn.setBackgroundResource((R.drawable.button_circle_bg));
                saveBtn.setEnabled(false);
                restartBtn.setEnabled(false);
                status.setText("录音中...");
                // Each resume opens a new segment: start, pause and resume leave segmentCount at
                // 1, and the merge reads 0.pcm and 1.pcm.
                segmentCount += 1;
                stopTime = null;
                segmentStart = SystemClock.elapsedRealtime();
                state = RecordState.pause;
                // Moving the base back by pausedElapsed continues the display instead of
                // restarting it at zero.
                chronometer.setBase(SystemClock.elapsedRealtime() - pausedElapsed);
                chronometer.start();
                RxBus.get().post("record", new PageState(2, segmentCount, mediaItem));

                break;
            case pause://暂停录音
                startBtn.setImageResource(R.mipmap.radio_resume);
                tryBtn.setEnabled(true);
                tryBtn.setBackgroundResource((R.drawable.button_circle_bg));
                saveBtn.setEnabled(true);
                restartBtn.setEnabled(true);
                status.setText("暂停");
                // Adds this segment's duration, e.g. a segment begun at 10000 ms and paused at
                // 13500 ms adds 3500.
                pausedElapsed += SystemClock.elapsedRealtime() - segmentStart;
                state = RecordState.resume;
                chronometer.stop();
                RxBus.get().post("record", new PageState(3, segmentCount));

                recording = false;
                // Read after stop so onChronometerTick can hold the display at this value.
                stopTime = chronometer.getText().toString();
                break;
        }
    }


    //保存录音
    private void saveRecording() {
        // Saving makes a final export first; the dialog appears only when the merge succeeded.
        exportRecording(false);
        if (mergeOk) showSaveFileDialog();
    }

    /**
     * Stops the timer and posts pause code 3 on "record", but unlike the pause branch of
     * toggleRecording leaves state, pausedElapsed and the buttons as they are.
     */
    private void pauseRecording() {
        if (chronometer != null)
            chronometer.stop();
        RxBus.get().post("record", new PageState(3, segmentCount));
        recording = false;
    }

    //导出录音
    private void exportRecording(boolean previewMode) {
        // Each export takes a fresh time-based name, so repeated previews produce separate temp
        // files.
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat(".pcm");
        mediaItem.setAction(11);
        outputPath = CommonHelper.appendFormat(mediaItem, CommonHelper.setPathAndNewBuilder(mediaItem).append(StoragePaths.getTmpPath()).append(mediaItem.getName()));
        // Pausing first halts the chronometer and signals pause before the segment files are read.
        pauseRecording();
        mergePcmSegments(previewMode);
        // A failed merge returns here, leaving mp3Path at its previous value.
        if (!mergeOk) return;
        //合并转换mp3
        mediaItem.setFormat(".mp3");
        // Built from the same time-based name: name N gives the temp path plus N plus ".mp3".
        mp3Path = StoragePaths.getTmpPath() + mediaItem.getName() + ".mp3";

        // Called with the merged PCM path first and the .mp3 path second.
        MediaTasks.convertToPcm(outputPath, mp3Path);

        //清空数据
        if (!previewMode) {
            // Segments stay until the save is confirmed, so a preview can be repeated and then saved.
            //移除后缀
            FileUtils.moveFile(mp3Path, FileUtils.removeExtension(mp3Path));
            // For a save, the file loses its .mp3 extension, and outputPath now refers to that
            // moved file.
            outputPath = FileUtils.removeExtension(mp3Path);
        }

    }

    /**
     * Joins segment files 0 through segmentCount from the record directory into outputPath in
     * order, skipping each file's header, and sets mergeOk only if every file was copied.
     */
    private void mergePcmSegments(boolean previewMode) {
        //合并pcm段
        String recordPath = StoragePaths.getRecordPath();
        // Reset first so a failure part-way leaves mergeOk false for the caller.
        mergeOk = false;
        RandomAccessFile oraf = null;
        try {
            // Mode "rw" creates the file if needed; writing starts at offset 0.
            oraf = new RandomAccessFile(outputPath, "rw");
            byte[] buff = new byte[5 * 1024];
            // The bound is inclusive: segmentCount 2 reads 0.pcm, 1.pcm and 2.pcm.
            for (int i = 0; i <= segmentCount; i++) {
                String filePath = String.format("%s%d.pcm", recordPath, i);

                // A missing segment throws here and jumps to the catch with mergeOk still false.
                RandomAccessFile iraf = new RandomAccessFile(filePath, "r");
                try {
                    // Seeking past PCM_HEAD_BYTE_COUNT keeps headers out of the joined data; a
                    // file of exactly 44 bytes adds nothing.
                    iraf.seek(PCM_HEAD_BYTE_COUNT);//去除PCM文件头
                    int len = -1;
                    // Copies in 5120-byte chunks; each write uses only the len bytes actually
                    // read.
                    while ((len = iraf.read(buff)) != -1) {
                        oraf.write(buff, 0, len);
                    }
                } finally {
                    iraf.close();
                }
            }
            mergeOk = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The output file is closed on success and on failure.
            FileUtils.closeQuietly(oraf);
        }
    }


    /**
     * Asks before keeping the exported file; confirming calls switchToWorkAudio, then deletes the
     * segments and resets, while cancelling keeps the segments so another save or preview can use
     * them.
     */
    public void showSaveFileDialog() {
        DialogHelper.showConfirmDialog(this, "是否保存？", "是否保存文件", new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                switchToWorkAudio();
                FileUtils.clearDirectory(StoragePaths.getRecordPath());
                resetRecording();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Reached when a "stopSyscIndex" event ends recording with time on the clock: leaves the
     * screen paused, adds the segment time and asks whether to keep the recording.
     */
    private void showSaveConfirm() {
        state = RecordState.resume;
        pausedElapsed += SystemClock.elapsedRealtime() - segmentStart;
        saveBtn.setClickable(true);
        restartBtn.setClickable(true);
        tryBtn.setClickable(true);
        startBtn.setImageResource(R.mipmap.radio_unstart);
        AskDialog dialog = new AskDialog(this, "", "是否保存此条录音", "是", "否");
        dialog.setListener(new AskDialog.ClickListener() {
            @Override
            public void onCancel() {
                // Declining posts "record_index" on "refresh" and discards the segments through
                // resetRecording.
                RxBus.get().post("refresh", new CouponHolder("record_index"));
                resetRecording();
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                saveRecording();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Returns to the idle start state: zeroes the clock and counters, disables save, restart and
     * preview, deletes segment files and stops RecordService.
     */
    private void resetRecording() {
        chronometer.setBase(SystemClock.elapsedRealtime());
        stopTime = null;
        pausedElapsed = 0;

        state = RecordState.start;

        saveBtn.setEnabled(false);
        restartBtn.setEnabled(false);
        tryBtn.setEnabled(false);
        segmentCount = 0;

        startBtn.setImageResource(R.mipmap.radio_unstart);
        // Deleting segments here keeps a later merge from picking up files of a discarded
        // recording.
        FileUtils.clearDirectory(StoragePaths.getRecordPath());
        stopService(new Intent(AudioRecorderActivity.this, RecordService.class));

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recorder);
        setupStatusBar(findViewById(R.id.head_layout), true);
        setPageTitle(getString(R.string.title_audio_recorder));
        RxBus.get().register(this);
        // Binding fills the view fields, so it must run before initView, which uses chronometer.
        ButterKnife.bind(this);
        initView();
        initViews();
    }

    @Override
    public void initViews() {
        playerManager = PlayerManager.getInstance();

        // Clears leftover segment files so the first merge sees only this session's recording.
        FileUtils.clearDirectory(StoragePaths.getRecordPath());
        serviceIntent = new Intent();
        serviceIntent.setClass(this, RecordService.class);
        mediaItem = new MediaItem();
        mediaItem.setType(2);
    }

    public void initView() {
        state = RecordState.start;

        chronometer.setOnChronometerTickListener(this);
        chronometer.setBase(SystemClock.elapsedRealtime());
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        String time = chronometer.getText().toString();
        // Before the first pause stopTime is null and ticks are ignored.
        if (stopTime == null) return;

        if (time.equals(stopTime)) {
            chronometer.stop();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Stops the recording service when the screen is destroyed.
        stopService(serviceIntent);


    }

    @OnClick({R.id.restart_record, R.id.start_record, R.id.save_record, R.id.confirm_radio, R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.save_record:
                // Saving needs a valid user and, unless VIP, a positive freeTimes count; e.g.
                // freeTimes 1 passes and is stored as 0, which blocks the next save for a non-VIP
                // user.
                if (AppInit.isValidUser()) {
                    if (SpUtils.getLong(this, "freeTimes", 0L) <= 0L && !AppInit.isVip()) {
                        showVipDialog();
                        return;
                    }
                } else {
                    showLoginDialog();
                    return;
                }

                // A new export is made before the save dialog, also after a preview.
                //保存
                saveRecording();
                // Decrements right after the export call, VIP users included, so for them the
                // stored count can drop below zero.
                SpUtils.putLong(AudioRecorderActivity.this, "freeTimes", SpUtils.getLong(AudioRecorderActivity.this, "freeTimes", 0L) - 1L);
                break;
            case R.id.restart_record:
                // Only the yes button discards; the no button just closes the dialog.
                new AlertDialog.Builder(this).setTitle("是否要删除此条录音？").setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetRecording();
                        status.setText("");
                        waveEmptyView.setVisibility(View.VISIBLE);
                        waveView.setVisibility(View.GONE);
                        waveView.clear();
                    }
                }).create().show();
                break;
            case R.id.start_record:
                // Storage access is checked before toggleRecording runs its own microphone and
                // storage checks.
                if (!PermissionUtils.hasPermission(AudioRecorderActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {

                    ArrayList<String> descList = CommonHelper.singletonList("读写权限用于保存录音文件,保存您的录音");
                    ArrayList<String> permList = new ArrayList<>();
                    permList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    AppHelper.startPermissionActivity(AudioRecorderActivity.this, descList, permList);
                    return;
                }
                toggleRecording();
                break;
            case R.id.confirm_radio:
                // A preview export keeps the .mp3 extension and the segment files, then plays that
                // file.
                exportRecording(true);
                if (!mergeOk) break;
                playerManager.playPath(mp3Path);
                break;
            case R.id.back:
                // Discards segments before leaving the screen.
                FileUtils.clearDirectory(StoragePaths.getRecordPath());
                AudioRecorderActivity.this.finish();
        }
    }

    @Subscribe(tags = {@Tag("record")}, thread = EventThread.MAIN_THREAD)
    public void onRecordData(PcmBuffer buffer) {
        short[] shortAudiosBuf = buffer.getSamples();
        // Only every 60th sample is drawn: a 1920-sample buffer adds 32 points, at indices 0, 60,
        // ..., 1860.
        for (int j = 0; j < buffer.getLength(); j += 60) {
            waveView.addData(shortAudiosBuf[j]);
        }
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onWaveRefresh(PcmBuffer buffer) {
        // Same thinning as onRecordData, for buffers posted on the "refresh" tag.
        for (int j = 0; j < buffer.getLength(); j += 60) {
            waveView.addData(buffer.getSamples()[j]);
        }
    }


    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(CouponHolder event) {
        String action = event.name;
        // Index 2 or -1 ends recording; a clock still at 00:00:00 means nothing was recorded, so
        // it resets without asking.
        if (action.equals("stopSyscIndex")) {
            int index = event.index;

            if (index == 2 || index == -1) {
                pauseRecording();
                String curTime = chronometer.getText().toString();
                if ("00:00:00".equals(curTime)) {
                    resetRecording();
                    RxBus.get().post("refresh", new CouponHolder("record_index"));
                } else {
                    showSaveConfirm();
                }
            }

            // The temp synthesizer.pcm is deleted for every stopSyscIndex event, whatever the
            // index.
            File file = new File(StoragePaths.getTmpPath() + "synthesizer.pcm");
            if (file.exists()) {
                file.delete();
            }

        } else if (action.equals("start_record")) {
            handler.sendEmptyMessage(MSG_START_RECORD);
        }
    }

    private long tempTime = 0;

    /**
     * Each value names the action the next start-button tap performs, not the screen's current
     * condition.
     */
    public enum RecordState {
        start, resume, pause
    }
}
