/*
 * Drives a multi-segment voice recording made by RecordService, and lets the user pause, resume,
 * replay, discard or save the take while optional background music plays. The record button walks
 * the RecordState cycle in toggleRecord and in the MSG_START_RECORD handler. Each change is
 * announced on the "record" bus tag as a PageState carrying segmentCount. The waveform is fed by
 * microphone samples arriving on the "record" tag and by chunks from segment replay through
 * pcmCallback. Saving merges segment files 0..segmentCount into raw.pcm and converts it to MP3
 * with MediaTasks. It then either returns the file as this activity's result or stores it as a
 * work and opens AudioMixActivity.
 */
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
import com.mg.gsd.ui.login.MobileLoginActivity;
import com.my.mylib.player.bean.Mp3Info;
import com.my.mylib.view.WaveView;

import app.util.CommonHelper;
import ad.report.PageState;
import app.config2.AppInit;
import app.config2.StoragePaths;
import app.db.DbManager;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import d.t.a.callback.IndexCallback;
import app.dialog.AskDialog;
import app.dialog.DialogHelper;
import app.media.ffmpeg.MediaTasks;
import app.audio.player.PcmPlayer;
import app.player.model.PcmBuffer;
import app.player.model.CouponHolder;
import app.util2.DeviceUtils;
import app.util2.ScreenUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.DateUtils;
import app.log.core.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * The activity is its own Chronometer tick listener and click listener, so onChronometerTick and
 * onClick receive those events. The same chronometer shows recorded time while recording and
 * elapsed replay time during replay.
 */
public class RecordActivity3 extends AudioBaseActivity implements Chronometer.OnChronometerTickListener, View.OnClickListener {
    /**
     * Handler message codes. MSG_PLAY_NEXT chains replay to the next segment file. MSG_WAVE_DATA
     * adds the Short in msg.obj to the waveform. MSG_START_RECORD switches the UI into recording
     * once a "start_record" refresh event arrives.
     */
    private static final int MSG_PLAY_NEXT = 1;
    private static final int MSG_WAVE_DATA = 2;
    private static final int MSG_START_RECORD = 3;

    private TextView volumeText;
    private Chronometer timer;
    private WaveView waveView;
    private TextView playBtnText;
    private LinearLayout bottomLayout;
    private ImageView saveBtn;
    private ImageView discardBtn;
    private TextView titleText;
    private TextView hintText;

    private String defaultName = "synthesizer";
    /**
     * Chronometer text captured at the last pause, which is the recorded length. onChronometerTick
     * stops the clock when replay reaches this text; null turns that check off.
     */
    private String lastTimeText;
    private String savedPath;

    /**
     * Names the action of the next record-button tap rather than what is happening now; see
     * RecordState.
     */
    private RecordState state;
    /**
     * True from MSG_START_RECORD or a resume until the next pause or stopRecording. onStopped
     * reads it so that ending a replay does not stop the clock while recording.
     */
    private boolean recording = false;
    /**
     * Recorded time summed over finished segments, in milliseconds. On resume the clock is rebased
     * to now minus this value so it continues from the recorded total.
     */
    private long elapsedMillis = 0L;
    /**
     * elapsedRealtime at which the current segment began recording. A pause, or showSaveConfirm
     * while recording, adds now minus this value to elapsedMillis.
     */
    private long pauseStartMillis = 0L;
    private PcmPlayer backgroundPlayer;
    /**
     * Number of the newest segment file, so files 0..segmentCount make up the take. It is 0 for
     * the first segment, grows by one on each resume and is zeroed by resetRecording.
     */
    private int segmentCount = 0;
    /**
     * Segment file currently replayed by backgroundPlayer. It is set back to 0 when replay ends or
     * is cancelled, so the next replay starts at 0.pcm.
     */
    private int segmentIndex = 0;
    /**
     * Receives the bytes backgroundPlayer plays and turns them into waveform points.
     */
    private PcmPlayer.ChunkListener pcmCallback;

    private AlertDialog saveDialog;

    private ImageView recordBtn;

    public AnimationDrawable recordAnim;

    private LinearLayout tipLayout;
    private LinearLayoutCompat audioLayout;

    private SwitchCompat cycleSwitch;
    private TextView startRecordText;
    private SeekBar volumeSeekBar;

