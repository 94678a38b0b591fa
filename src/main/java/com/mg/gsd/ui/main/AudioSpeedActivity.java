/*
 * Changes the tempo of one audio file, then plays the result or confirms it. The audio arrives in
 * one of two ways: in the launching intent from startWithAudios, or from AudioSelectActivity
 * through onActivityResult. Both paths fill currentAudio and the info views. A ScaleView sets the
 * speed, and both play and confirm go through checkPlayPermission. That method runs
 * MediaTasks.changeAudioTempo, converting PCM to WAV first, and then either plays the output or
 * counts a use and switches to the work audio.
 */
package com.mg.gsd.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import app.util.CommonHelper;
import app.config2.StoragePaths;
import app.media.ffmpeg.MediaTasks;
import app.util2.DateUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.StringUtils;
import app.util2.audio.AudioResampler;

import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;
import com.mg.gsd.ui.view.ScaleView;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Screen that changes the tempo of one selected audio. processed and outputPath cache the last
 * result, so play and confirm reuse it until the file or speed changes.
 */
public class AudioSpeedActivity extends AudioBaseActivity {
    /**
     * Also the SpUtils key that onCreate reads to set usageCount.
     */
    private static final String TAG = AudioSpeedActivity.class.getSimpleName();

    public static String getTag() {
        return TAG;
    }

    @BindView(R.id.cover_img)
    public ImageView mAnchorIv;
    @BindView(R.id.tv_artist)
    public TextView mArtistTv;
    @BindView(R.id.tv_title)
    public TextView mAudioTitle;
    @BindView(R.id.tv_duration)
    public TextView mDurationTv;

    private TextView volumeTv;
    private SeekBar seekBar;
    private TextView positionTv;
    private ScaleView speedScale;
    /**
     * Stays 1.0 until the scale moves. The scale listener keeps it between 0.5 and 4.0.
     */
    private float speed = 1.0f;
    private String inputPath;
    /**
     * True only when inputPath is a WAV made here from PCM, so that the task callback deletes it.
     */
    private boolean inputIsTemp;
    /**
     * Set to getDuration divided by 1000 when an audio loads, so 185000 gives 185. After
     * processing it is replaced by MediaUtil.getAudioDuration of the output.
     */
    private int durationSec;
    /**
     * Labels for the scale. The speed formula gives exactly these values at progress 0, 25, 50, 75
     * and 100.
     */
    private final String[] strValue = new String[]{"0.5X", "0.75X", "1.0X", "2.5X", "4.0X"};

    /**
     * The static accessors take the instance and are used from the anonymous listeners below.
     */
    public static float getSpeed(AudioSpeedActivity audioSpeedActivity) {
        return audioSpeedActivity.speed;
    }

    /**
     * Returns the value just stored.
     */
    public static float setSpeed(AudioSpeedActivity audioSpeedActivity, float speed) {
        audioSpeedActivity.speed = speed;
        return audioSpeedActivity.speed;
    }

    public static TextView getVolumeTv(AudioSpeedActivity audioSpeedActivity) {
        return audioSpeedActivity.volumeTv;
    }

    private ImageView playButton;

    public static ImageView getPlayButton(AudioSpeedActivity audioSpeedActivity) {
        return audioSpeedActivity.playButton;
    }

    public static SeekBar getSeekBar(AudioSpeedActivity audioSpeedActivity) {
        return audioSpeedActivity.seekBar;
    }

    private TextView durationTv;

    public static TextView getDurationTv(AudioSpeedActivity audioSpeedActivity) {
        return audioSpeedActivity.durationTv;
    }

