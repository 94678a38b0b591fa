/*
 * Converts one chosen audio file to a format picked from a grid, then either plays the result or
 * saves it as a work. The audio arrives through the launch intent's "audio_bundle" extra or from
 * AudioSelectActivity in onActivityResult, and each path fills the same info views and sets
 * currentAudio. The confirm and play buttons both go through checkPlayPermission, which writes the
 * converted file to a temporary path. It sets the inherited processed flag so that a repeat press
 * reuses that output. Picking a different format or a new audio clears processed and forces a
 * fresh conversion. Raw PCM input is first wrapped into a temporary WAV, which is deleted once the
 * conversion callback returns.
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
import butterknife.ButterKnife;

import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;
import com.my.mylib.view.MYGridView;

import app.util.CommonHelper;
import app.config2.StoragePaths;
import app.file.util.AnalyticsHelper;
import app.ui.adapter.ButtonMenuAdapter;
import app.util2.audio.AudioResampler;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.StringUtils;
import app.util2.DateUtils;
import app.media.ffmpeg.MediaTasks;

import java.util.ArrayList;

public class AudioFormatActivity extends AudioBaseActivity {
    private static final String TAG = AudioFormatActivity.class.getSimpleName();
    @BindView(R.id.tv_title)
    public TextView mAudioTitle;         //标题
    @BindView(R.id.tv_artist)
    public TextView mArtistTv;  // 作者
    @BindView(R.id.tv_duration)
    public TextView mDurationTv;
    @BindView(R.id.cover_img)
    public ImageView mAnchorIv;

    private TextView positionTv;
    private TextView durationTv;
    private ImageView playBtn;
    private SeekBar seekBar;
    private TextView formatTv;
    /**
     * Starts as "mp3", which is formats[0]; selectedIndex also starts at 0, so tapping mp3 first
     * does not clear processed.
     */
    private String format = "mp3";
    private String inputPath;
    /**
     * Set only when inputPath points to a temporary WAV made from PCM; the conversion callback
     * reads it to decide whether to delete that file.
     */
    private boolean needsCleanup;
    /**
     * One listener serves confirm, play, add and change; confirm converts and saves, while play
     * converts and plays.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:

                    checkPlayPermission(false);

                    break;
                case R.id.play_btn:
                    // Copies this screen's play button, seek bar and position text into the
                    // inherited fields before pausing or starting playback.
                    playButton = playBtn;
                    AudioFormatActivity.super.seekBar = seekBar;
                    positionText = positionTv;
                    if (playerManager.isPlayerPlaying()) {
                        playerManager.pause();
                        playButton.setImageResource(R.mipmap.cover_play);

                    } else {
                        checkPlayPermission(true);
                    }

                    break;
                case R.id.add_audio:
                case R.id.change_audio:
                    // A newly selected audio makes any cached output stale; -1 is the argument
                    // handed to AudioSelectActivity.
                    processed = false;
                    AudioSelectActivity.startForActionResult(AudioFormatActivity.this, -1);

                    break;
            }

        }
    };

    /**
     * Array order matches grid positions, so the clicked position indexes straight into this
     * array.
     */
    private String[] formats = {"mp3", "aac", "mov", "wav", "flac", "m4a", "wma"};
    private int selectedIndex;
    private MYGridView gridView;
    private ButtonMenuAdapter adapter;

    /**
     * Launches with request code 1000 and no audio, so the add_audio button stays visible until
     * one is chosen.
     */
    public static void startForResult(Activity activity) {
        CommonHelper.startActivityForResultWith(activity, AudioFormatActivity.class, 1000);
    }

    /**
     * Wraps the list as "audios" inside an "audio_bundle" extra, the same keys onCreate reads
     * back.
     */
    public static void startWithAudios(Activity activity, ArrayList<Mp3Info> audios) {
        Intent intent = new Intent(activity, AudioFormatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("audios", audios);
        intent.putExtra("audio_bundle", bundle);
        activity.startActivityForResult(intent, 1000);
    }

    /* Converts the selected audio to the chosen format, then plays it or saves it as a work. */
    @Override
    public void checkPlayPermission(boolean play) {
        super.checkPlayPermission(play);

        AnalyticsHelper.trackEventWithLabel(this , "HuaWeiErr" , TAG + "saveWork start: ");


        // Stops here when canUse is false after the superclass call, so no conversion or save
        // happens.
        if (!canUse) {
            return;
        }


        if (currentAudio == null || StringUtils.isEmpty(currentAudio.getPath())) {
            showWarningToast("请选择背景音频文件！");
            return;
        }



        // While processed is true, the previous output is reused without converting again. Saving
        // still increments and stores the usage count.
        if (processed) {
            if (play) {
                playerManager.playPath(outputPath);
            } else {
                // Pre-increment stores the new count, for example 3 becomes 4 and 4 is saved under
                // the key TAG.
                SpUtils.put(this, TAG, ++usageCount);

                switchToWorkAudio();

            }

            return;
        }


        showLoading("处理中...");
        // The output name is the current time; the format becomes "." plus the choice, for example
        // ".aac", and the action code is 2.
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat(CommonHelper.newBuilderFromString(".").append(format).toString());
        mediaItem.setAction(2);
        StringBuilder stringBuilder = CommonHelper.setPathAndNewBuilder(mediaItem)
                .append(StoragePaths.getTmpPath()).append(mediaItem.getName());

        // outputPath is the temporary directory plus that name plus the format suffix that
        // appendFormat adds.
        outputPath = CommonHelper.appendFormat(mediaItem, stringBuilder);


        inputPath = currentAudio.getPath();
        needsCleanup = false;

        // The extension is tested with contains, so any extension holding "pcm" takes this path.
        if (FileUtils.getExtension(inputPath).contains("pcm")) {

            String tmpWavPath = CommonHelper.appendTmpFilePath(new StringBuilder(), ".wav");

            inputPath = tmpWavPath;

            // Headerless PCM is wrapped as 16000 Hz, 1 channel, 16 bits per sample before the
            // extractor reads it; a file recorded at other settings would be misread.
            AudioResampler.pcmToWav(currentAudio.getPath(), tmpWavPath, 16000, 1, 16);


            needsCleanup = true;

        }


        showLoading("处理中...");

        // Success renames the output and caches it. 255 only clears processed. Any other code clears
        // processed and shows a warning. Loading is dismissed in every case.
        MediaTasks.extractAudio(inputPath, outputPath, new MediaTasks.TaskCallback() {
            @Override
            public void onResult(int returnCode , String cmdResult) {

                AnalyticsHelper.trackEventWithLabel(AudioFormatActivity.this, "HuaWeiErr", TAG + "：audioFormat cmdResult returnCode: " + returnCode);

                if (returnCode == 0) {
                    // On success the file is moved to the same path with its last extension
                    // removed, and outputPath follows it so that playback and later reuse point at
                    // the moved file.
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);

                    if (play) {
                        playerManager.playPath(outputPath);

                    } else {
                        ++usageCount;
                        SpUtils.put(AudioFormatActivity.this, TAG, usageCount);

                        switchToWorkAudio();

                    }


                    // Set after playing or saving, so the next press takes the reuse branch until
                    // the format or the audio changes.
                    processed = true;

                } else if (returnCode == 255) {
                    processed = false;


                } else {
                    // 其他错误，一般为暂时无法支持处理的类型
                    processed = false;
                    showWarningToast("操作失败，文件不支持或已损坏");

                }

                dismissLoading();

                // The temporary WAV is removed whatever the return code, but only after the
                // extractor has finished with it.
                if (needsCleanup) {
                    FileUtils.deleteIfExists(inputPath);

                }


            }

            @Override
            public void onProgress(int percent) {

            }
        });


    }

    /**
     * Only the first entry of the returned "audios" list is used; the add button is hidden
     * whenever data is non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == 1000) {
                Bundle bundle = data.getBundleExtra("audio_bundle");
                ArrayList<Mp3Info> audioList = bundle.getParcelableArrayList("audios");
                currentAudio = audioList.get(0);
                mAudioTitle.setText(currentAudio.getDisplayName());
                mArtistTv.setText(CommonHelper.newBuilderFromString("作者：").append(currentAudio.getArtist()).toString());
                mDurationTv.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(currentAudio.getDuration())).toString());
                CommonHelper.setTrackDuration(currentAudio, durationTv);
                mAnchorIv.setImageResource(R.mipmap.cover_default);
                mediaName = FileUtils.removeExtension(currentAudio.getDisplayName());

            }
            findViewById(R.id.add_audio).setVisibility(View.GONE);
            findViewById(R.id.audio_info).setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_format);
        setPageTitle(getString(R.string.title_audio_format));
        setupStatusBar(findViewById(R.id.head_layout), true);
        initViews();

        ButterKnife.bind(this);

        positionTv = (TextView) findViewById(R.id.tv_position1);
        playBtn = (ImageView) findViewById(R.id.play_btn);
        seekBar = (SeekBar) findViewById(R.id.seekbar1);
        durationTv = (TextView) findViewById(R.id.tv_duration1);
        formatTv = (TextView) findViewById(R.id.format_tv);
        findViewById(R.id.confirm).setOnClickListener(clickListener);
        findViewById(R.id.play_btn).setOnClickListener(clickListener);
        findViewById(R.id.add_audio).setOnClickListener(clickListener);
        findViewById(R.id.change_audio).setOnClickListener(clickListener);
        gridView = (MYGridView) findViewById(R.id.format_gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ButtonMenuAdapter(this, formats);
        gridView.setAdapter(adapter);

        // Restores the saved usage count through SpUtils under the key TAG, defaulting to 0.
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
                try {
                    // Maps the bar position to time, for example progress 50 of max 100 on a
                    // 200000 duration seeks to 100000; the catch covers a missing currentAudio.
                    long duration = seekBar.getProgress() * currentAudio.getDuration() / seekBar.getMax();
                    playerManager.seekTo((int) duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                format = formats[position];
                // Only a change of position clears processed; tapping the already selected format
                // keeps the cached output.
                if (selectedIndex != position) {
                    processed = false;
                }
                selectedIndex = position;
                adapter.setSelectedPosition(selectedIndex);
                adapter.notifyDataSetChanged();
                formatTv.setText(CommonHelper.newBuilderFromString("你选择了：").append(format).toString());
            }
        });
        findViewById(R.id.confirm).setOnClickListener(clickListener);
        // An audio passed at launch fills the same views as onActivityResult and shows the info
        // panel immediately.
        if (getIntent().getBundleExtra("audio_bundle") != null) {
            Bundle bundle = getIntent().getBundleExtra("audio_bundle");
            ArrayList<Mp3Info> audioList = bundle.getParcelableArrayList("audios");
            currentAudio = audioList.get(0);
            mAudioTitle.setText(currentAudio.getDisplayName());
            mArtistTv.setText(CommonHelper.newBuilderFromString("作者：").append(currentAudio.getArtist()).toString());
            mDurationTv.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(currentAudio.getDuration())).toString());
            CommonHelper.setTrackDuration(currentAudio, durationTv);
            mAnchorIv.setImageResource(R.mipmap.cover_default);
            findViewById(R.id.add_audio).setVisibility(View.GONE);
            findViewById(R.id.audio_info).setVisibility(View.VISIBLE);
            mediaName = FileUtils.removeExtension(currentAudio.getDisplayName());

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses playback whenever the screen stops, so audio does not continue in the background.
        playerManager.pause();
    }
}
