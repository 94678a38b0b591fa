/*
 * Trims one audio file: the user marks a range on a waveform, sets volume, speed, fades, a crop
 * mode and an output format, then previews or saves the result. Each setting change clears
 * processed, and checkPlayPermission either reuses the last render or starts a new one from
 * sourcePath. In mode 0, applyEffects renders the selected range in one MediaTasks call. In any
 * other mode, prepareSegments, cutAudio and mergeSegments cut the parts outside the selection one
 * after another, then hand off to MergeAudiosCallback and MergeResultCallback, which read and
 * write this activity's public fields. During preview, onProgress keeps playback inside, or away
 * from, the selection to match the mode.
 */
package com.mg.gsd.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;
import com.my.mylib.view.WaveCutView2;

import app.util.CommonHelper;
import app.config2.StoragePaths;
import app.file.util.AnalyticsHelper;
import app.dialog.SelectDialog;
import app.media.ffmpeg.MediaTasks;
import app.media.playlist.PlaybackState;
import app.util2.audio.AudioResampler;
import app.util2.DateUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 音频裁剪
 */
public class AudioCutActivity2 extends AudioBaseActivity implements WaveCutView2.DragListener {
    /**
     * Also serves as the preferences key for usageCount, and getTag exposes it so the callback
     * classes log under the same name.
     */
    private static final String TAG = AudioCutActivity2.class.getSimpleName();
    // 进度条
    private SeekBar cropSeekBar;
    //音量拖动条
    private SeekBar volumeSeekBar;
    //速度拖动条
    private SeekBar speedSeekBar;
    //当前时间
    private TextView positionText;
    //总时间
    private TextView durationText;
    //音量
    private TextView volumeText;
    //速度
    private TextView speedText;
    //渐入
    private TextView fadeInText;
    //渐出
    private TextView fadeOutText;
    //裁剪方式
    private TextView cropModeText;
    //格式转换
    private TextView formatText;
    //播放按钮
    private ImageView playButton;
    //结果
    private TextView resultText;
    //音波
    private WaveCutView2 cutView;
    /**
     * Selection start in milliseconds, set from the waveform drag.
     */
    private int startPosition = 0;
    /**
     * Fade lengths in whole seconds; the plus and minus buttons keep each within 0 to 10.
     */
    private int fadeInSeconds = 0;
    private int fadeOutSeconds = 0;
    /**
     * Render gain, where 1 means 100% on the volume bar; the live player gets half of this value.
     */
    private float volumeFactor = 1f;
    private float speedFactor = 1f;
    //裁切方式 0 保留选区，其他 删除选区
    private int cropMode = 0;
    /**
     * Despite the name, this holds the selection end in milliseconds; it equals the full length
     * only until the user drags the range.
     */
    private int totalDuration;

    /**
     * Parts kept when the selection is deleted; MergeAudiosCallback reads it through getSegments.
     */
    private List<PlaybackState> segments;
    //输出格式
    private String outputFormat = "mp3";
    /**
     * The format dialog returns an index into this array, so its order must match the options
     * shown.
     */
    private String[] formats = {"mp3", "aac", "mov", "wav", "flac", "m4a", "wma"};
    /**
     * Silence track built by mergeSegments, used by MergeAudiosCallback as the base for the merge.
     */
    public String tempFilePath = "";
    /**
     * Path actually rendered from: the source file, or a temporary WAV when the source is PCM;
     * sourceConverted marks that the WAV must be deleted afterwards.
     */
    public String sourcePath;
    public boolean sourceConverted;
    /**
     * Sum in milliseconds of all segment lengths, used to size the silence track.
     */
    private int mergeDuration;

    public static void launch(Activity context) {
        // Request code 1000 lets the caller tell this screen's result apart from others.
        CommonHelper.startActivityForResultWith(context, AudioCutActivity2.class, 1000);
    }

