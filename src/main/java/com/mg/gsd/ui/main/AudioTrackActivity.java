/*
 * Lets the user pick one audio file, choose one of four channel modes, and convert the file to
 * that mode, then preview the result or hand it on as the working audio. The audio comes either
 * from the launching intent's "audio_bundle" extra or, after a pick, from onActivityResult. Play
 * and confirm both go through checkPlayPermission, which converts once and reuses the output while
 * the processed flag stays set. Choosing another file or another mode clears processed, so the
 * next play or confirm converts again.
 */
package com.mg.gsd.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;
import com.my.mylib.view.MYGridView;

import app.util.CommonHelper;
import app.config2.StoragePaths;
import app.ui.adapter.ButtonMenuAdapter;
import app.util2.audio.AudioResampler;
import app.util2.DateUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.StringUtils;
import app.media.ffmpeg.MediaTasks;

import java.util.ArrayList;

public class AudioTrackActivity extends AudioBaseActivity {
    private static final String TAG = AudioTrackActivity.class.getSimpleName();
    @BindView(R.id.tv_title)
    public TextView mAudioTitle;
    @BindView(R.id.tv_artist)
    public TextView mArtistTv;
    @BindView(R.id.tv_duration)
    public TextView mDurationTv;
    @BindView(R.id.cover_img)
    public ImageView mAnchorIv;
    private MYGridView formatGridView;
    private ButtonMenuAdapter formatAdapter;
    private String selectedFormat = "立体声";
    /**
     * Position in formats of the chosen mode, 0 by default; the conversion receives it plus one,
     * so 0..3 becomes 1..4.
     */
    private int selectedFormatIndex;
    private String[] formats = {"立体声", "左声道", "右声道", "单声道"};
    private TextView trackTextView;
    private TextView durationTv;
    private TextView positionTv;
    private ImageView playBtn;
    private SeekBar seekBar;
    /**
     * File actually fed to the converter; differs from the audio's URL only when a PCM source was
     * first wrapped as a temporary WAV.
     */
    private String inputPath;
    /**
     * Tells the conversion callback whether inputPath is a temporary file it must delete.
     */
    private boolean tempInputCreated;
    /**
     * Length of the current audio in whole seconds, recomputed from the converted file after each
     * successful conversion.
     */
    private int durationSeconds;

    /**
     * Shared by the play button, confirm, add and change views; the view id picks the action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.play_btn:
                    // Points the inherited playButton and seekBar at this screen's views before
                    // playback so that the base class drives this button and seek bar.
                    playButton = playBtn;
                    AudioTrackActivity.super.seekBar = seekBar;
                    if (playerManager.isPlayerPlaying()) {
                        playerManager.pause();
                        playButton.setImageResource(R.mipmap.cover_play);
                    } else {
                        checkPlayPermission(true);
                    }
                    break;
                case R.id.confirm:
                    checkPlayPermission(false);
                    break;
                case R.id.add_audio:
                case R.id.change_audio:
                    // A newly picked file must be converted again, so the cached output is marked
                    // stale before the picker opens.
                    processed = false;
                    AudioSelectActivity.startForActionResult(AudioTrackActivity.this, -1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Request code 1000 here and in startWithAudios; onActivityResult in this class instead checks
     * for result code 1000.
     */
    public static void startForResult(Activity activity) {
        CommonHelper.startActivityForResultWith(activity, AudioTrackActivity.class, 1000);
    }

