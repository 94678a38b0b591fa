/*
 * Screen for trimming one audio file to a user-chosen range and either previewing or saving the
 * trimmed copy. An audio comes from the launching intent or from the picker, and updateAudioInfo
 * loads its name and duration. The range bar turns two percentages into cutStart and cutEnd, and
 * cutCurrentAudio passes them to MediaTasks.cutAudio. The processed flag and outputPath are shared
 * by the range listener, the audio loaders and the cut callback: once a cut succeeds, a later save
 * reuses outputPath until the range or audio changes. Playback and a rotating cover animation
 * start and stop together.
 */
package com.mg.gsd.ui.main.audio;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.mg.gsd.R;
import com.mg.gsd.ui.main.AudioBaseActivity;
import com.mg.gsd.ui.main.AudioSelectActivity;
import com.mg.gsd.ui.main.AudioTrackActivity;
import com.my.mylib.player.bean.Mp3Info;

import app.util.CommonHelper;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.StringUtils;
import app.util2.DateUtils;
import app.util2.audio.AudioResampler;
import app.media.ffmpeg.MediaTasks;
import app.config2.StoragePaths;
import app.file.util.AnalyticsHelper;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioCutActivity extends AudioBaseActivity implements View.OnClickListener {


    /**
     * Also the key for the stored usage count and a prefix for analytics labels.
     */
    private static final String TAG = AudioCutActivity.class.getSimpleName();
    @BindView(R.id.tv_audio_name)
    public TextView mAudioNameTv;


    @BindView(R.id.tv_audio_type)
    public TextView tvAudioType;

    @BindView(R.id.play_btn)
    public ImageView mPlayImg;

    @BindView(R.id.tv_position)
    public TextView mCurrentTimeTv;
    @BindView(R.id.tv_duration)
    public TextView mEndTimeTv;
    @BindView(R.id.seekbar)
    public SeekBar mSeekBar;
    @BindView(R.id.iv_audio)
    public ImageView ivAudio;

    @BindView(R.id.tv_video_cut_time)
    public TextView mVideoCutTimeTv;
    @BindView(R.id.rsb_video_cut)
    public RangeSeekBar mVideoCutSeekBar;
    @BindView(R.id.m_choose_ll)
    public LinearLayout mChooseLl;
    @BindView(R.id.m_change_tv)
    public TextView mChangeTv;

    /**
     * Length of the current audio as returned by getDuration, truncated to int; the range bar's
     * percentages are scaled by it.
     */
    private int audioDuration;

    private boolean pendingSave;
    private String sourcePath;
    private String audioPath;
    private boolean needsConversion;

    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;

    /**
     * Cut bounds in the same units as audioDuration; both stay 0 until the range bar first reports
     * a change.
     */
    private int cutStart = 0;
    private int cutEnd = 0;

    /**
     * Spins ivAudio while audio plays; togglePlayback and onPlayerStop pause and resume it.
     */
    private ObjectAnimator rotationAnimator;

    public List<Mp3Info> audioList = new ArrayList<>();

    /**
     * Extension given to the cut output before the callback strips it.
     */
    private String outputFormat = "mp3";

    private int retryCount = 0;
    private int progressValue = 0;


    /**
     * Opens the picker only once the all-files storage permission is held; otherwise it starts the
     * permission screen and returns, so the user must choose again afterwards.
     */
    private void requestStoragePermission() {
        if (!PermissionUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> description = CommonHelper.singletonList( "读写权限用于读取本地文件");
            ArrayList<String>  permissionList = new ArrayList<>();
            permissionList.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            AppHelper.startPermissionActivity(this, description, permissionList);
            return;
        }
        AudioSelectActivity.startForActionResult(this, -1);
    }
    /**
     * Runs the inherited permission check first, because canUse is read straight after it and the
     * method stops if it is false.
     */
    private void saveCutAudio(boolean isPlay) {
        super.checkPlayPermission(isPlay);

        AnalyticsHelper.trackEventWithLabel(this, "HuaWeiErr", TAG + "saveWork start: ");
        if (!canUse) return;
        if (currentAudio == null || StringUtils.isEmpty(currentAudio.getPath())) {
            showWarningToast("请选择背景音频文件！");
            return;
        }

        // Rejects an empty or inverted range, for example when both handles sit on the same
        // percentage.
        if (cutEnd - cutStart < 1) {
            showWarningToast("裁剪时长不能为0！");
            return;
        }

        // A cut made for the current range and audio is reused instead of cutting again.
        if (processed) {
            if (isPlay) {
                playerManager.playPath(outputPath);
            } else {
                // The count is written back under TAG so it is still there when the screen is next
                // created.
                usageCount += 1;
                SpUtils.putInt(this, TAG, usageCount);
                switchToWorkAudio();
            }
            return;
        }

        cutCurrentAudio(isPlay);
    }

    /**
     * The output name is a timestamp with outputFormat as its extension, placed under the
     * temporary storage path; outputPath is reassigned to the final file when the cut succeeds.
     */
    private void cutCurrentAudio(boolean isPlay) {

                showLoading("处理中...");
                mediaItem.setName(DateUtils.formatNowCompact());
                // Gives ".mp3" with the default outputFormat.
                mediaItem.setFormat(CommonHelper.newBuilderFromString(".").append(outputFormat).toString());
                mediaItem.setAction(3);
                mediaItem.setType(2);
                outputPath = CommonHelper.appendFormat(mediaItem,
                     CommonHelper.setPathAndNewBuilder(mediaItem).append(StoragePaths.getTmpPath()).append(mediaItem.getName()));

                showLoading("处理中...");
                // 如果是pcm文件，先转化成wav格式
                String extension =  FileUtils.getExtension(currentAudio.getPath());
                sourcePath = currentAudio.getPath();
                needsConversion = false;
                // sourcePath and needsConversion are fields so the asynchronous callback can find
                // and delete the converted copy.
                if (extension.contains("pcm")) {
                    sourcePath = CommonHelper.appendTmpFilePath(new StringBuilder(), ".wav");
                    AudioResampler.resample(currentAudio.getPath(), sourcePath, 16000, 1, 16);
                    needsConversion = true;
                }


                MediaTasks.cutAudio(sourcePath, outputPath,
                        cutStart, cutEnd,
                        new MediaTasks.TaskCallback() {
                            @Override
                            public void onProgress(int progress) {
                                CommonHelper.logDebug("progress", progress, TAG);
                                showLoading("处理中" + progress);
                            }

                            @Override
                            public void onResult(int returnCode, String logs) {
                                AnalyticsHelper.trackEventWithLabel(AudioCutActivity.this, "HuaWeiErr", TAG + "cmdResult returnCode: " + returnCode);
                                // On success the file is moved to the same path without its
                                // extension, and outputPath follows it so later previews and saves
                                // use the moved file.
                                if (returnCode == 0) {
                                    mediaItem.setDuration(cutEnd - cutStart);
                                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                                    outputPath = FileUtils.removeExtension(outputPath);
                                    if (isPlay) {
                                        playerManager.playPath(outputPath);
                                    } else {
                                        usageCount += 1;
                                        SpUtils.putInt(AudioCutActivity.this, TAG, usageCount);
                                        switchToWorkAudio();
                                    }
                                    // Set only after a zero return code, so any failure makes the
                                    // next save cut again.
                                    processed = true;
                                } else if (returnCode == 255) {
                                    processed = false;
                                } else {
                                    processed = false;
                                    showWarningToast("操作失败，文件不支持或已损坏");
                                }
                                dismissLoading();

                                // 删除由pcm转换出的临时wav文件
                                if (needsConversion) {
                                    FileUtils.deleteIfExists(sourcePath);
                                }
                            }
                        });

    }

    /**
     * Loading new audio clears processed, so a cut from the previous file is never reused.
     */
    private void updateAudioInfo() {
        audioPath = currentAudio.getPath();
        CommonHelper.setTrackDuration(currentAudio, mEndTimeTv);
        mAudioNameTv.setText(currentAudio.getName());
        audioDuration = (int) currentAudio.getDuration();
        processed = false;
    }

    private void reloadAudio() {
        audioPath = currentAudio.getPath();
        updateAudioInfo();
    }


    /**
     * Sends the list under "audios" inside a bundle stored as "audio_bundle", with request code
     * 1000.
     */
    public static void startTrackActivity(Activity activity, ArrayList<Mp3Info> audios) {
        Intent intent = new Intent(activity, AudioTrackActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("audios", audios);
        intent.putExtra("audio_bundle", bundle);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Toggles player and animation together; the animator resumes if it has run before so the
     * cover keeps its angle instead of jumping back to zero.
     */
    @Override
    public void togglePlayback() {
        if (playerManager.isPlayerPlaying()) {
            playerManager.pause();
            rotationAnimator.pause();
            if (playButton != null) playButton.setImageResource(R.mipmap.img_play_white);
        } else {
            if (rotationAnimator.isStarted()) {
                rotationAnimator.resume();
            } else {
                rotationAnimator.start();
            }
            playButton = mPlayImg;
            if (currentAudio != null) {
                playerManager.playPath(currentAudio.getPath());
                // leftVolume goes to setVolume and rightVolume to setPlaybackSpeed, both 1.0 by
                // default.
                playerManager.setVolume(leftVolume);
                playerManager.setPlaybackSpeed(rightVolume);
            }

        }
        // Points the inherited view fields at this screen's widgets on every toggle.
        seekBar = mSeekBar;
        positionText = mCurrentTimeTv;
        playButton = mPlayImg;
        durationText = mEndTimeTv;
    }

    @Override
    public void onPlayerStop() {
        super.onPlayerStop();
        // playButton is null until the first toggle, so nothing is reset before playback has been
        // started here.
        if (playButton != null) {
            playButton.setImageResource(playIconRes);
            rotationAnimator.pause();
        }
    }

    /**
     * Branches on resultCode, not requestCode: 1000 carries the chosen audio list and only its
     * first entry is used; 0, the value of Activity.RESULT_CANCELED, closes this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1000) {
            if (data != null) {
                currentAudio = (Mp3Info) data.getBundleExtra("audio_bundle").getParcelableArrayList("audios").get(0);
                updateAudioInfo();
            } else {
                showWarningToast("未获取到数据");
            }

        } else if (resultCode == 0) {
            finish();
        }
    }

    @Override
    @OnClick({R.id.back, R.id.m_choose_ll, R.id.m_change_tv, R.id.play_btn})
    public void onClick(View view) {
        // Clicks arrive through the debouncing listeners set by the binding class.
        switch (view.getId()) {
            case R.id.play_btn:
                togglePlayback();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.m_choose_ll:
                requestStoragePermission();
                break;
            case R.id.m_change_tv:
                saveCutAudio(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_cut);
        // The count stored under TAG, 0 on first use, is raised after each save.
        usageCount = SpUtils.getInt(this, TAG, 0);
        // Must follow setContentView so the bound ids exist in the layout.
        ButterKnife.bind(this);
        setPageTitle(getString(R.string.title_audio_cut));
        setupStatusBar(findViewById(R.id.head_layout), true);
        currentAudio = getIntent().getParcelableExtra("audio");
        // With no audio in the intent the picker opens at once; otherwise the passed audio is
        // shown.
        if (currentAudio == null) {
            requestStoragePermission();
        } else {
            updateAudioInfo();
        }

        // One full turn every 6000 ms at constant speed, repeating without end and restarting from
        // 0 degrees.
        rotationAnimator = ObjectAnimator.ofFloat(ivAudio, "rotation", 0f, 360f);
        //---持续时间---
        rotationAnimator.setDuration(6000);
        //---是否重复---
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);

        rotationAnimator.setInterpolator(new LinearInterpolator());
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    //seekBar.getProgress()为当前的进度
                    //seekBar.getMax()拖拽条的长度
                    long targetPosition = seekBar.getProgress() * currentAudio.getDuration() / seekBar.getMax();
                    playerManager.seekTo((int) targetPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Both handles report percentages of the whole audio, not times.
        mVideoCutSeekBar.setRange(0, 100);
        mVideoCutSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // With audioDuration 200000, left 25 and right 75, cutTime is 100000, cutStart
                // 50000 and cutEnd 150000.
                int cutTime = (int) ((rightValue - leftValue) * audioDuration / 100);
                mVideoCutTimeTv.setText(CommonHelper.newBuilderFromString("截取时间为: ").append(MediaUtil.formatMinutesSeconds(cutTime)).toString());
                cutStart = (int) (audioDuration * leftValue / 100);
                cutEnd = (int) (audioDuration * rightValue / 100);
                // Any range change invalidates a previous cut so the next save cuts again.
                processed = false;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        initViews();

    }

    @Override
    public void onDestroy() {
        try {
            // Cancelled before super.onDestroy so the animator does not keep updating ivAudio once
            // the screen is gone.
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }
}