    public static void launchWithAudios(Activity context, ArrayList<Mp3Info> audios) {
        Intent intent = new Intent(context, AudioCutActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("audios", audios);
        intent.putExtra("audio_bundle", bundle);
        context.startActivityForResult(intent, 1000);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessors so the merge callback classes can reach private state of this activity.
     */
    public static List<PlaybackState> getSegments(AudioCutActivity2 activity) {
        return activity.segments;
    }

    public static void cleanTempFile(AudioCutActivity2 activity) {
        activity.deleteTempFile();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_cut2);
        initView();
    }

    @Override
    public void onRangeChanged(int startDur, int endDur) {
        String formatDouble = new DecimalFormat("##0.0").format((endDur - startDur) / 1000d);
        resultText.setText("选中时间为：" + formatDouble + "秒");
        // Keep mode previews from the selection start, while delete mode previews the whole file
        // from 0, and onProgress then jumps over the range.
        if (cropMode == 0) {
            playerManager.seekTo(startDur);
        } else {
            playerManager.seekTo(0);
        }
        startPosition = startDur;
        totalDuration = endDur;
        processed = false;
    }

    private void initView() {
        ButterKnife.bind(this);
        setPageTitle(getString(R.string.title_audio_cut));
        setupStatusBar(findViewById(R.id.head_layout), true);
        initViews();

        cutView = findViewById(R.id.m_cut_view);
        cutView.setDragListener(this);
        resultText = findViewById(R.id.result_tv);
        playButton = findViewById(R.id.play_btn);
        cropSeekBar = findViewById(R.id.seekbar1);
        volumeSeekBar = findViewById(R.id.sb_volume);
        speedSeekBar = findViewById(R.id.sb_speed);
        volumeText = findViewById(R.id.tv_volume);
        speedText = findViewById(R.id.tv_speed);
        positionText = findViewById(R.id.tv_position1);
        fadeInText = findViewById(R.id.tv_fade_in_time);
        fadeOutText = findViewById(R.id.tv_fade_out_time);
        cropModeText = findViewById(R.id.tv_crop_mode);
        formatText = findViewById(R.id.tv_format_conversion);

        findViewById(R.id.confirm).setOnClickListener(clickListener);
        findViewById(R.id.play_btn).setOnClickListener(clickListener);
        findViewById(R.id.tv_start_time).setOnClickListener(clickListener);
        findViewById(R.id.tv_end_time).setOnClickListener(clickListener);
        findViewById(R.id.change_audio).setOnClickListener(clickListener);
        findViewById(R.id.iv_volume_refresh).setOnClickListener(clickListener);
        findViewById(R.id.iv_speed_refresh).setOnClickListener(clickListener);
        findViewById(R.id.iv_fade_in_cut).setOnClickListener(clickListener);
        findViewById(R.id.iv_fade_in_add).setOnClickListener(clickListener);
        findViewById(R.id.iv_fade_out_cut).setOnClickListener(clickListener);
        findViewById(R.id.iv_fade_out_add).setOnClickListener(clickListener);
        cropModeText.setOnClickListener(clickListener);
        formatText.setOnClickListener(clickListener);

        // Number of saved renders, read from preferences with a default of 0 and written back
        // after each save.
        usageCount = (int) SpUtils.get(this, TAG, 0);
        cropSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // Maps the bar to a time, e.g. progress 50 of max 100 on a 200000 ms file
                    // seeks to 100000 ms; failures such as no audio loaded yet are only logged.
                    long position = seekBar.getProgress() * currentAudio.getDuration() / seekBar.getMax();
                    playerManager.seekTo((int) position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        durationText = findViewById(R.id.tv_duration1);
        findViewById(R.id.confirm).setOnClickListener(clickListener);
        //跳入时，第一个音频文件
        if (getIntent().getBundleExtra("audio_bundle") != null) {
            // Only the first audio in the passed list is edited.
            currentAudio = (Mp3Info) getIntent().getBundleExtra("audio_bundle").getParcelableArrayList("audios").get(0);
            setPageTitle(currentAudio.getName() + "_音频剪辑");
            CommonHelper.setTrackDuration(currentAudio, durationText);
            mediaName = FileUtils.removeExtension(currentAudio.getFileName());
            double duration = currentAudio.getDuration() / 1000.0;
            String formatDouble = new DecimalFormat("##0.0").format(duration);
            resultText.setText("选中时间为：" + formatDouble + "秒");
            cutView.setTotalDur(currentAudio.getDuration());
            // With no drag yet, the selection is the whole file.
            totalDuration = (int) currentAudio.getDuration();

        }

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volumeText.setText(progress + "%");
                // The player gets progress/200 and the render gets progress/100, so 150% plays at
                // 0.75 and renders at 1.5.
                playerManager.setVolume(seekBar.getProgress() / 200f);
                volumeFactor = seekBar.getProgress() / 100f;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                volumeText.setText(seekBar.getProgress() + "%");
                playerManager.setVolume(seekBar.getProgress() / 200f);
                volumeFactor = seekBar.getProgress() / 100f;
                // Only the end of a drag marks the output stale; onProgressChanged updates the
                // factor but leaves processed alone.
                processed = false;
            }
        });

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is speed times 100, e.g. 125 shows "x1.25" and plays at 1.25.
                float speed = progress / 100.f;
                String speedValue = String.format("x%.2f", speed);
                speedText.setText(speedValue);
                playerManager.setPlaybackSpeed(speed);
                speedFactor = speed;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float speed = seekBar.getProgress() / 100.f;
                String speedValue = String.format("x%.2f", speed);
                speedText.setText(speedValue);
                playerManager.setPlaybackSpeed(speed);
                speedFactor = speed;
                processed = false;
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_speed_refresh:
                    // setProgress also runs the bar's listener when the value changes, which
                    // resets speedFactor to 1.
                    speedSeekBar.setProgress(100);
                    speedText.setText("x1.00");
                    playerManager.setPlaybackSpeed(1f);
                    processed = false;
                    break;
                case R.id.iv_volume_refresh:
                    volumeSeekBar.setProgress(100);
                    volumeText.setText("100%");
                    // 0.5 is the player volume that matches a factor of 1, following the halving
                    // used by the volume bar.
                    playerManager.setVolume(0.5f);
                    processed = false;
                    break;
                case R.id.play_btn:
                    togglePlayback();

