/*
 * Lets the user pick one audio file, set fade-in and fade-out lengths in whole seconds, then
 * render a faded copy and either preview it or confirm it. The audio arrives either through the
 * launch intent or from the picker's result, and both paths fill the info views and
 * durationSeconds, which caps both fade lengths. Any change of audio or fade length clears the
 * inherited processed flag, so the next play or confirm goes through checkPlayPermission, which
 * builds a timestamped output path and runs MediaTasks.fadeAudio, converting PCM input to WAV
 * first. Once processed is true, later plays and confirms reuse outputPath without rendering
 * again.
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

import app.util.CommonHelper;
import app.config2.StoragePaths;
import app.util2.DateUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.StringUtils;
import app.util2.audio.AudioResampler;
import app.media.ffmpeg.MediaTasks;

import java.util.ArrayList;

/**
 * 音频淡入淡出
 *
 */
public class AudioFifoActivity extends AudioBaseActivity implements View.OnClickListener {
    /**
     * TAG also serves as the SharedPreferences key for usageCount, so renaming the class resets the
     * stored count.
     */
    private static final String TAG = AudioFifoActivity.class.getSimpleName();

    /**
     * 音频信息
     */
    @BindView(R.id.cover_img)
    public ImageView mAnchorIv;
    @BindView(R.id.tv_title)
    public TextView mAudioTitle;
    @BindView(R.id.tv_artist)
    public TextView mArtistTv;
    @BindView(R.id.tv_duration)
    public TextView mDurationTv;
    private TextView durationText;
    private TextView positionText;
    private TextView volumeText;
    private ImageView playButton;
    private SeekBar seekBar;

    private TextView fiText;
    private TextView foText;
    /**
     * Fade lengths in seconds, both starting at 3; the click handler keeps each between 0 and
     * durationSeconds.
     */
    private int fiSeconds = 3;
    private int foSeconds = 3;
    /**
     * Length of the chosen audio in whole seconds, 0 until audio is loaded; it caps both fade
     * lengths and gives the fade-out start.
     */
    private int durationSeconds = 0;
    /**
     * Path handed to fadeAudio: the audio's own path, or a temporary WAV when the source is PCM,
     * in which case isTempInput is true and the file is deleted once the task reports back.
     */
    private String inputPath;
    private boolean isTempInput;

    /**
     * Starts this screen with request code 1000 and no preselected audio, so the user must pick
     * one with the add button.
     */
    public static void launchForResult(Activity activity) {
        CommonHelper.startActivityForResultWith(activity, AudioFifoActivity.class, 1000);
    }

    /**
     * Packs the list under "audios" inside the "audio_bundle" extra, the same keys onCreate reads
     * back; only the first entry is used.
     */
    public static void launchWithAudios(Activity activity, ArrayList<Mp3Info> mp3Infos) {
        Intent intent = new Intent(activity, AudioFifoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("audios", mp3Infos);
        intent.putExtra("audio_bundle", bundle);
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_fifo);
        setPageTitle(getString(R.string.title_audio_fifo));
        setupStatusBar(findViewById(R.id.head_layout), true);

        ButterKnife.bind(this);

        initViews();


        fiText = (TextView) findViewById(R.id.fi_tv);
        foText = (TextView) findViewById(R.id.fo_tv);
        findViewById(R.id.fi_add).setOnClickListener(clickListener);
        findViewById(R.id.fi_sub).setOnClickListener(clickListener);
        findViewById(R.id.fo_add).setOnClickListener(clickListener);
        findViewById(R.id.fo_sub).setOnClickListener(clickListener);
        findViewById(R.id.add_audio).setOnClickListener(clickListener);
        findViewById(R.id.change_audio).setOnClickListener(clickListener);
        positionText = (TextView) findViewById(R.id.tv_position1);
        volumeText = (TextView) findViewById(R.id.volume_tv);
        playButton = (ImageView) findViewById(R.id.play_btn);
        seekBar = (SeekBar) findViewById(R.id.seekbar1);
        durationText = (TextView) findViewById(R.id.tv_duration1);
        findViewById(R.id.confirm).setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);