    /**
     * Launches with audio already chosen; onCreate reads the first entry of "audios" from the
     * "audio_bundle" extra.
     */
    public static void startWithAudios(Activity activity, ArrayList<Mp3Info> mp3Infos) {
        Intent intent = new Intent(activity, AudioTrackActivity.class);
        Bundle audioBundle = new Bundle();
        audioBundle.putSerializable("audios", mp3Infos);
        intent.putExtra("audio_bundle", audioBundle);
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    public void checkPlayPermission(boolean isPlay) {
        super.checkPlayPermission(isPlay);
        if (!canUse) {
            return;
        }
        if (currentAudio == null || StringUtils.isEmpty(currentAudio.getUrl())) {
            showWarningToast("请选择音频文件！");
            return;
        }
        // While processed is true, outputPath already holds this file converted with the current
        // channel mode, so no new conversion runs.
        if (processed) {
            if (isPlay) {
                playerManager.playPath(outputPath);
            } else {
                // The use count is bumped and stored under TAG before the converted audio becomes
                // the working audio.
                usageCount++;
                SpUtils.put(this, TAG, usageCount);
                switchToWorkAudio();
            }
        } else {
            showLoading("处理中...");
            // The output name comes from the current time, so each conversion writes to a new file
            // under the temp folder.
            mediaItem.setName(DateUtils.formatNowCompact());
            mediaItem.setFormat(".mp3");
            mediaItem.setAction(9);
            StringBuilder sb = CommonHelper.setPathAndNewBuilder(mediaItem).append(StoragePaths.getTmpPath()).append(mediaItem.getName());
            outputPath = CommonHelper.appendFormat(mediaItem, sb);
            inputPath = currentAudio.getUrl();
            tempInputCreated = false;
            // An extension containing "pcm" means a raw source, which is first written out as a
            // WAV temp file with the fixed parameters shown.
            if (FileUtils.getExtension(inputPath).contains("pcm")) {
                inputPath = CommonHelper.appendTmpFilePath(new StringBuilder(), ".wav");
                AudioResampler.pcmToWav(currentAudio.getUrl(), inputPath, 16000, 1, 16);
                tempInputCreated = true;
            }
            showLoading("处理中...");
            // Example: picking the third mode (index 2) passes 3; the callback below finishes the
            // play or confirm that started this conversion.
            MediaTasks.setAudioChannels(inputPath, outputPath, selectedFormatIndex + 1, new MediaTasks.TaskCallback() {
                @Override
                public void onProgress(int percent) {
                }

                @Override
                public void onResult(int retCode, String errorMsg) {
                    if (retCode == 0) {
                        // The result is moved to its path minus the last extension, and outputPath
                        // follows it so later plays and confirms use the moved file.
                        FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                        outputPath = FileUtils.removeExtension(outputPath);
                        durationSeconds = MediaUtil.getAudioDuration(outputPath);
                        durationTv.setText(MediaUtil.formatMinutesSeconds(durationSeconds));
                        if (isPlay) {
                            playerManager.playPath(outputPath);
                        } else {
                            usageCount++;
                            SpUtils.put(AudioTrackActivity.this, TAG, usageCount);
                            switchToWorkAudio();
                        }
                        // Set only after success, so later taps reuse outputPath until the file or
                        // mode changes.
                        processed = true;
                    } else if (retCode == 255) {
                        processed = false;
                    } else {
                        processed = false;
                        showWarningToast("操作失败，文件不支持或已损坏");
                    }
                    dismissLoading();
                    // Runs after every outcome, so the temporary WAV never outlives its
                    // conversion.
                    if (tempInputCreated) {
                        FileUtils.deleteIfExists(inputPath);
                    }
                }
            });

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == 1000) {
                Bundle audioBundle = data.getBundleExtra("audio_bundle");
                ArrayList<Mp3Info> mp3Infos = audioBundle.getParcelableArrayList("audios");
                currentAudio = mp3Infos.get(0);
                mAudioTitle.setText(FileUtils.getFileName(currentAudio.getPath()));
                mArtistTv.setText(CommonHelper.newBuilderFromString("作者：").append(currentAudio.getArtist()).toString());
                mDurationTv.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(currentAudio.getDuration())).toString());
                CommonHelper.setTrackDuration(currentAudio, durationTv);
                mAnchorIv.setImageResource(R.mipmap.cover_default);
                mediaName = FileUtils.removeExtension(currentAudio.getDisplayName());
            }
            // The cast binds to getDuration() before the division, so 185500 gives 185, truncating
            // the remainder.
            durationSeconds = (int) currentAudio.getDuration() / 1000;
            // Once an audio is known, the add prompt is hidden and the info panel shown in its
            // place.
            findViewById(R.id.add_audio).setVisibility(View.GONE);
            findViewById(R.id.audio_info).setVisibility(View.VISIBLE);
            CommonHelper.setTrackDuration(currentAudio, durationTv);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_track);
        setupStatusBar(findViewById(R.id.head_layout), true);
        setPageTitle(getString(R.string.title_audio_track));
        setupStatusBar(findViewById(R.id.head_layout), true);
        initViews();
        positionTv = findViewById(R.id.tv_position1);
        playBtn = findViewById(R.id.play_btn);
        seekBar = findViewById(R.id.seekbar1);
        durationTv = findViewById(R.id.tv_duration1);
        formatGridView = findViewById(R.id.format_gridview);
        formatGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        formatAdapter = new ButtonMenuAdapter(this, formats);
        formatGridView.setAdapter(formatAdapter);
        trackTextView = findViewById(R.id.track_tv);
        // Restores the stored use count for this screen, 0 on first use.
        usageCount = (Integer) SpUtils.get(this, TAG, 0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is read as a percentage of the track: at 25 with a duration of 200000
                // the player seeks to 50000.
                playerManager.seekTo(seekBar.getProgress() * playerManager.getDuration() / 100);
            }
        });
        formatGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedFormat = formats[position];
                // Tapping the mode already selected keeps the converted output; only a change
                // forces a new conversion.
                if (selectedFormatIndex != position) {
                    processed = false;
                }
                selectedFormatIndex = position;
                formatAdapter.setSelectedPosition(selectedFormatIndex);
                formatAdapter.notifyDataSetChanged();
                trackTextView.setText(CommonHelper.newBuilderFromString("你选择了：").append(selectedFormat).toString());
            }
        });
        findViewById(R.id.confirm).setOnClickListener(clickListener);
        playBtn.setOnClickListener(clickListener);
        findViewById(R.id.add_audio).setOnClickListener(clickListener);
        findViewById(R.id.change_audio).setOnClickListener(clickListener);
        // Fills the same views as onActivityResult when the screen was opened through
        // startWithAudios.
        if (getIntent().getBundleExtra("audio_bundle") != null) {
            Bundle audioBundle = getIntent().getBundleExtra("audio_bundle");
            ArrayList<Mp3Info> mp3Infos = audioBundle.getParcelableArrayList("audios");
            currentAudio = mp3Infos.get(0);
            mAudioTitle.setText(currentAudio.getDisplayName());
            mArtistTv.setText(CommonHelper.newBuilderFromString("作者：").append(currentAudio.getArtist()).toString());
            mDurationTv.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(currentAudio.getDuration())).toString());
            CommonHelper.setTrackDuration(currentAudio, durationTv);
            mAnchorIv.setImageResource(R.mipmap.cover_default);
            durationSeconds = (int) currentAudio.getDuration() / 1000;
            findViewById(R.id.add_audio).setVisibility(View.GONE);
            findViewById(R.id.audio_info).setVisibility(View.VISIBLE);
            CommonHelper.setTrackDuration(currentAudio, durationTv);
            mediaName = FileUtils.removeExtension(currentAudio.getDisplayName());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback pauses whenever the screen stops being visible.
        playerManager.pause();
    }


}
