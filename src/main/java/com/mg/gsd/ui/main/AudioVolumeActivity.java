/*
 * Lets the user pick one audio, choose a volume multiple on a scale, preview the changed audio and
 * confirm it. The chosen audio comes either from the launching intent or from the picker's result,
 * and it is shown in the info panel. Moving the scale rewrites volumeMultiple and clears
 * processed. checkPlayPermission then runs the volume task once and reuses its output until
 * processed is cleared again by a new scale position or a new audio choice. Playback, usage
 * counting and the current audio live in fields shared with the base classes.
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
import butterknife.ButterKnife;

import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;
import com.mg.gsd.ui.view.ScaleView;

import app.util.CommonHelper;
import app.config2.StoragePaths;
import app.media.ffmpeg.MediaTasks;
import app.util2.DateUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.StringUtils;
import app.util2.audio.AudioResampler;

import java.util.ArrayList;

public class AudioVolumeActivity extends AudioBaseActivity implements View.OnClickListener {
    private static final String TAG = AudioVolumeActivity.class.getSimpleName();
    @BindView(R.id.tv_title)
    public TextView mAudioTitle;
    @BindView(R.id.tv_artist)
    public TextView mArtistTv;
    @BindView(R.id.tv_duration)
    public TextView mDurationTv;
    @BindView(R.id.cover_img)
    public ImageView mAnchorIv;
    private TextView durationTv1;
    private SeekBar seekBar;
    private TextView volumeTv;
    private ImageView playBtn;
    private ScaleView volumeScaleView;
    /**
     * Kept as text because it goes straight to MediaTasks.changeVolume. It stays "1.0" until the
     * scale is first moved.
     */
    private String volumeMultiple = "1.0";
    /**
     * Path actually given to the volume task: either the chosen file itself, or a temporary .wav
     * made from it when its extension contains "pcm".
     */
    private String inputPath;
    /**
     * True only while inputPath is that temporary .wav, so the task callback deletes it once the
     * task ends.
     */
    private boolean deleteInput;
    private int durationSeconds;

    /**
     * Opens the screen with request code 1000 and no audio, so the user picks one through the add
     * button.
     */
    public static void launchForResult(Activity activity) {
        CommonHelper.startActivityForResultWith(activity, AudioVolumeActivity.class, 1000);
    }

    /**
     * Puts the list under "audios" inside a bundle stored as "audio_bundle". onCreate and
     * onActivityResult read the first element back from the same keys.
     */
    public static void launchWithAudios(Activity activity, ArrayList<Mp3Info> audios) {
        Intent intent = new Intent(activity, AudioVolumeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("audios", audios);
        intent.putExtra("audio_bundle", bundle);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * autoPlay true previews the result. False counts one use and switches to the processed audio.
     * When processed is set, the last output is reused without running the task again.
     */
    @Override
    public void checkPlayPermission(final boolean autoPlay) {
        super.checkPlayPermission(autoPlay);
        // Stops here when the base check left canUse false, so nothing is processed or counted.
        if (!canUse) return;

        if (currentAudio == null || StringUtils.isEmpty(currentAudio.getPath())) {
            showWarningToast("请选择音频文件！");
            return;
        }
        // A cached result matches only the current audio and volume multiple, because the scale
        // listener and the audio buttons both clear processed.
        if (processed) {
            if (autoPlay) {
                playerManager.playPath(outputPath);
            } else {
                // The count is saved under TAG, the same key onCreate reads it back from, so the
                // count compared with the free-trial limit carries over between visits.
                usageCount++;
                SpUtils.putValue(this, TAG, usageCount);

                switchToWorkAudio();
            }
            return;
        }
        showLoading("处理中...");
        // Name, format and action are set on mediaItem before the path helpers read it to build
        // outputPath.
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat(".mp3");
        mediaItem.setAction(7);
        StringBuilder builder = CommonHelper.setPathAndNewBuilder(mediaItem)
                .append(StoragePaths.getTmpPath()).append(mediaItem.getName());
        // outputPath is the temp directory plus the name plus whatever appendFormat adds. On
        // success the file is renamed without its extension.
        outputPath = CommonHelper.appendFormat(mediaItem, builder);
        this.inputPath = currentAudio.getPath();
        deleteInput = false;
        if (FileUtils.getExtension(this.inputPath).contains("pcm")) {
            this.inputPath = CommonHelper.appendTmpFilePath(new StringBuilder(), ".wav");
            AudioResampler.resample(currentAudio.getPath(), this.inputPath, 16000, 1, 16);
            deleteInput = true;
        }
        this.showLoading("处理中...");
        // The multiple goes in as the text built by the scale listener, for example "0.5" or
        // "14.0".
        MediaTasks.changeVolume(this.inputPath, this.outputPath, this.volumeMultiple, new MediaTasks.TaskCallback() {
            @Override
            public void onResult(int resultCode, String msg) {
                // Result 0 is success. 255 only clears processed and shows no toast. Any other
                // code is reported as an unsupported or damaged file.
                if (resultCode == 0) {
                    String tempName = outputPath;
                    // The task's output is moved to the same path without its extension.
                    // outputPath follows the move, so later previews and cached reuse play the
                    // renamed file.
                    FileUtils.moveFile(tempName, FileUtils.removeExtension(tempName));
                    outputPath = FileUtils.removeExtension(outputPath);
                    if (autoPlay) {
                        playerManager.playPath(outputPath);
                    } else {
                        usageCount++;
                        SpUtils.putValue(AudioVolumeActivity.this, TAG, usageCount);

                        switchToWorkAudio();
                    }
                    // processed is set only after a successful run, so a failed run is tried again
                    // on the next press.
                    processed = true;
                } else if (resultCode == 255) {
                    processed = false;
                } else {
                    processed = false;
                    showWarningToast("操作失败，文件不支持或已损坏");
                }
                dismissLoading();
                // The temporary .wav is removed whatever the result code.
                if (deleteInput) {
                    FileUtils.deleteIfExists(inputPath);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.change_audio:
                case R.id.add_audio:
                    // A new audio makes any processed output invalid.
                    processed = false;
                    AudioSelectActivity.startForActionResult(AudioVolumeActivity.this, -1);
                    break;
                case R.id.play_btn:
                    // Hands this screen's button and seek bar to the base class fields before
                    // pausing or playing, so its playback code updates these views.
                    playButton = playBtn;
                    AudioVolumeActivity.super.seekBar = seekBar;
                    if (playerManager.isPlayerPlaying()) {
                        playerManager.pause();
                        if (null != playButton) {
                            playButton.setImageResource(R.mipmap.cover_play);
                        }
                    } else {
                        // Playing goes through checkPlayPermission(true), which processes first
                        // when needed and then previews.
                        checkPlayPermission(true);
                    }
                    break;
                case R.id.confirm:
                    // Confirm counts one use and switches to the processed audio, processing first
                    // when needed.
                    checkPlayPermission(false);
                    break;
                case R.id.save:
                    AdvanceSettingsActivity.start(AudioVolumeActivity.this, null);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Result code 1000 carries the picked audio as the first element of "audios" inside
            // "audio_bundle". Its title comes from the file name of its URL.
            if (resultCode == 1000) {
                currentAudio = (Mp3Info) data.getBundleExtra("audio_bundle").getParcelableArrayList("audios").get(0);
                mAudioTitle.setText(FileUtils.getFileName(currentAudio.getUrl()));
                mArtistTv.setText(CommonHelper.newBuilderFromString("作者：").append(currentAudio.getArtist()).toString());
                mDurationTv.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(currentAudio.getDuration())).toString());
                CommonHelper.setTrackDuration(currentAudio, durationTv1);
                mAnchorIv.setImageResource(R.mipmap.cover_default);
                mediaName = FileUtils.removeExtension(currentAudio.getName());
            }
            // The cast applies before the division, so the duration is truncated to int and then
            // divided, e.g. 185000 becomes 185.
            durationSeconds = (int) currentAudio.getDuration() / 1000;
            // Once an audio is loaded, the add button gives way to the info panel.
            findViewById(R.id.add_audio).setVisibility(View.GONE);
            findViewById(R.id.audio_info).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_volume);
        setupStatusBar(findViewById(R.id.head_layout), true);
        setPageTitle(getString(R.string.title_audio_volume));
        initViews();
        // After bind, the four @BindView fields are set. The other views are looked up by hand
        // below.
        ButterKnife.bind(this);
        // Restores the use count saved under TAG, or 0 on the first visit.
        usageCount = (Integer) SpUtils.getValue(this, TAG, 0);
        volumeScaleView = findViewById(R.id.volume_sw);
        volumeTv = findViewById(R.id.volume_tv);
        playBtn = findViewById(R.id.play_btn);
        playBtn.setOnClickListener(clickListener);
        seekBar = (SeekBar) findViewById(R.id.seekbar1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // The seek bar is treated as a percentage of the track, so progress 50 on a
                // duration of 200000 seeks to 100000. When both values are integral, multiplying
                // before dividing keeps integer division from losing the fraction.
                playerManager.seekTo(seekBar.getProgress() * playerManager.getDuration() / 100);
            }
        });
        durationTv1 = (TextView) findViewById(R.id.tv_duration1);
        findViewById(R.id.confirm).setOnClickListener(clickListener);
        findViewById(R.id.add_audio).setOnClickListener(clickListener);
        findViewById(R.id.change_audio).setOnClickListener(clickListener);
        findViewById(R.id.save).setOnClickListener(clickListener);
        volumeScaleView.setProgressListener(new ScaleView.ProgressListener() {
            @Override
            public void onProgressChanged(float cur) {
                // Maps the scale position to a volume multiple
                int p = (int) cur;
                // Three straight segments. 0–50 maps to 0.0–1.0 (25 gives "0.5", 50 gives "1.0").
                // 51–74 climbs from 1.36 toward 10 in steps of 0.36. From 75 up it starts at
                // "10.0" and adds 0.4 per step (85 gives "14.0", 100 gives "20.0"). cur is
                // truncated to int first, so 49.9 counts as 49.
                if (p <= 50) {
                    volumeMultiple = "" + ((double) p) * 2 / 100;
                } else if (p > 50 && p < 75) {
                    volumeMultiple = "" + (1 + ((double) p - 50) * 9 / 25);
                } else {
                    volumeMultiple = "" + (10 + ((double) p - 75) * 4 / 10);
                }

                volumeTv.setText(CommonHelper.newBuilderFromString("音量调节：").append(volumeMultiple).append("倍").toString());
                // Any new multiple makes the processed output invalid, and a running preview is
                // paused and its button reset.
                processed = false;
                if (playerManager.isPlayerPlaying()) {
                    playerManager.pause();
                    if (null != playButton) {
                        playButton.setImageResource(R.mipmap.cover_play);
                    }
                }
            }

            @Override
            public void onProgressFinished(float cur) {
            }
        });
        // Audio passed in by launchWithAudios is shown at once; without it the add button stays
        // visible. Here the title uses the audio's name, while onActivityResult uses the file name
        // of its URL.
        if (getIntent().getBundleExtra("audio_bundle") != null) {
            currentAudio = (Mp3Info) getIntent().getBundleExtra("audio_bundle").getParcelableArrayList("audios").get(0);
            mAudioTitle.setText(currentAudio.getName());
            mArtistTv.setText(CommonHelper.newBuilderFromString("作者：").append(currentAudio.getArtist()).toString());
            mDurationTv.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(currentAudio.getDuration())).toString());
            CommonHelper.setTrackDuration(currentAudio, durationTv1);
            mAnchorIv.setImageResource(R.mipmap.cover_default);
            durationSeconds = (int) currentAudio.getDuration() / 1000;
            findViewById(R.id.add_audio).setVisibility(View.GONE);
            findViewById(R.id.audio_info).setVisibility(View.VISIBLE);
            // mediaName keeps the audio's name without its extension.
            mediaName = FileUtils.removeExtension(currentAudio.getName());
        }
    }
}