                    break;
                case R.id.confirm:
                    // The confirm button renders and saves rather than previews.
                    checkPlayPermission(false);
                    break;
                case R.id.iv_fade_in_cut:
                    if (fadeInSeconds > 0) {
                        fadeInSeconds--;
                        fadeInText.setText((fadeInSeconds) + "秒");
                        processed = false;
                    }
                    break;
                case R.id.iv_fade_in_add:
                    if (fadeInSeconds < 10) {
                        fadeInSeconds++;
                        fadeInText.setText(fadeInSeconds + "秒");
                        processed = false;
                    }
                    break;
                case R.id.iv_fade_out_cut:
                    if (fadeOutSeconds > 0) {
                        fadeOutSeconds--;
                        fadeOutText.setText(fadeOutSeconds + "秒");
                        processed = false;
                    }
                    break;
                case R.id.iv_fade_out_add:
                    if (fadeOutSeconds < 10) {
                        fadeOutSeconds++;
                        fadeOutText.setText(fadeOutSeconds + "秒");
                        processed = false;
                    }
                    break;
                case R.id.tv_crop_mode:
                    onCropModeClick();
                    break;
                case R.id.tv_format_conversion:
                    onFormatClick();
                    break;
                case R.id.change_audio:
                    processed = false;
                    AudioSelectActivity.startForActionResult(AudioCutActivity2.this, -1);

                    break;
                case R.id.tv_start_time:

                    // Sets the selection edge to the current playback position, so the user can
                    // mark it while listening.
                    cutView.setStartDur(playerManager.getPosition());
                    processed = false;
                    break;
                case R.id.tv_end_time:

                    cutView.setEndDur(playerManager.getPosition());
                    processed = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onProgress(int current, int duration) {
        super.onProgress(current, duration);
        Log.d(TAG, "mCropMode=" + cropMode + ";position=" + current + ";duration=" + duration);
        // In keep mode, playback is confined to the selection: it stops at the end and jumps
        // forward if it is before the start.
        if (cropMode == 0) {
            if (current >= totalDuration) {
                playerManager.stop();
            } else if (current < startPosition) {
                playerManager.seekTo(startPosition);
            }
        } else {
            // In delete mode, e.g. selection 10000 to 25000 ms, a position of 12000 jumps to
            // 25000.
            if (current >= startPosition && current < totalDuration) {
                //跳过删除的区间
                playerManager.seekTo(totalDuration);
            }
        }

    }

