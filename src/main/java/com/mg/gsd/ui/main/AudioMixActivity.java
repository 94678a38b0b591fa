/*
 * Lets the user pick a background track and an ft track, set each one's volume and delay with seek
 * bars, and mix them into one MP3 that can be previewed or exported. Track choices arrive through
 * onActivityResult from the selection screen; the ft slot can also be filled from the launching
 * intent, which onCreate reads. checkPlayPermission drives the mix: it converts PCM inputs to
 * temporary WAV files and hands both paths, the volumes and the delays to MediaTasks. Its callback
 * renames the output, plays or exports it, and deletes the temporary files. The inherited
 * processed flag caches a finished mix, and every selection or seek-bar change clears it so the
 * next play or export rebuilds.
 */
package com.mg.gsd.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.config2.StoragePaths;
import app.media.ffmpeg.MediaTasks;
import app.util.CommonHelper;
import app.util2.DateUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.StringUtils;
import app.util2.audio.AudioResampler;

import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;
import com.my.mylib.player.view.RoundImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Screen state is split into a bg slot and an ft slot, each with its own path, labels, volume and
 * delay; player, loading, output path and usage-count state come from AudioBaseActivity.
 */
public class AudioMixActivity extends AudioBaseActivity {
    private static final String TAG = AudioMixActivity.class.getSimpleName();
    private String bgPath;
    private String ftPath;
    private TextView ftTitleView;
    private TextView ftArtistView;
    private TextView ftDurationView;
    private TextView ftVolumeView;
    /**
     * Length of the ft track in milliseconds, taken from its Mp3Info; it sets the length of the
     * mixed output in checkPlayPermission.
     */
    private int ftDurationMs;
    private TextView bgTitleView;
    private TextView bgArtistView;
    private TextView bgDurationView;
    private TextView bgVolumeView;
    private TextView bgDelayView;
    private SeekBar bgSeekBar;
    private SeekBar ftSeekBar;
    private ImageView bgCoverView;
    private ImageView ftAnchorView;
    private SeekBar bgDelaySeekBar;
    private TextView ftDelayView;
    private SeekBar ftDelaySeekBar;
    /**
     * Volumes are kept as strings because they go straight to MediaTasks. These initial values
     * hold until the matching seek bar is first moved, because onCreate sets the bars' progress
     * before attaching their listeners.
     */
    private String bgVolume = "0.5";
    private String ftVolume = "1.5";
    /**
     * Delays in whole seconds, set from the delay seek bars; both pad the output length and
     * bgDelay is also passed in milliseconds.
     */
    private int ftDelay = 5;
    private int bgDelay = 5;
    private RoundImageView ftAnchorRoundImage;
    /**
     * Tells onActivityResult which slot the returned track fills; the add and change buttons set
     * it just before opening the selection screen.
     */
    private boolean isBgSelection = true;
    /**
     * Path actually passed to the mixer: the chosen file itself, or a temporary WAV when the
     * chosen file was PCM.
     */
    private String ftWavPath = "";
    private String bgWavPath;
    /**
     * Mark the WAV paths as temporary conversions so the export callback deletes them and leaves
     * the chosen source files alone.
     */
    private boolean isBgConverted;
    private boolean isFtConverted;
    private Mp3Info bgMp3Info;


    /**
     * These static accessors take the activity explicitly; the seek-bar listeners in onCreate and
     * the export callback read and write the instance fields through them.
     */
    public static String setBgVolume(AudioMixActivity mixActivity, String bgVolume) {
        mixActivity.bgVolume = bgVolume;
        return bgVolume;
    }


    public static TextView getBgVolumeView(AudioMixActivity mixActivity) {
        return mixActivity.bgVolumeView;
    }


    public static int setBgDelay(AudioMixActivity mixActivity, int bgDelay) {
        mixActivity.bgDelay = bgDelay;
        return bgDelay;
    }


    public static TextView getBgDelayView(AudioMixActivity mixActivity) {
        return mixActivity.bgDelayView;
    }


    public static String setFtVolume(AudioMixActivity mixActivity, String ftVolume) {
        mixActivity.ftVolume = ftVolume;
        return ftVolume;
    }


    public static TextView getFtVolumeView(AudioMixActivity mixActivity) {
        return mixActivity.ftVolumeView;
    }

    public static int setFtDelay(AudioMixActivity mixActivity, int ftDelay) {
        mixActivity.ftDelay = ftDelay;
        return ftDelay;
    }

    public static TextView getFtDelayView(AudioMixActivity mixActivity) {
        return mixActivity.ftDelayView;
    }

    public static String getTag() {
        return TAG;
    }

    public static String getFtWavPath(AudioMixActivity mixActivity) {
        return mixActivity.ftWavPath;
    }