        // Restores the persisted usage count, stored under TAG with a default of 0; it is
        // incremented and saved again on each confirm.
        usageCount = (Integer) SpUtils.get(AudioFifoActivity.this, TAG, 0);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Progress is a percentage, so the new position is that share of the track length:
                // progress 50 on a 200000 ms track seeks to 50 * 200000 / 100 = 100000 ms.
                // Multiplying before dividing keeps small percentages from rounding to 0.
                playerManager.seekTo(bar.getProgress() * playerManager.getDuration() / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });

        /**
         * 处理启动时传入的音频
         */
        if (null != getIntent().getBundleExtra("audio_bundle")) {
            ArrayList<Mp3Info> audioInfos = getIntent().getBundleExtra("audio_bundle").getParcelableArrayList("audios");
            // Only the first audio is taken; an empty list makes get(0) throw.
            currentAudio = audioInfos.get(0);
            mAudioTitle.setText(currentAudio.getDisplayName());
            mArtistTv.setText(CommonHelper.newBuilderFromString("作者：").append(currentAudio.getArtist()).toString());
            mDurationTv.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(currentAudio.getDuration())).toString());
            CommonHelper.setTrackDuration(currentAudio, durationText);
            mAnchorIv.setImageResource(R.mipmap.cover_default);
            // The duration is cast to int first and then divided by 1000, so the milliseconds are
            // truncated to whole seconds, e.g. 185400 ms gives 185.
            durationSeconds = (int) currentAudio.getDuration() / 1000;
            findViewById(R.id.add_audio).setVisibility(View.GONE);
            findViewById(R.id.audio_info).setVisibility(View.VISIBLE);
            mediaName = FileUtils.removeExtension(currentAudio.getDisplayName());
        }

    }

    /**
     * Assigned as a field initializer, so it already exists when onCreate registers it on the
     * buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_audio:
                case R.id.change_audio:
                    // A new audio makes any earlier output stale, so the next play or confirm
                    // renders again.
                    processed = false;
                    AudioSelectActivity.startForActionResult(AudioFifoActivity.this, -1);
                    break;
                case R.id.confirm:
                    // Passing false means a finished render is confirmed and counted rather than
                    // played.
                    checkPlayPermission(false);
                    break;
                case R.id.fi_add:
                    fiSeconds++;
                    // Clamping to durationSeconds means that with no audio loaded (durationSeconds
                    // 0) a press on 3 gives 4 and then 0.
                    if (fiSeconds > durationSeconds) {
                        fiSeconds = durationSeconds;
                    }
                    fiText.setText(fiSeconds + "秒");
                    // Every change of fade length clears processed so the stored output is not
                    // reused with old settings.
                    processed = false;
                    break;
                case R.id.fi_sub:
                    fiSeconds--;
                    if (fiSeconds < 0) {
                        fiSeconds = 0;
                    }
                    fiText.setText(fiSeconds + "秒");
                    processed = false;

                    break;
                case R.id.fo_add:
                    foSeconds++;
                    if (foSeconds > durationSeconds) {
                        foSeconds = durationSeconds;
                    }
                    foText.setText(foSeconds + "秒");
                    processed = false;
                    break;
                case R.id.fo_sub:
                    foSeconds--;
                    if (foSeconds < 0) {
                        foSeconds = 0;
                    }
                    foText.setText(foSeconds + "秒");
                    processed = false;
                    break;
                case R.id.play_btn:

                    // Hands these views to the same-named superclass fields, which the fields of
                    // this class hide, so code that reads them through the superclass sees the
                    // views of this layout.
                    AudioFifoActivity.super.playButton = playButton;
                    AudioFifoActivity.super.seekBar = seekBar;
                    AudioFifoActivity.super.positionText = positionText;

                    if (playerManager.isPlayerPlaying()) {
                        playerManager.pause();
                        AudioFifoActivity.super.playButton.setImageResource(R.mipmap.cover_play);
                    } else {
                        // Passing true means playback of the processed output, rendering it first
                        // if needed.
                        checkPlayPermission(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            // Only result code 1000 replaces the current audio and its info views.
            if (resultCode == 1000) {
                ArrayList<Mp3Info> audioInfos = data.getBundleExtra("audio_bundle").<Mp3Info>getParcelableArrayList("audios");
                currentAudio = audioInfos.get(0);
                mAudioTitle.setText(FileUtils.getFileName(currentAudio.getUrl()));
                mArtistTv.setText(CommonHelper.newBuilderFromString("作者：").append(currentAudio.getArtist()).toString());
                mDurationTv.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(currentAudio.getDuration())).toString());
                CommonHelper.setTrackDuration(currentAudio, durationText);
                mAnchorIv.setImageResource(R.mipmap.cover_default);
                mediaName = FileUtils.removeExtension(currentAudio.getDisplayName());
            }
            // Runs for any result that carries data, recomputing the duration from whatever
            // currentAudio now holds and swapping the add button for the info panel.
            durationSeconds = (int) currentAudio.getDuration() / 1000;
            findViewById(R.id.add_audio).setVisibility(View.GONE);
            findViewById(R.id.audio_info).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void checkPlayPermission(boolean direct) {
        super.checkPlayPermission(direct);
        // Does nothing unless canUse is true after the base check.
        if (canUse) {
            // A missing audio or an empty path falls through to the "select an audio" warning.
            if (null != currentAudio && !StringUtils.isEmpty(currentAudio.getPath())) {
                if (processed) {
                    if (direct) {
                        // The output is already rendered for the current settings, so it is played
                        // as is.
                        playerManager.playPath(outputPath);
                    } else {
                        // The count is incremented before saving, so the stored value includes
                        // this confirm.
                        SpUtils.put(AudioFifoActivity.this, TAG, ++usageCount);
                        switchToWorkAudio();
                    }
                } else {
                    showLoading("处理中...");
                    // 生成缓存路径
                    mediaItem.setName(DateUtils.formatNowCompact());
                    mediaItem.setFormat(".mp3");
                    mediaItem.setAction(5);
                    // 设置存储路径
                    StringBuilder builder = CommonHelper.setPathAndNewBuilder(mediaItem).append(StoragePaths.getTmpPath()).append(mediaItem.getName());
                    // outputPath is built from the tmp path, the timestamp name and the format set
                    // on mediaItem.
                    outputPath = CommonHelper.appendFormat(mediaItem, builder);
                    isTempInput = false;
                    // 如果音频格式是pcm，这里需要先转成wav
                    if (FileUtils.getExtension(inputPath = currentAudio.getPath()).contains("pcm")) {
                        // 生成临时地址
                        inputPath = CommonHelper.appendTmpFilePath(new StringBuilder(), ".wav");
                        // 16000采样率、单通道、16位精度
                        AudioResampler.pcmToWav(currentAudio.getPath(), inputPath, 16000, 1, 16);
                        isTempInput = true;
                    }

                    showLoading("处理中...");
                    // Arguments are fade-in seconds, the second the fade-out starts at, then
                    // fade-out seconds.
                    MediaTasks.fadeAudio(inputPath, outputPath, fiSeconds, durationSeconds - foSeconds, foSeconds, new MediaTasks.TaskCallback() {
                        @Override
                        public void onResult(int result, String msg) {
                            // Result 0 is the only success path; only there does processed become
                            // true.
                            if (result == 0) {
                                // The rendered file is moved to its path with the extension
                                // stripped, and outputPath is updated to match so playback and
                                // later reuse point at the moved file.
                                FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                                outputPath = FileUtils.removeExtension(outputPath);
                                if (direct) {
                                    playerManager.playPath(outputPath);
                                } else {
                                    SpUtils.put(AudioFifoActivity.this, TAG, ++usageCount);
                                    switchToWorkAudio();
                                }
                                processed = true;
                            } else {
                                // Result 255 resets processed without a warning toast; any other
                                // nonzero result also resets it but shows the failure toast.
                                if (result == 255) {
                                    processed = false;
                                } else {
                                    processed = false;
                                    showWarningToast("操作失败，文件不支持或已损坏");
                                }
                            }
                            // Loading is dismissed on success and failure alike.
                            dismissLoading();
                            // The temporary WAV is deleted after the task reports, whether it
                            // succeeded or not; the user's own file is never touched because
                            // isTempInput is true only for the conversion.
                            if (isTempInput) {
                                FileUtils.deleteIfExists(inputPath);
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                    });
                }
            } else {
                showWarningToast("请选择音频文件！");
            }
        }

    }

}