    private void onCropModeClick() {

        showCropModeDialog();
    }


    private void showCropModeDialog() {
        // The chosen option index becomes cropMode, where 0 keeps the selection and any other
        // value deletes it.
        SelectDialog.showDialog(getSupportFragmentManager(), (option, text) -> setCropMode(option, text));
    }

    private void setCropMode(int option, String text) {
        cropModeText.setText(text + ">");
        cropMode = option;
        processed = false;
    }

    private void onFormatClick() {
        showFormatDialog();

    }

    private void showFormatDialog() {
        SelectDialog.showOptions(
                getSupportFragmentManager(),
                formats,
                (option, text) -> setFormat(option, text));
    }

    private void setFormat(int option, String text) {
        formatText.setText(text + ">");
        // The index chosen in the dialog picks the extension used for the render and for the
        // silence track.
        outputFormat = formats[option];
        processed = false;

    }

    /**
     * Builds the segments around the selection: the first covers 0 to startPosition, the second
     * totalDuration to the end of the file; a side with nothing to keep is left out. Both get the
     * same fades, volume and speed. The list is reused and cleared on each call.
     */
    public void prepareSegments(final boolean isPlay) {
        // The list is kept across calls because MergeAudiosCallback reads this same instance
        // later.
        if (segments == null) {
            segments = new ArrayList<>();
        } else {
            segments.clear();
        }

        // Both segments read sourcePath, the WAV copy when the audio is PCM.
        Mp3Info info = new Mp3Info(currentAudio);
        info.setPath(sourcePath);
        PlaybackState state = new PlaybackState(info);
        state.setOffset(0L);
        state.setDuration(startPosition);
        // The fade seconds are stored as start and end times; cutAudio passes them back in the
        // same argument slots that applyEffects uses for fades.
        state.setStartTime(fadeInSeconds);
        state.setEndTime(fadeOutSeconds);
        state.setVolume(volumeFactor);
        state.setSpeed(speedFactor);
        // Example: a 60000 ms file with selection 10000 to 25000 keeps 0 to 10000 here and 25000
        // to 60000 below; a selection starting at 0 leaves nothing before it.
        if (startPosition > 0) {
            segments.add(state);
        }

        Mp3Info remainingInfo = new Mp3Info(currentAudio);
        remainingInfo.setPath(sourcePath);
        PlaybackState remainingState = new PlaybackState(remainingInfo);
        remainingState.setOffset(totalDuration);
        remainingState.setDuration(currentAudio.getDuration());
        remainingState.setStartTime(fadeInSeconds);
        remainingState.setEndTime(fadeOutSeconds);
        remainingState.setVolume(volumeFactor);
        remainingState.setSpeed(speedFactor);
        // A selection ending at the file end leaves nothing after it.
        if (totalDuration < currentAudio.getDuration()) {
            segments.add(remainingState);
        }

        // Starts the chain at index 0; each index is cut only after the previous one reports
        // success.
        cutAudio(0, isPlay);

    }

    private void deleteTempFile() {
        // Removes the silence track and blanks each segment path so a later merge does not treat
        // old output as current.
        FileUtils.deleteIfExists(tempFilePath);
        for (PlaybackState segment : segments) {
            if (!TextUtils.isEmpty(segment.getPath())) {
                segment.setPath("");
            }
        }
    }