    /**
     * 外部启动
     */
    public static void launch(Activity context) {
        CommonHelper.startActivityForResultWith(context, AudioMixActivity.class, 1000);
    }


    /**
     * Passes one track as a Parcelable under "record" inside the "audio_bundle" extra; onCreate
     * reads it into the ft slot.
     */
    public static void launchWithAudio(Activity context, Mp3Info mp3Info) {
        Intent intent = new Intent(context, AudioMixActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("record", mp3Info);
        intent.putExtra("audio_bundle", bundle);
        context.startActivityForResult(intent, 1000);
    }


    /**
     * Passes a list as a Serializable under "audios" inside the same "audio_bundle" extra.
     */
    public static void launchWithAudioList(Activity context, ArrayList<Mp3Info> mp3Infos) {
        Intent intent = new Intent(context, AudioMixActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("audios", mp3Infos);
        intent.putExtra("audio_bundle", bundle);
        context.startActivityForResult(intent, 1000);
    }

    /**
     * 导出音频
     */
    @Override
    public void checkPlayPermission(final boolean isPlay) {
        // The base call sets canUse; when it is false nothing is mixed or played.
        super.checkPlayPermission(isPlay);
        if (!canUse) {
            return;
        }
        // Both slots must hold a path before any mixing starts; each missing one gets its own
        // warning toast.
        if (bgPath == null || StringUtils.isEmpty(bgPath)) {
            showWarningToast("请选择背景音频文件！");
            return;
        }
        if (ftPath == null || StringUtils.isEmpty(ftPath)) {
            showWarningToast("请选择原音频文件！");
            return;
        }
        // A mix built with the current settings is reused: it is played, or the export is counted
        // in shared preferences under TAG and handed on through switchToWorkAudio.
        if (processed) {
            if (isPlay) {
                playerManager.playPath(outputPath);
            } else {
                usageCount++;
                SpUtils.putInt(this, TAG, usageCount);
                switchToWorkAudio();
            }
            return;
        }
        showLoading("处理中...");
        // The output name comes from the current time, and the .mp3 format and action 4 are stored
        // on the media item from which the temporary output path is built.
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat(".mp3");
        mediaItem.setAction(4);
        outputPath = CommonHelper.appendFormat(mediaItem, CommonHelper.setPathAndNewBuilder(mediaItem).append(StoragePaths.getTmpPath()).append(mediaItem.getName()));

        // PCM 文件先转为 WAV 再混音
        bgWavPath = bgPath;
        isBgConverted = false;
        // Any extension containing "pcm" is resampled to 16 kHz, mono, 16-bit WAV at a new
        // temporary path before mixing.
        if (FileUtils.getExtension(bgWavPath).contains("pcm")) {
            bgWavPath = CommonHelper.appendTmpFilePath(new StringBuilder(), ".wav");
            AudioResampler.resample(bgPath, bgWavPath, 16000, 1, 16);
            isBgConverted = true;
        }
        ftWavPath = ftPath;
        isFtConverted = false;
        if (FileUtils.getExtension(ftWavPath).contains("pcm")) {
            ftWavPath = CommonHelper.appendTmpFilePath(new StringBuilder(), ".wav");
            AudioResampler.resample(ftPath, ftWavPath, 16000, 1, 16);
            isFtConverted = true;
        }
        showLoading("处理中...");
        // Arguments in order: both input paths, the two volumes, the bg delay in milliseconds, the
        // total output length in seconds, and the output path. Example: a 61500 ms ft track with
        // both delays at 5 gives ceil(61.5) + 5 + 5 = 72 seconds, and a bg delay of 5000 ms.
        MediaTasks.exportVideoWithSize(
                bgWavPath,
                ftWavPath,
                CommonHelper.appendTwoStrings(new StringBuilder(), bgVolume, ""),
                ftVolume,
                bgDelay * 1000,
                (int) (Math.ceil((double) ftDurationMs / 1000) + bgDelay + ftDelay),
                outputPath,
                new MediaTasks.TaskCallback() {
                    // Progress is ignored; the loading dialog stays up until onResult.
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onResult(int resultCode, String errMsg) {
                        // Result 0 is success: the file is renamed to its path without the last
                        // extension and outputPath follows it, so later plays and exports use the
                        // renamed file.
                        if (resultCode == 0) {
                            FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                            outputPath = FileUtils.removeExtension(outputPath);
                            if (isPlay) {
                                playerManager.playPath(outputPath);
                            } else {
                                usageCount++;
                                SpUtils.putInt(AudioMixActivity.this, TAG, usageCount);
                                switchToWorkAudio();
                            }
                            processed = true;
                        } else if (resultCode == 255) {
                            // Code 255 clears processed with no toast, while every other non-zero
                            // code also warns that the file is unsupported or damaged.
                            processed = false;
                        } else {
                            processed = false;
                            showWarningToast("操作失败，文件不支持或已损坏");
                        }
                        // Cleanup runs on every result code, and the WAV files are deleted only
                        // when this run converted them.
                        dismissLoading();
                        if (isBgConverted) {
                            FileUtils.deleteIfExists(bgWavPath);
                        }
                        if (isFtConverted) {
                            FileUtils.deleteIfExists(getFtWavPath(AudioMixActivity.this));
                        }
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // The selection is read only when resultCode is 1000, and only the first entry of the
        // "audios" list is used, so the returned bundle must hold a non-empty list.
        if (resultCode == 1000) {
            Bundle audioBundle = data.getBundleExtra("audio_bundle");
            Mp3Info mp3Info = (Mp3Info) audioBundle.getParcelableArrayList("audios").get(0);
            // isBgSelection routes the track: the bg title goes through getFileName while the ft
            // title is shown as is, and only the ft side records a duration for the mix length.
            if (isBgSelection) {
                bgPath = mp3Info.getPath();
                bgTitleView.setText(FileUtils.getFileName(mp3Info.getTitle()));
                bgArtistView.setText(CommonHelper.newBuilderFromString("作者：").append(mp3Info.getArtist()).toString());
                bgDurationView.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(mp3Info.getDuration())).toString());
                bgCoverView.setImageResource(R.mipmap.cover_default);
                bgMp3Info = mp3Info;
            } else {
                ftPath = mp3Info.getPath();
                ftTitleView.setText(mp3Info.getTitle());
                ftArtistView.setText(CommonHelper.newBuilderFromString("作者：").append(mp3Info.getArtist()).toString());
                ftDurationView.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(mp3Info.getDuration())).toString());
                ftAnchorView.setImageResource(R.mipmap.cover_default);
                ftDurationMs = (int) mp3Info.getDuration();
            }
            // mediaName follows whichever track was picked last, without its extension.
            mediaName = FileUtils.removeExtension(mp3Info.getDisplayName());
        }

        // Runs for any non-null data, even without result 1000, swapping the add button for the
        // info panel of the slot last chosen.
        if (isBgSelection) {
            findViewById(R.id.add_bg_audio).setVisibility(View.GONE);
            findViewById(R.id.bg_info).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.add_ft_audio).setVisibility(View.GONE);
            findViewById(R.id.ft_info).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_bg_audio:
            case R.id.bg_change_audio:
                // Changing either track invalidates a cached mix, and isBgSelection must be set
                // before the selection screen returns its result.
                processed = false;
                isBgSelection = true;
                AudioSelectActivity.startForActionResult(this, -1);
                break;
            case R.id.add_ft_audio:
            case R.id.ft_change_audio:
                processed = false;
                isBgSelection = false;
                AudioSelectActivity.startForActionResult(this, -1);
                break;
            case R.id.back:
                finish();
                break;

            // Export and play both go through checkPlayPermission, which mixes first when needed;
            // play pauses instead when the player is already playing.
            case R.id.export:
                checkPlayPermission(false);
                break;
            case R.id.play:
                if (playerManager.isPlayerPlaying()) {
                    playerManager.pause();
                } else {
                    checkPlayPermission(true);
                }
                break;
            // Tapping the ft cover previews the ft track alone, not the mix; a tap while playing
            // pauses and restores the play icon.
            case R.id.ft_anchor_img:
                if (playerManager.isPlayerPlaying()) {
                    playerManager.pause();
                    playButton.setImageResource(R.mipmap.cover_play);
                } else {
                    // playButton is pointed at this cover before playback starts.
                    playButton = ftAnchorRoundImage;
                    if (ftPath != null) {
                        playerManager.playPath(ftPath);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_mix);
        setPageTitle("加背景音");

        findViewById(R.id.play).setOnClickListener(this);
        findViewById(R.id.export).setOnClickListener(this);
        // Both info panels start hidden until a track is chosen for that slot.
        findViewById(R.id.bg_info).setVisibility(View.GONE);
        findViewById(R.id.ft_info).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.add_bg_audio).setOnClickListener(this);
        findViewById(R.id.add_ft_audio).setOnClickListener(this);
        findViewById(R.id.bg_change_audio).setOnClickListener(this);
        findViewById(R.id.ft_change_audio).setOnClickListener(this);
        initViews();
        bindBackButton();
        setupStatusBar(findViewById(R.id.head_layout), true);

        bgTitleView =  findViewById(R.id.bg_tv_title);
        bgArtistView =  findViewById(R.id.bg_tv_artist);
        bgDurationView =  findViewById(R.id.bg_tv_duration);
        bgVolumeView =  findViewById(R.id.bg_volume_tv);
        bgDelayView =  findViewById(R.id.bg_delay_tv);

        bgCoverView = findViewById(R.id.cover_img);
        ftAnchorView = findViewById(R.id.ft_anchor_img);

        bgSeekBar = findViewById(R.id.bg_seekbar);
        ftAnchorRoundImage = findViewById(R.id.ft_anchor_img);
        // Progress is set before the listener exists, so no callback fires and bgVolume keeps its
        // initial value.
        bgSeekBar.setProgress(30);
        bgSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps piecewise: below 20, vol = progress × 0.045 + 0.1 (0 gives 0.1, 10
                // gives about 0.55); exactly 20 is "1.0"; above 20, vol = progress × 0.1 (25 gives
                // 2.5). The label is rounded to one decimal, but the stored string is the float's
                // own text.
                DecimalFormat decimalFormat = new DecimalFormat("##0.0");
                String volStr;
                if (progress < 20) {
                    float vol = (float) progress * 0.045f + 0.1f;
                    volStr = decimalFormat.format(vol) + "倍";
                    setBgVolume(AudioMixActivity.this, vol + "");
                } else if (progress == 20) {
                    setBgVolume(AudioMixActivity.this, "1.0");
                    volStr = "1倍";
                } else {
                    float vol = (float) progress * 0.1f;
                    volStr = decimalFormat.format(vol) + "倍";
                    setBgVolume(AudioMixActivity.this, vol +"");
                }
                getBgVolumeView(AudioMixActivity.this).setText(volStr);
                processed = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // The usage count is kept in shared preferences under TAG and is incremented on each
        // export.
        usageCount = (Integer) SpUtils.getInt(this, TAG, 0);
        bgDelaySeekBar = findViewById(R.id.bg_delay_seekbar);
        bgDelaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is the delay in seconds, shown with a seconds suffix, and it
                // invalidates any cached mix.
                setBgDelay(AudioMixActivity.this, progress);
                getBgDelayView(AudioMixActivity.this).setText(progress + "秒");
                processed = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ftTitleView = findViewById(R.id.ft_tv_title);
        ftArtistView = findViewById(R.id.ft_tv_artist);
        ftDurationView = findViewById(R.id.ft_tv_duration);
        ftVolumeView = findViewById(R.id.ft_volume_tv);
        ftDelayView = findViewById(R.id.ft_delay_tv);

        findViewById(R.id.ft_anchor_img).setOnClickListener(this);

        ftSeekBar = findViewById(R.id.ft_seekbar);
        // As with the bg bar, this progress is set before the listener, so ftVolume keeps its
        // initial value until the bar moves.
        ftSeekBar.setProgress(30);
        ftSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same piecewise mapping as the bg volume bar, stored in ftVolume.
                DecimalFormat decimalFormat = new DecimalFormat("##0.0");
                String volStr;
                if (progress < 20) {
                    float vol = (float) progress * 0.045f + 0.1f;
                    volStr = decimalFormat.format(vol) + "倍";
                    setFtVolume(AudioMixActivity.this, vol + "");
                } else if (progress == 20) {
                    setFtVolume(AudioMixActivity.this, "1.0");
                    volStr = "1倍";
                } else {
                    float vol = (float) progress * 0.1f;
                    volStr = decimalFormat.format(vol) + "倍";
                    setFtVolume(AudioMixActivity.this, vol +"");
                }
                getFtVolumeView(AudioMixActivity.this).setText(volStr);
                processed = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        ftDelaySeekBar = findViewById(R.id.ft_delay_seekbar);
        ftDelaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is the ft delay in seconds; it only lengthens the mixed output and
                // invalidates any cached mix.
                setFtDelay(AudioMixActivity.this, progress);
                getFtDelayView(AudioMixActivity.this).setText(progress + "秒");
                processed = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Only the "record" extra from launchWithAudio is read here; it fills the ft slot and
        // reveals its panel, and the bg slot is left for the user to choose.
        Bundle audioBundle = getIntent().getBundleExtra("audio_bundle");
        if (audioBundle != null && audioBundle.getParcelable("record") != null) {
            Mp3Info mp3Info = (Mp3Info) getIntent().getBundleExtra("audio_bundle").getParcelable("record");
            ftPath = mp3Info.getPath();
            ftTitleView.setText(mp3Info.getTitle());
            ftArtistView.setText(CommonHelper.newBuilderFromString("作者：").append(mp3Info.getArtist()).toString());
            ftDurationView.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(mp3Info.getDuration())).toString());
            ftAnchorView.setImageResource(R.mipmap.cover_default);
            ftDurationMs = (int) mp3Info.getDuration();

            findViewById(R.id.add_ft_audio).setVisibility(View.GONE);
            findViewById(R.id.ft_info).setVisibility(View.VISIBLE);

            if (bgMp3Info != null) {
                mediaName = FileUtils.removeExtension(bgMp3Info.getDisplayName());
            }
        }
    }

    private void noOp() {}
}