    private ImageView playAudioBtn;
    /**
     * Background-music volume from 0.0 to 1.0, derived from the seek bar percentage; 60% gives the
     * starting value 0.6f.
     */
    private float volume = 0.6f;
    private boolean pending;

    /**
     * start means nothing is recorded yet, pause means a segment is recording so the next tap
     * pauses, and resume means the take is paused so the next tap records a new segment.
     */
    public enum RecordState {
        start,
        resume,
        pause
    }

    private static final String TAG = RecordActivity3.class.getSimpleName();

    /**
     * Opens this screen for a result with request code 1000. A confirmed save in
     * checkPlayPermission answers with result code 1000 and the new audio in the "audio_bundle"
     * extra.
     */
    public static void launch(final Activity activity) {
        CommonHelper.startActivityForResultWith(activity, RecordActivity3.class, 1000);
    }

    /**
     * Looks up the views, sets the starting enabled state of the controls, and creates the
     * segment-replay player and the listeners for the waveform, loop switch and volume bar.
     */
    private void initView() {
        timer = (Chronometer) findViewById(R.id.chronometer);
        timer.setOnChronometerTickListener(this);
        timer.setBase(SystemClock.elapsedRealtime());
        tipLayout = (LinearLayout) findViewById(R.id.m_tip_ll);
        tipLayout.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.bot_layout);
        bottomLayout.setOnClickListener(this);
        waveView = (WaveView) findViewById(R.id.wave_view);
        recordBtn = (ImageView) findViewById(R.id.record_btn);
        recordBtn.setOnClickListener(this);
        startRecordText = (TextView) findViewById(R.id.start_record_text);
        startRecordText.setOnClickListener(this);
        saveBtn = (ImageView) findViewById(R.id.yes);
        saveBtn.setOnClickListener(this);
        // Save, discard and the replay area stay unclickable until a pause in toggleRecord or
        // showSaveConfirm enables them.
        saveBtn.setClickable(false);
        discardBtn = (ImageView) findViewById(R.id.no);
        discardBtn.setOnClickListener(this);
        bottomLayout.setClickable(false);
        discardBtn.setClickable(false);
        recordAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.record_anim);
        // Emptying the record directory on open keeps segment files from an earlier take out of a
        // later merge.
        FileUtils.clearDirectory(StoragePaths.getRecordPath());
        state = RecordState.start;
        playBtnText = (TextView) findViewById(R.id.play_btn);
        playBtnText.setText(R.string.click_play);
        audioLayout = (LinearLayoutCompat) findViewById(R.id.ll_record_audio);
        titleText = (TextView) findViewById(R.id.tv_title);
        playAudioBtn = (ImageView) findViewById(R.id.play_btn_audio);
        playAudioBtn.setOnClickListener(this);
        cycleSwitch = (SwitchCompat) findViewById(R.id.sc_cycle);
        volumeSeekBar = (SeekBar) findViewById(R.id.sb_volume);
        volumeText = (TextView) findViewById(R.id.tv_volume);
        findViewById(R.id.tv_change_the_background_music).setOnClickListener(this);
        // backgroundPlayer replays recorded segment files. Each completion posts MSG_PLAY_NEXT, so
        // the next file is chosen on the handler's thread rather than inside the player callback.
        backgroundPlayer = new PcmPlayer(new PcmPlayer.StatusListener() {
            @Override
            public void onComplete() {
                handler.sendEmptyMessage(MSG_PLAY_NEXT);
            }

            @Override
            public void onStopped() {
                // runOnUiThread moves the view changes onto the main thread, whichever thread the
                // player reports from. The clock is stopped only when not recording, because while
                // recording it shows recorded time.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playBtnText.setText(R.string.click_play);
                        if (!recording) {
                            timer.stop();
                        }
                    }
                });
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onStarted() {
            }
        });
        pcmCallback = new PcmPlayer.ChunkListener() {
            @Override
            public void onChunk(final byte[] data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 16-bit little-endian samples, one taken every 120 bytes
                        for (int i = 0; i < data.length - 1; i += 120) {
                            // The high byte data[i + 1] is shifted into bits 8-15 and the low byte
                            // is masked to 0..255, so bytes 0x34 then 0x12 give 0x1234. The bound
                            // data.length - 1 keeps i + 1 inside the array.
                            short sample = (short) (((data[i + 1] << 8) & 0xff00) + (data[i] & 0xff));
                            waveView.addData(sample);
                        }
                    }
                });
            }
        };
        // The loop switch only changes background-music looping, through setCycleEnabled.
        cycleSwitch.setOnCheckedChangeListener(this::setCycleEnabled);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volumeText.setText(progress + "%");
                volume = seekBar.getProgress() / 100.0f;
                playerManager.setVolume(volume);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                volumeText.setText(seekBar.getProgress() + "%");
                volume = seekBar.getProgress() / 100.0f;
                playerManager.setVolume(volume);
                pending = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recorder3);
        setupStatusBar(findViewById(R.id.head_layout), true);
        setPageTitle(getString(R.string.title_audio_recorder));
        // usageCount is restored from preferences under the TAG key with default 0.
        // checkPlayPermission increments and stores it after each processed take.
        usageCount = (Integer) SpUtils.get(this, TAG, 0);
        RxBus.get().register(this);
        ButterKnife.bind(this);
        initView();
        initViews();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping RecordService here keeps a recording from outliving this screen.
        stopService(new Intent(this, RecordService.class));
        // Clearing queued messages keeps a pending MSG_PLAY_NEXT or MSG_START_RECORD from touching
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
        if (backgroundPlayer.isPlaying()) {
            backgroundPlayer.cancel();
        }
        if (saveDialog != null) {
            saveDialog.dismiss();
            saveDialog = null;
        }
    }

    @Subscribe(tags = {@Tag("record")}, thread = EventThread.MAIN_THREAD)
    public void onRecordData(final PcmBuffer pcmData) {
        final short[] arr = pcmData.getSamples();
        for (int i = 0; i < pcmData.getLength(); i += 60) {
            waveView.addData(arr[i]);
        }
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(CouponHolder event) {
        String cmd = event.name;
        if (cmd.equals("stopSyscIndex")) {
            int index = event.index;
            if (index == 2 || index == -1) {
                stopRecording();//停止录音
                // "00:00:00" is the clock text at zero under the "00:%s" format that
                // MSG_START_RECORD sets, so this branch means no time was recorded.
                if (!"00:00:00".equals(timer.getText().toString())) {
                    showSaveConfirm();
                } else {
                    resetRecording();
                    RxBus.get().post("refresh", new CouponHolder("record_index"));
                }
            }
            File file = new File(StoragePaths.getRecordPath() + "synthesizer.pcm");
            if (file.exists()) {
                file.delete();
            }
        } else if (cmd.equals("start_record")) {
            handler.sendEmptyMessage(MSG_START_RECORD);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == 1000) {
                currentAudio = (Mp3Info) data.getBundleExtra("audio_bundle").getParcelableArrayList("audios").get(0);
                titleText.setText(FileUtils.getFileName(currentAudio.getPath()));
                mediaName = FileUtils.removeExtension(currentAudio.getDisplayName());
            }
            tipLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showSaveConfirm() {
        // Closes the running segment's time into elapsedMillis if a segment was recording, and
        // puts the UI into the paused state with save and discard enabled. It then asks whether to
        // keep the take: No posts "record_index" and resets, and Yes saves through
        // checkPlayPermission(false).
        if (state == RecordState.pause) {
            elapsedMillis += SystemClock.elapsedRealtime() - pauseStartMillis;
        }
        state = RecordState.resume;
        saveBtn.setImageResource(R.mipmap.radio_save_enable);
        saveBtn.setClickable(true);
        discardBtn.setImageResource(R.mipmap.radio_restart_enable);
        discardBtn.setClickable(true);
        bottomLayout.setBackgroundResource(R.drawable.button_circle_bg);
        bottomLayout.setClickable(true);
        recordBtn.setImageResource(R.mipmap.radio_resume);
        AskDialog dialog = new AskDialog(this, "", "是否保存此条录音", "是", "否");
        dialog.setListener(new AskDialog.ClickListener() {
            @Override
            public void onCancel() {
                RxBus.get().post("refresh", new CouponHolder("record_index"));
                resetRecording();
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                checkPlayPermission(false);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Discard confirmation. Only the positive button acts, and it calls resetRecording; the
     * negative button just closes the dialog.
     */
    private void showDeleteDialog() {
        new AlertDialog.Builder(this).setTitle("是否要删除此条录音？")
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        resetRecording();
                    }
                }).create().show();
    }

    /**
     * Shows a dialog with three actions. The third button only closes it. The second closes it and
     * saves into this activity's result through checkPlayPermission(false). The first, when canUse
     * is set, saves the take as a work and opens AudioMixActivity, then finishes this screen.
     */
    private void showSaveDialog() {
        saveDialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        saveDialog.show();
        // The window is read after show, and its layout parameters are set before the custom
        // layout replaces the dialog content.
        final Window window = saveDialog.getWindow();
        int[] size = ScreenUtils.getDialogSize(this);
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = size[0];
        attributes.height = size[1];
        window.setAttributes(attributes);
        window.setContentView(R.layout.dialog_record_save_dialog);

        final View firstBtn = window.findViewById(R.id.dialog_three_firstBtn);
        final View thirdBtn = window.findViewById(R.id.dialog_three_thirdBtn);
        final View secondBtn = window.findViewById(R.id.dialog_three_secondBtn);
        thirdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDialog.dismiss();
            }
        });
        secondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveDialog != null)
                    saveDialog.dismiss();
                checkPlayPermission(false);
            }
        });
        firstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canUse)
                    return;
                // The work's name is a compact timestamp. outputPath is first built by
                // CommonHelper.appendFormat from the tmp path and that name, then replaced below
                // by the tmp MP3 path.
                mediaItem.setName(DateUtils.formatNowCompact());
                mediaItem.setFormat(".pcm");
                mediaItem.setAction(11);
                mediaItem.setPath(StoragePaths.getTmpPath());
                outputPath = CommonHelper.appendFormat(mediaItem, new StringBuilder().append(StoragePaths.getTmpPath()).append(mediaItem.getName()));
                stopRecording();//停止录音
                // The segments are merged into raw.pcm before convertToPcm reads it. The MP3 is copied
                // into the works folder, and then the temporary copy is deleted.
                mergeSegments();
                mediaItem.setFormat(".mp3");
                outputPath = StoragePaths.getTmpPath() + mediaItem.getName() + ".mp3";
                mediaItem.setDuration(MediaUtil.getAudioDuration(outputPath));
                mediaItem.setPath(StoragePaths.getWorksPath());
                mediaItem.setDescription(getString(R.string.title_audio_recorder));
                // MediaTasks.convertToPcm reads the merged raw.pcm and writes the tmp MP3 at
                // outputPath. The duration is read again from that file afterwards.
                MediaTasks.convertToPcm(getRawPcmPath(), outputPath);
                mediaItem.setDuration(MediaUtil.getAudioDuration(outputPath));
                // The format is ".mp3" at this point, so the copy lands at works path + name +
                // ".mp3".
                FileUtils.copyFileSafely(outputPath, StoragePaths.getWorksPath() + mediaItem.getName() + mediaItem.getFormat());
                FileUtils.deleteFileByPath(outputPath);
                // The work is recorded in the database, and an Mp3Info built from it is handed to
                // AudioMixActivity.
                DbManager.getInstance().insertWork(mediaItem);
                Mp3Info info = new Mp3Info();
                info.setFileName(mediaItem.getFileName());
                info.setFullPath(mediaItem.getFullPath());
                info.setAuthor(AppInit.getCachedCompanyInfo().getName());
                info.setDuration(mediaItem.getDuration());
                // usageCount is stored here as it is; only checkPlayPermission increments it.
                SpUtils.put(RecordActivity3.this, TAG, usageCount);
                AudioMixActivity.launchWithAudio(RecordActivity3.this, info);
                saveDialog.dismiss();
                finish();
            }
        });
    }


    /**
     * Ends replay, the record animation and the clock, then tells the service to stop with
     * PageState(3, segmentCount). It is called from the bus handler, from the save dialog and from
     * the worker thread in checkPlayPermission.
     */
    private void stopRecording() {
        if (backgroundPlayer.isPlaying()) {
            backgroundPlayer.cancel();
        }
        if (recordAnim != null) {
            recordAnim.stop();
        }
        if (timer != null) {
            timer.stop();
        }
        RxBus.get().post("record", new PageState(3, segmentCount));
        recording = false;
    }

    @Override
    public void checkPlayPermission(final boolean playerOn) {
        super.checkPlayPermission(playerOn);
        if (!canUse)
            return;
        showLoading("处理中...");
        if (DeviceUtils.isFastClick(5000)) {
            Logger.e("快速点击");
            Toast.makeText(this, "处理中...", Toast.LENGTH_LONG).show();
            return;
        }
        // stopService returns true only when a running service was stopped. A false result means
        // there is no active recording, so the take is reset instead of merged.
        boolean stop = stopService(new Intent(RecordActivity3.this, RecordService.class));
        if (!stop) {
            Logger.e("内存不足，录制失败");
            Toast.makeText(this, "内存不足，录制失败", Toast.LENGTH_LONG).show();
            resetRecording();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The same naming as the save dialog: a timestamp name, with outputPath built
                // first by appendFormat and later replaced by the tmp MP3 path.
                mediaItem.setName(DateUtils.formatNowCompact());
                mediaItem.setFormat(".pcm");
                mediaItem.setAction(11);
                mediaItem.setPath(StoragePaths.getTmpPath());
                outputPath = CommonHelper.appendFormat(mediaItem, new StringBuilder().append(StoragePaths.getTmpPath()).append(mediaItem.getName()));
                stopRecording();//停止录音
                // The merge must come before the conversion, because convertToPcm reads raw.pcm.
                mergeSegments();
                mediaItem.setFormat(".mp3");
                outputPath = StoragePaths.getTmpPath() + mediaItem.getName() + ".mp3";
                // Converts raw.pcm into the tmp MP3 at outputPath.
                MediaTasks.convertToPcm(getRawPcmPath(), outputPath);
                // With playerOn false, the record directory is emptied, including raw.pcm. The MP3
                // is then moved to the same path without its extension, and outputPath follows the
                // move, so tmp/NAME.mp3 becomes tmp/NAME.
                if (!playerOn) {
                    FileUtils.clearDirectory(StoragePaths.getRecordPath());
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);
                }
                // Counts each processed take and stores the count under TAG right away.
                usageCount++;
                SpUtils.put(RecordActivity3.this, TAG, usageCount);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Cancelling resets the take. Confirming broadcasts the
                        // "com.mg.gsd.switch_tab" action and returns a one-item Mp3Info list as
                        // result 1000, under the same "audio_bundle" / "audios" keys that
                        // onActivityResult reads.
                        showRenameDialog(new DialogHelper.ConfirmListener() {
                            @Override
                            public void onCancel() {
                                dismissLoading();
                                if (saveDialog != null && saveDialog.isShowing()) {
                                    saveDialog.dismiss();
                                }
                                resetRecording();
                            }

                            @Override
                            public void onConfirm() {
                                dismissLoading();
                                Intent intent = new Intent();
                                intent.setAction("com.mg.gsd.switch_tab");
                                sendBroadcast(intent);
                                ArrayList<Mp3Info> infos = new ArrayList<>();
                                Mp3Info info = new Mp3Info();
                                info.setFileName(mediaItem.getFileName());
                                info.setFullPath(mediaItem.getFullPath());
                                info.setAuthor(AppInit.getCachedCompanyInfo().getName());
                                info.setDuration(mediaItem.getDuration());
                                infos.add(info);
                                Intent resultIntent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("audios", infos);
                                resultIntent.putExtra("audio_bundle", bundle);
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
     * Returns the screen to the start state. The clock is rebased to zero, the tmp directory is
     * emptied, elapsed time, lastTimeText and segmentCount are cleared, the state goes back to
     * start, save, discard and replay are disabled, the hint is shown again, and RecordService is
     * stopped. Segment files in the record path are removed later, by the start case of
     * toggleRecord.
     */
    private void resetRecording() {
        timer.setBase(SystemClock.elapsedRealtime());
        FileUtils.clearDirectory(StoragePaths.getTmpPath());
        lastTimeText = null;
        elapsedMillis = 0L;
        state = RecordState.start;
        saveBtn.setImageResource(R.mipmap.radio_save);
        saveBtn.setClickable(false);
        discardBtn.setImageResource(R.mipmap.radio_restart);
        discardBtn.setClickable(false);
        bottomLayout.setClickable(false);
        segmentCount = 0;
        bottomLayout.setBackgroundResource(R.drawable.button_circle_bg);
        recordBtn.setImageResource(R.mipmap.radio_unstart);
        startRecordText.setVisibility(View.VISIBLE);
        stopService(new Intent(RecordActivity3.this, RecordService.class));
    }

    private void mergeSegments() {
        // Concatenates segment files 0..segmentCount into raw.pcm, copying in blocks of 5120 bytes
        // and deleting each part after it is copied. An exception, such as a missing part, is
        // printed and ends the merge, so later parts stay where they are.
        final String basePath = StoragePaths.getRecordPath();
        String outputFile = getRawPcmPath();
        // Mode "rw" creates raw.pcm if it is absent and starts writing at offset 0.
        try (RandomAccessFile outRaf = new RandomAccessFile(outputFile, "rw")) {

            byte[] buffer = new byte[5120];
            for (int partIndex = 0; partIndex <= segmentCount; partIndex++) {
                String partPath = String.format("%s%d.pcm", basePath, partIndex);
                try (RandomAccessFile partRaf = new RandomAccessFile(partPath, "r")) {
                    // skip the 44-byte WAV header of each segment
                    partRaf.seek(44L);
                    int readBytes;
                    while ((readBytes = partRaf.read(buffer)) != -1) {
                        outRaf.write(buffer, 0, readBytes);
                    }
                }
                // A part is deleted only after all of its bytes were copied; a failed read skips
                // this line through the outer catch.
                FileUtils.deletePath(partPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler is created with the activity, so it runs on the main looper. Returning false
     * also lets the Handler's own handleMessage run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_WAVE_DATA:
                    waveView.addData((Short) msg.obj);
                    break;
                case MSG_PLAY_NEXT:
                    // Example with segmentCount 1: replay of 0.pcm completes and the index becomes
                    // 1, so 1.pcm plays. Its completion makes the index 2, past the end, so the
                    // index goes back to 0 and replay ends.
                    segmentIndex++;
                    if (segmentIndex <= segmentCount) {
                        String path = StoragePaths.getRecordPath() + segmentIndex + ".pcm";
                        backgroundPlayer.playWithChunks(path, pcmCallback);
                    } else {
                        segmentIndex = 0;
                        playBtnText.setText(R.string.click_play);
                        timer.stop();
                    }
                    break;

                case MSG_START_RECORD:
                    // PageState(1, segmentCount) tells the service recording has started. The
                    // clock is rebased to zero and shown as "00:MM:SS", and the state becomes
                    // pause so the next tap pauses.
                    RxBus.get().post("record", new PageState(1, segmentCount));
                    pauseStartMillis = SystemClock.elapsedRealtime();
                    long time = (SystemClock.elapsedRealtime() - timer.getBase()) / 1000 / 60;
                    timer.setBase(SystemClock.elapsedRealtime());
                    timer.setFormat("00:%s");
                    timer.start();
                    state = RecordState.pause;
                    recordBtn.setImageDrawable(recordAnim);
                    recordAnim.start();
                    recording = true;
                    break;
            }
            return false;
        }
    });

    /**
     * Sets background-music looping from the switch state when a player exists, the same as
     * setCycleEnabled.
     */
    private void applyCycleEnabled(final CompoundButton compoundButton, final boolean isChecked) {
        // 开启循环播放模式
        if (playerManager != null)
            playerManager.setLooping(isChecked);
    }

    /**
     * Starts currentAudio with the switch's looping and the seek bar's volume. Without audio or a
     * player, only the play icon is shown.
     */
    private void startPlayback() {
        if (currentAudio != null && playerManager != null) {
            playerManager.stop();
            playerManager.playPath(currentAudio.getUrl());
            playerManager.setLooping(cycleSwitch.isChecked());
            playerManager.setVolume(volume);
            playAudioBtn.setImageResource(R.mipmap.cover_pause);
            return;
        }
        playAudioBtn.setImageResource(R.mipmap.cover_play);
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Toggles replay of the recorded take. Cancelling resets segmentIndex. Starting
            // rebases the clock to zero so it counts replay time, and onChronometerTick stops it
            // at lastTimeText.
            case R.id.bot_layout:
                if (backgroundPlayer.isPlaying()) {
                    if (backgroundPlayer != null)
                        backgroundPlayer.cancel();
                    playBtnText.setText(R.string.click_play);
                    segmentIndex = 0;
                } else {
                    timer.setBase(SystemClock.elapsedRealtime());
                    timer.start();
                    playBtnText.setText(R.string.click_pause);
                    bottomLayout.setBackgroundResource(R.drawable.button_circle_bg);
                    //播放第一段录音的音频
                    final String wavPath = StoragePaths.getRecordPath() + segmentIndex + ".pcm";
                    backgroundPlayer.playWithChunks(wavPath, pcmCallback);
                }
                break;

            case R.id.record_btn:
                // Recording requires a valid user. Index 1 of the tip dialog, its second button,
                // opens the login screen.
                if (!AppInit.isValidUser()) {
                    DialogHelper.showTipDialog(this, "您尚未登录，请先登录!", "取消", "登录", new IndexCallback() {
                        @Override
                        public void onIndexChanged(int index) {
                            if (index == 1) {
                                MobileLoginActivity.start(RecordActivity3.this);
                            }

                        }
                    });
                    return;
                }
                // Without the storage permission, the permission screen is opened and this tap
                // goes no further.
                if (!PermissionUtils.hasPermission(RecordActivity3.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> list = CommonHelper.singletonList("读写权限用于保存录音文件,保存您的录音");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    AppHelper.startPermissionActivity(this, list, permissions);
                    return;
                }
                toggleRecord();
                break;

            case R.id.no:
                if (recordAnim != null)
                    recordAnim.stop();
                showDeleteDialog();
                break;

            case R.id.yes:
                if (recordAnim != null)
                    recordAnim.stop();
                showSaveDialog();
                break;


            case R.id.m_tip_ll:
            // Both views open the background-music picker, whose answer arrives in
            // onActivityResult.
            case R.id.tv_change_the_background_music:
                pending = false;
                AudioSelectActivity.startForActionResult(this, -1);
                break;

            case R.id.play_btn_audio:
                // Pauses the background music if it is playing; otherwise plays currentAudio with
                // the current looping and volume. Without audio or a player, only the play icon is
                // shown.
                if (currentAudio != null) {
                    if (playerManager != null) {
                        if (playerManager.isPlayerPlaying()) {
                            playerManager.pause();
                            playAudioBtn.setImageResource(R.mipmap.cover_play);
                        } else {
                            playerManager.playPath(currentAudio.getUrl());
                            playerManager.setLooping(cycleSwitch.isChecked());
                            playerManager.setVolume(volume);
                            playAudioBtn.setImageResource(R.mipmap.cover_pause);
                        }
                    } else
                        playAudioBtn.setImageResource(R.mipmap.cover_play);
                } else {
                    playAudioBtn.setImageResource(R.mipmap.cover_play);
                }
                break;
        }
    }

    /**
     * Performs one record-button step after the permission checks. The RECORD_AUDIO check through
     * PermissionUtils opens the permission screen. The later checks through DeviceUtils show an
     * info dialog instead. Then the step chosen by state runs.
     */
    private void toggleRecord() {
        startRecordText.setVisibility(View.GONE);
        if (!PermissionUtils.hasPermission(RecordActivity3.this, Manifest.permission.RECORD_AUDIO)) {
            ArrayList<String> list = CommonHelper.singletonList("录音权限用于记录声音,生成您的作品");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.RECORD_AUDIO);
            AppHelper.startPermissionActivity(this, list, permissions);
            return;
        }
        // Before recording, "loop_index" is removed, a "stop_play" refresh is posted and
        // PlayerService is stopped, so other playback ends.
        SpUtils.remove(MyApplication.getInstance(), "loop_index");
        RxBus.get().post("refresh", new CouponHolder("stop_play"));
        stopService(new Intent(this, PlayerService.class));
        if (!DeviceUtils.isGranted(Manifest.permission.RECORD_AUDIO, this)) {
            DialogHelper.showSimpleInfoDialog(this, String.format("此功能需要使用麦克风录音，您已经禁用录音权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开录音使用权限！", getString(R.string.app_name)));
            return;
        }

        if (!DeviceUtils.isGranted(Manifest.permission.MANAGE_EXTERNAL_STORAGE, this)) {
            DialogHelper.showSimpleInfoDialog(this, String.format("此功能需要将合成作品存储到存储卡，您已经禁用了存储卡权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开存储卡使用权限！", getString(R.string.app_name)));
            return;
        }
        switch (state) {
            case start:
                // Deleting the record directory makes the new take start cleanly at 0.pcm. The
                // service is started as a foreground service on API 26 and later. The state stays
                // start until a "start_record" event runs MSG_START_RECORD.
                FileUtils.deleteDirectory(StoragePaths.getRecordPath());
                Intent intent = new Intent(RecordActivity3.this, RecordService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    this.startForegroundService(intent);
                } else {
                    this.startService(intent);
                }

                if (playerManager != null && !playerManager.isPlayerPlaying()){
                    startPlayback();
                }
                break;

            case resume:
                // Begins a new segment. Replay is cancelled and segmentCount is increased so the
                // service gets a new file number, announced with PageState(2, segmentCount). The
                // clock base becomes now minus elapsedMillis: after 12 s recorded, the base is now
                // - 12000 and the clock continues from 00:00:12.
                recording = true;
                if (backgroundPlayer != null && backgroundPlayer.isPlaying()) {
                    if (backgroundPlayer != null)
                        backgroundPlayer.cancel();
                    playBtnText.setText(R.string.click_play);
                    segmentIndex = 0;
                }
                if (recordAnim != null) {
                    recordAnim.stop();
                }
                ++segmentCount; //分段数++
                pauseStartMillis = SystemClock.elapsedRealtime();
                state = RecordState.pause;
                lastTimeText = null;
                timer.setBase(SystemClock.elapsedRealtime() - elapsedMillis);
                timer.start();
                recordBtn.setImageDrawable(recordAnim);
                recordAnim.start();
                RxBus.get().post("record", new PageState(2, segmentCount));
                // The replay area is hidden and save and discard are disabled while recording, and
                // background music resumes if any is chosen.
                bottomLayout.setClickable(false);
                bottomLayout.setVisibility(View.INVISIBLE);
                saveBtn.setImageResource(R.mipmap.radio_save);
                saveBtn.setClickable(false);
                discardBtn.setImageResource(R.mipmap.radio_restart);
                discardBtn.setClickable(false);
                if (currentAudio != null && playerManager != null) {
                    playerManager.start();
                    playAudioBtn.setImageResource(R.mipmap.cover_pause);
                } else {
                    playAudioBtn.setImageResource(R.mipmap.cover_play);
                }
                break;

            case pause:
                // Pauses the running segment. If it started at 5000 ms of elapsedRealtime and
                // pauses at 9000 ms, elapsedMillis grows by 4000. Save, discard and replay become
                // available, and the service gets PageState(3, segmentCount).
                if (recordAnim != null) {
                    recordAnim.stop();
                }
                elapsedMillis += SystemClock.elapsedRealtime() - pauseStartMillis;
                saveBtn.setImageResource(R.mipmap.radio_save_enable);
                saveBtn.setClickable(true);
                discardBtn.setImageResource(R.mipmap.radio_restart_enable);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.setClickable(true);
                discardBtn.setClickable(true);
                state = RecordState.resume;
                recordBtn.setImageResource(R.mipmap.radio_resume);
                timer.stop();
                RxBus.get().post("record", new PageState(3, segmentCount));
                recording = false;
                // The paused clock text is kept as the replay stop point for onChronometerTick.
                lastTimeText = timer.getText().toString();
                if (currentAudio != null && playerManager != null) {
                    playerManager.pause();
                }
                playAudioBtn.setImageResource(R.mipmap.cover_play);
                break;
        }
    }

    @Override
    public void onChronometerTick(final Chronometer chronometer) {
        String time = chronometer.getText().toString();
        if (lastTimeText != null && time.equals(lastTimeText)) {
            chronometer.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            boolean isGrantedWriteSdcard = DeviceUtils.isGranted(Manifest.permission.MANAGE_EXTERNAL_STORAGE, MyApplication.getInstance());
            boolean isGrantedCallPhone = DeviceUtils.isGranted(Manifest.permission.READ_PHONE_STATE, MyApplication.getInstance());
            if (isGrantedCallPhone) {
                SpUtils.put(this, "isShowYZS", Boolean.TRUE);
            }
            if (isGrantedWriteSdcard) {
                toggleRecord();
            } else {
                showWarningToast("本功能需要SD卡写入读取权限");
            }
        } else {
            boolean isGrantedPhone = DeviceUtils.isGranted(Manifest.permission.MANAGE_EXTERNAL_STORAGE, MyApplication.getInstance());

            if (isGrantedPhone) {
                toggleRecord();
            } else {
                showWarningToast("本功能需要SD卡写入读取权限");
            }
        }
    }

    /**
     * raw.pcm in the record directory is the target of mergeSegments and the input of the MP3
     * conversion.
     */
    public String getRawPcmPath() {
        return StoragePaths.getRecordPath() + "raw.pcm";
    }

    /**
     * Listener of the loop switch: it sets background-music looping, and does nothing when no
     * player exists.
     */
    public void setCycleEnabled(final CompoundButton compoundButton, final boolean isChecked) {
        // 开启循环播放模式
        if (playerManager != null)
            playerManager.setLooping(isChecked);
    }
}