    private void cutAudio(int position, final boolean isPlay) {
        Log.d(TAG, "cutAudio 开始截取 position" + position + ";isPlay=" + isPlay);
        // Nothing to cut if prepareSegments has not run yet.
        if (segments == null) return;
        // Past the last index all cuts are done, so the merge begins.
        if (position >= segments.size()) {
            Log.d(TAG, "截取结束 开始拼接");
            mergeSegments(isPlay);
            return;
        }
        final PlaybackState state = segments.get(position);
        long duration = state.getRemaining();
        // A segment with nothing left, or one whose remaining length equals the whole file, is not
        // cut and keeps no path of its own.
        if (duration <= 0 || duration == state.getInfo().getDuration()) {
            cutAudio(position + 1, isPlay);
            return;
        }

        // Timestamp plus index keeps the two segment files of one run apart.
        state.setPath(StoragePaths.getTmpPath() + DateUtils.formatNowCompact() + position + ".mp3");
        // Segment length in whole seconds, truncated, e.g. offset 25000 and end 60000 gives 35.
        int current = (int) ((state.getDuration() - state.getOffset()) / 1000);
        // The callback needs a final copy of the index to continue the chain.
        final int finalPosition = position;
        MediaTasks.cutAudioWithVolumeAndSpeed(state.getInfo().getPath(), state.getPath(),
                state.getVolume(),
                state.getSpeed(),
                (int) state.getStartTime(),
                current,
                (int) state.getEndTime(),
                (int) state.getOffset(),
                (int) state.getDuration(), new MediaTasks.TaskCallback() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onResult(int returnCode, String executeOutput) {
                        Log.d(TAG, "cutAudio returnCode=" + returnCode + "executeOutput=" + executeOutput);
                        if (returnCode == 0) {
                            // Recursion through the callback keeps cuts strictly one after
                            // another.
                            cutAudio(finalPosition + 1, isPlay);
                        } else if (returnCode == 255) {
                            processed = false;
                            dismissLoading();
                        } else {
                            processed = false;
                            showWarningToast("操作失败，文件不支持或已损坏");
                            dismissLoading();
                        }
                    }
                });
    }

    private void mergeSegments(final boolean isPlay) {
        // Reset on each merge, since the field outlives a single run.
        mergeDuration = 0;
        for (PlaybackState current : segments) {
            // A cut segment adds its remaining length; an uncut one adds the whole source duration
            // if the source has a path.
            if (!TextUtils.isEmpty(current.getPath())) {
                mergeDuration += current.getRemaining();
            } else {
                if (!StringUtils.isEmpty(current.getInfo().getPath())) {
                    mergeDuration += current.getInfo().getDuration();
                }
            }
        }

        tempFilePath = StoragePaths.getTmpPath() + "black_audio." + outputFormat;
        // Deleting first keeps an old silence file from standing in for the new one.
        FileUtils.deleteIfExists(tempFilePath);

        // Seconds from milliseconds, e.g. 45000 ms gives 45.0; MergeAudiosCallback continues once
        // the silence is written.
        MediaTasks.generateSilence((mergeDuration * 1f) / 1000, tempFilePath, new MergeAudiosCallback(this, isPlay));
    }

    private void applyEffects(final boolean isPlay) {
        // Selected length in whole seconds, e.g. 10000 to 25000 ms gives 15.
        int duration = (totalDuration - startPosition) / 1000;
        MediaTasks.cutAudioWithVolumeAndSpeed(sourcePath, outputPath,
                volumeFactor,
                speedFactor,
                fadeInSeconds,
                duration,
                fadeOutSeconds,
                startPosition,
                totalDuration, new MediaTasks.TaskCallback() {

                    @Override
                    public void onProgress(int progress) {
                        CommonHelper.logDebug("progress", progress, TAG);
                        showLoading("处理中" + progress);
                    }

                    @Override
                    public void onResult(int returnCode, String executeOutput) {
                        AnalyticsHelper.trackEventWithLabel(AudioCutActivity2.this, "HuaWeiErr", TAG + "cmdResult returnCode: " + returnCode);
                        if (returnCode == 0) {
                            // On success the render is moved to the same path with its extension
                            // removed, and that path becomes outputPath for playing and saving.
                            FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                            outputPath = FileUtils.removeExtension(outputPath);
                            durationText.setText(MediaUtil.formatMinutesSeconds(MediaUtil.getAudioDuration(outputPath)));
                            if (isPlay) {
                                playerManager.playPath(outputPath);
                            } else {
                                // Only a save, not a preview, counts toward usageCount.
                                usageCount++;
                                SpUtils.put(AudioCutActivity2.this, TAG, usageCount);
                                switchToWorkAudio();
                            }
                            processed = true;
                        } else if (returnCode == 255) {//取消
                            processed = false;
                        } else {
                            processed = false;
                            showWarningToast("操作失败，文件不支持或已损坏");
                        }
                        // Loading is dismissed and a converted WAV deleted whatever the return
                        // code.
                        dismissLoading();
                        if (sourceConverted) {
                            FileUtils.deleteIfExists(sourcePath);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Result code 1000 marks a newly chosen audio; then the title, labels and name follow
            // it.
            if (resultCode == 1000) {
                currentAudio = (Mp3Info) data.getBundleExtra("audio_bundle").getParcelableArrayList("audios").get(0);
                setPageTitle(currentAudio.getName() + "_音频剪辑");
                durationText.setText(MediaUtil.formatMinutesSeconds(currentAudio.getDuration()));
                double duration = currentAudio.getDuration() / 1000.0;
                String formatDouble = new DecimalFormat("##0.0").format(duration);
                resultText.setText("选中时间为：" + formatDouble + "秒");
                mediaName = FileUtils.removeExtension(currentAudio.getFileName());
            }
            // The waveform and selection end are reset to the current audio's full length whenever
            // any data comes back.
            cutView.setTotalDur(currentAudio.getDuration());
            totalDuration = (int) currentAudio.getDuration();
        }
    }

    @Override
    public void togglePlayback() {

        // Preview plays the original file with the live volume and speed, not the last render.
        if (playerManager.isPlayerPlaying()) {
            playerManager.pause();
            if (super.playButton != null) {
                super.playButton.setImageResource(R.mipmap.cover_play);
            }
        } else {

            // playButton is assigned before the first play, so the pause branch can update it later.
            super.playButton = playButton;
            if (currentAudio != null) {
                playerManager.playPath(currentAudio.getPath());
                playerManager.setVolume(volumeFactor / 2f);
                playerManager.setPlaybackSpeed(speedFactor);
            }
        }
        // The base class updates these widgets during playback, so they are handed over on every
        // toggle.
        seekBar = cropSeekBar;
        super.positionText = positionText;
        super.playButton = playButton;
        super.durationText = durationText;

    }

    @Override
    public void checkPlayPermission(boolean isPlay) {
        super.checkPlayPermission(isPlay);
        AnalyticsHelper.trackEventWithLabel(this, "HuaWeiErr", TAG + "saveWork start: ");
        // canUse is read after the base call returns; when it is false nothing is rendered.
        if (!canUse) return;

        // A render needs a chosen audio with a path.
        if (currentAudio == null || StringUtils.isEmpty(currentAudio.getPath())) {
            showWarningToast("请选择背景音频文件！");
            return;
        }
        // A still-valid render is reused as is; every setting change above clears processed.
        if (processed) {
            if (isPlay) {
                playerManager.playPath(outputPath);
            } else {
                SpUtils.put(this, TAG, ++usageCount);
                switchToWorkAudio();
            }
            return;
        }

        showLoading("处理中...");
        // A timestamp name keeps each render from overwriting an earlier one.
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat(CommonHelper.newBuilderFromString(".").append(outputFormat).toString());
        mediaItem.setAction(3);

        outputPath = CommonHelper.appendFormat(mediaItem, CommonHelper.setPathAndNewBuilder(mediaItem).append(StoragePaths.getTmpPath()).append(mediaItem.getName()));
        showLoading("处理中...");
        //检测是否需要转类型文件
        sourcePath = currentAudio.getPath();
        sourceConverted = false;
        // Raw PCM is written into a temporary WAV first, and sourcePath then points at that copy.
        if (FileUtils.getExtension(sourcePath).contains("pcm")) {
            sourcePath = CommonHelper.appendTmpFilePath(new StringBuilder(), ".wav");
            AudioResampler.convertPcmToWav(currentAudio.getPath(), sourcePath, 16000, 1, 16);
            sourceConverted = true;
        }
        // Mode 0 renders the selection in one pass; any other mode cuts and merges the parts
        // around it.
        if (cropMode == 0) {
            applyEffects(isPlay);
        } else {
            prepareSegments(isPlay);
        }

    }

}