    public static void startForResult(Activity context) {
        CommonHelper.startActivityForResultWith(context, AudioSpeedActivity.class, 1000);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_audio:
                case R.id.change_audio:                     // 选择文件
                    // Cleared before picking, so that a new file is never given the previous
                    // output.
                    processed = false;
                    // -1 together with the for-result launch makes AudioSelectActivity hand the
                    // list back through returnAudios.
                    AudioSelectActivity.startForActionResult(AudioSpeedActivity.this, -1);
                    break;
                case R.id.save:
                    AdvanceSettingsActivity.start(AudioSpeedActivity.this, null);
                    break;
                case R.id.confirm:
                    // false means: process if needed, then count the use and switch to the work
                    // audio instead of playing.
                    checkPlayPermission(false);
                    break;
                case R.id.play_btn:
                    // Copies this screen's play button and seek bar into the inherited fields,
                    // which the private fields of the same name hide. The pause branch below uses
                    // the inherited button.
                    AudioSpeedActivity.super.playButton = getPlayButton(AudioSpeedActivity.this);
                    AudioSpeedActivity.super.seekBar = getSeekBar(AudioSpeedActivity.this);
                    if (playerManager.isPlayerPlaying()) {
                        playerManager.pause();
                        AudioSpeedActivity.super.playButton.setImageResource(R.mipmap.cover_play);
                    } else {
                        checkPlayPermission(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Uses the same bundle shape as AudioSelectActivity.returnAudios, and onCreate reads it back.
     */
    public static void startWithAudios(Activity context, ArrayList<Mp3Info> mp3Infos) {
        Intent intent = new Intent(context, AudioSpeedActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("audios", mp3Infos);
        intent.putExtra("audio_bundle", mBundle);
        context.startActivityForResult(intent, 1000);
    }

    @Override
    public void checkPlayPermission(final boolean willPlay) {
        // The base check runs first, and canUse is read only after it. A false value stops here.
        super.checkPlayPermission(willPlay);
        if (!canUse) {
            return;
        }
        if (currentAudio == null || StringUtils.isEmpty(currentAudio.getPath())) {
            showWarningToast("请选择音频文件！");
            return;
        }
        // A finished output for the current file and speed is reused, so no new task starts.
        if (processed) {
            if (willPlay) {
                playerManager.playPath(outputPath);
            } else {
                // Each confirm increments usageCount and persists it under TAG.
                usageCount++;
                SpUtils.put(this, TAG, usageCount);
                switchToWorkAudio();
            }
            return;
        }
        showLoading("处理中...");
        // The output name is the current compact timestamp, with .mp3 and action 8.
        // AudioSelectActivity uses the same number to route to this screen.
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat(".mp3");
        mediaItem.setAction(8);
        StringBuilder sb = CommonHelper.setPathAndNewBuilder(mediaItem)
                .append(StoragePaths.getTmpPath()).append(mediaItem.getName());
        outputPath = CommonHelper.appendFormat(mediaItem, sb);
        // The source file is used directly unless its extension contains pcm.
        inputPath = currentAudio.getPath();
        inputIsTemp = false;
        String currentAudioExt = FileUtils.getExtension(inputPath);
        if (currentAudioExt.contains("pcm")) {
            String wavPath = CommonHelper.appendTmpFilePath(new StringBuilder(), ".wav");
            inputPath = wavPath;

            // The fixed arguments 16000, 1 and 16 apply to every PCM source. The WAV goes to a
            // temp path that the callback deletes.
            AudioResampler.pcmToWav(currentAudio.getPath(), wavPath,
                    16000, 1, 16);
            inputIsTemp = true;
        }

        showLoading("处理中...");
        // 修改速度
        MediaTasks.changeAudioTempo(inputPath, outputPath, speed, new MediaTasks.TaskCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onResult(int rc, String msg) {
                // On success the output loses its last extension by rename, and outputPath
                // follows. Later plays, and the processed reuse, then point at the renamed file.
                if (rc == 0) {
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);
                    // The duration is measured again on the output, because a tempo change alters
                    // the length.
                    durationSec = MediaUtil.getAudioDuration(outputPath);
                    getDurationTv(AudioSpeedActivity.this).setText(MediaUtil.formatMinutesSeconds(durationSec));
                    if (willPlay) {
                        playerManager.playPath(outputPath);
                    } else {
                        usageCount++;
                        SpUtils.put(AudioSpeedActivity.this, AudioSpeedActivity.getTag(), usageCount);
                        switchToWorkAudio();
                    }
                    processed = true;
                } else if (rc == 255) {
                    processed = false;
                } else {
                    processed = false;
                    showWarningToast("操作失败，文件不支持或已损坏");
                }
                // Runs for every return code, so the loading view closes and the temporary WAV is
                // removed on failure too.
                dismissLoading();
                if (inputIsTemp) {
                    FileUtils.deleteIfExists(inputPath);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data leaves everything unchanged.
        if (data != null) {
            switch (resultCode) {
                // Only code 1000, sent by AudioSelectActivity.returnAudios, carries the audio
                // bundle. Its first item becomes currentAudio.
                case 1000:
                    Bundle mBundle = data.getBundleExtra("audio_bundle");
                    ArrayList<Mp3Info> audios = mBundle.getParcelableArrayList("audios");
                    currentAudio = audios.get(0);
                    mAudioTitle.setText(FileUtils.getFileNameWithoutExtension(currentAudio.getFileName()));
                    mArtistTv.setText(CommonHelper.newBuilderFromString("作者：").append(currentAudio.getArtist()).toString());
                    mDurationTv.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(currentAudio.getDuration())).toString());
                    TextView durationTv = getDurationTv(this);
                    CommonHelper.setTrackDuration(currentAudio, durationTv);
                    mAnchorIv.setImageResource(R.mipmap.cover_default);
                    mediaName = FileUtils.removeExtension(currentAudio.getTitle());
            }

            // These steps run for every non-null result and use whatever currentAudio holds at
            // that point.
            durationSec = (int) currentAudio.getDuration() / 1000;

            // Hides the add button and shows the info panel.
            findViewById(R.id.add_audio).setVisibility(View.GONE);
            findViewById(R.id.audio_info).setVisibility(View.VISIBLE);

            TextView durationTv = getDurationTv(this);
            CommonHelper.setTrackDuration(currentAudio, durationTv);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_speed);
        View head = findViewById(R.id.head_layout);
        setupStatusBar(head, true);
        setPageTitle(getString(R.string.title_audio_speed));
        initViews();

        speedScale = (ScaleView) findViewById(R.id.speed_sw);
        speedScale.setScaleStr(strValue);
        volumeTv = (TextView) findViewById(R.id.volume_tv);
        playButton = (ImageView) findViewById(R.id.play_btn);
        seekBar = (SeekBar) findViewById(R.id.seekbar1);
        positionTv = (TextView) findViewById(R.id.tv_position1);
        //设置进度条的拖动事件
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {//停止拖动
                //获取拖动后进度条的值
                int value = seekBar.getProgress();
                // Progress is treated as a percentage of the player duration. Example: 25 of a
                // 200000 duration seeks to 50000. Multiplying before dividing keeps the fraction.
                playerManager.seekTo(value * playerManager.getDuration() / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {//开始拖动

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {//进度发生改变

            }
        });
        durationTv = (TextView) findViewById(R.id.tv_duration1);
        findViewById(R.id.confirm).setOnClickListener(clickListener);
        findViewById(R.id.add_audio).setOnClickListener(clickListener);
        findViewById(R.id.change_audio).setOnClickListener(clickListener);
        findViewById(R.id.save).setOnClickListener(clickListener);
        findViewById(R.id.play_btn).setOnClickListener(clickListener);
        // Restores the count stored under TAG, or 0 when nothing is stored yet.
        usageCount = (Integer) SpUtils.get(this, TAG, 0);

        speedScale.setProgressListener(new ScaleView.ProgressListener() {
            @Override
            public void onProgressChanged(float currentProgress) {
                // Progress 50 is normal speed. Above 50 each step adds 0.06, so 75 gives 2.5 and
                // 100 gives 4.0. Below 50 each step removes 0.01, so 25 gives 0.75 and 0 gives
                // 0.5.
                if (currentProgress == 50.0f) {
                    setSpeed(AudioSpeedActivity.this, 1.0f);
                } else if (currentProgress > 50.0f) {
                    setSpeed(AudioSpeedActivity.this, (currentProgress - 50.0f) * 0.06f + 1.0f);
                } else {
                    setSpeed(AudioSpeedActivity.this, 1.0f - (50f - currentProgress) * 0.01f);
                }
                // Shows at most two decimals; for example, progress 37 shows 0.87.
                NumberFormat nf = NumberFormat.getNumberInstance();
                nf.setMaximumFractionDigits(2);
                getVolumeTv(AudioSpeedActivity.this).setText(CommonHelper.newBuilderFromString("设置速度为：").append(nf.format(getSpeed(AudioSpeedActivity.this))).append("倍").toString());
                // A new speed makes the stored output stale, so the next play or confirm processes
                // again.
                processed = false;
            }

            @Override
            public void onProgressFinished(float lastTimeProgress) {
            }
        });

        // Filled only by startWithAudios. Without it, nothing loads until the user picks a file.
        if (getIntent().getBundleExtra("audio_bundle") != null) {
            Bundle mBundle = getIntent().getBundleExtra("audio_bundle");
            ArrayList<Mp3Info> audios = mBundle.getParcelableArrayList("audios");
            currentAudio = audios.get(0);
            // The title is shown here as it stands, while onActivityResult shows the file name
            // without its extension.
            mAudioTitle.setText(currentAudio.getTitle());
            mArtistTv.setText(CommonHelper.newBuilderFromString("作者：").append(currentAudio.getArtist()).toString());
            mDurationTv.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(currentAudio.getDuration())).toString());
            TextView durationTv = getDurationTv(this);
            CommonHelper.setTrackDuration(currentAudio, durationTv);
            mAnchorIv.setImageResource(R.mipmap.cover_default);

            durationSec = (int) currentAudio.getDuration() / 1000;

            findViewById(R.id.add_audio).setVisibility(View.GONE);
            findViewById(R.id.audio_info).setVisibility(View.VISIBLE);

            CommonHelper.setTrackDuration(currentAudio, getDurationTv(this));
            mediaName = FileUtils.removeExtension(currentAudio.getTitle());
        }
    }
}
