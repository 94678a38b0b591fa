/*
 * Joins a list of audio files into one file in a chosen format and lets the user preview or keep
 * it. The list arrives in the intent bundle. onCreate sums its durations into durationMs and shows
 * the files in a list, whose order changes are reported through onOrderChanged, and in a format
 * grid. The preview and confirm buttons run the same two-step job: MediaTasks writes a silent
 * track as long as the total, then mixes the list onto it into a temp file whose extension is
 * stripped afterwards. processed marks a finished result so later taps reuse outputPath; a new
 * order or a different format clears it.
 */
package com.mg.gsd.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;
import com.my.mylib.view.MYGridView;

import app.config2.AppInit;
import app.util2.FileUtils;
import app.config2.StoragePaths;
import app.file.util.AnalyticsHelper;
import app.media.ffmpeg.MediaTasks;
import app.ui.adapter.AudioConcatAdapter2;
import app.ui.adapter.ButtonMenuAdapter;
import app.util.CommonHelper;
import app.util2.DateUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioConcatActivity extends AudioBaseActivity implements AudioConcatAdapter2.ReorderListener {

    private static final String TAG = "AudioConcatActivity";


    private ListView listView;
    private AudioConcatAdapter2 audioAdapter;
    /**
     * -1 until a list row is tapped; afterwards it is the last row whose audio was started.
     */
    private int selectedIndex = -1;
    private ImageView playImage;
    private TextView positionLabel;
    private TextView formatLabel;
    /**
     * Output extension, mp3 until a grid cell is tapped.
     */
    private String formatName = "mp3";
    private MYGridView formatGrid;
    private String[] formats = {"mp3", "aac", "mov", "wav", "flac", "m4a", "wma"};
    /**
     * Starts at 0, which is the index of mp3 in formats, so the default matches formatName.
     */
    private int formatIndex;
    private ButtonMenuAdapter formatAdapter;
    /**
     * Replaced by the bundle's list in onCreate. The mix task receives this list in its current
     * order.
     */
    private List<Mp3Info> audioList = new ArrayList<>();
    private SeekBar progressBar;
    private TextView durationLabel;
    /**
     * Handles the confirm and preview buttons. Both pause playback first, build the joined file
     * when processed is false, and reuse outputPath when it is true.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            switch (v.getId()) {
                // Needs a valid user and either a positive freeTimes count in preferences or VIP.
                // With a finished result it only opens the rename dialog. Otherwise it builds the
                // file and opens the dialog when the mix succeeds.
                case R.id.confirm:
                    if (playerManager.isPlayerPlaying()) {
                        playerManager.pause();
                        playButton.setImageResource(R.mipmap.play);
                    }
                    if (AppInit.isValidUser()) {
                        if (SpUtils.getLong(AudioConcatActivity.this, "freeTimes", 0) > 0 || AppInit.isVip()) {
                            if (processed) {
                                switchToWorkAudio();
                            } else {
                                showLoading("处理中...");
                                // 音频拼接
                                mediaItem.setName(DateUtils.formatNowCompact());
                                mediaItem.setFormat(CommonHelper.newBuilderFromString(".").append(formatName).toString());
                                mediaItem.setAction(1);
                                mediaItem.setPath(StoragePaths.getTmpPath());
                                outputPath = CommonHelper.appendFormat(mediaItem, new StringBuilder().append(StoragePaths.getTmpPath()).append(mediaItem.getName()));
                                //首先生成空白音频
                                final String blackPath = StoragePaths.getTmpPath() + "black.mp3";
                                // The silence length is durationMs in seconds: 95500 ms gives
                                // 95.5.
                                MediaTasks.generateSilence(durationMs * 1.0f / 1000, blackPath,
                                        new MediaTasks.TaskCallback() {
                                            @Override
                                            public void onResult(int returnCode, String logs) {
                                                AnalyticsHelper.trackEventWithLabel(AudioConcatActivity.this, "HuaWeiErr", "AudioConcatActivitygenerateBlackAudio1 cmdResult returnCode: " + returnCode);
                                                // In this branch the mix starts whatever return code
                                                // the silence step gave.
                                                MediaTasks.mixWithMusic(blackPath, audioList, StoragePaths.getTmpPath(), outputPath, new MediaTasks.TaskCallback() {
                                                    @Override
                                                    public void onResult(int returnCode, String logs) {
                                                        AnalyticsHelper.trackEventWithLabel(AudioConcatActivity.this, "HuaWeiErr", "AudioConcatActivityconcatAudios1 cmdResult returnCode: " + returnCode);
                                                        if (returnCode == 0) {
                                                            // On success the file is renamed to outputPath
                                                            // without its extension, and outputPath is updated
                                                            // to match, so later playback and the rename dialog
                                                            // use the moved file.
                                                            FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                                                            outputPath = FileUtils.removeExtension(outputPath);
                                                            switchToWorkAudio();
                                                            processed = true;
                                                        } else if (returnCode == 255) {
                                                            processed = false;
                                                        } else {
                                                            processed = false;
                                                            showWarningToast("操作失败，文件不支持或已损坏");
                                                        }
                                                        // Runs after every mix result, so the dialog closes
                                                        // whether the mix succeeds or fails.
                                                        dismissLoading();
                                                    }

                                                    @Override
                                                    public void onProgress(int progress) {

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onProgress(int progress) {

                                            }
                                        });
                            }
                            // The stored freeTimes count drops by one each time this branch runs,
                            // right after the work is started or the dialog is opened.
                            SpUtils.putLong(AudioConcatActivity.this, "freeTimes", SpUtils.getLong(AudioConcatActivity.this, "freeTimes", 0) - 1);
                        } else {
                            showVipDialog();
                        }
                    } else {
                        showLoginDialog();
                    }

                    break;
                // Pauses when playing. Otherwise it plays the finished file, or builds the file
                // first and plays it once the mix succeeds.
                case R.id.play_layout:
                    if (playerManager.isPlayerPlaying()) {
                        playerManager.pause();
                        playButton.setImageResource(R.mipmap.play);
                    } else {
                        mediaItem.setPath(outputPath);
                        if (processed) {
                            playerManager.playPath(outputPath);
                        } else {
                            showLoading("处理中...");
                            mediaItem.setPath(outputPath);
                            // 音频拼接
                            mediaItem.setName(DateUtils.formatNowCompact());
                            mediaItem.setFormat(CommonHelper.newBuilderFromString(".").append(formatName).toString());
                            mediaItem.setAction(1);
                            mediaItem.setPath(StoragePaths.getTmpPath());
                            outputPath = CommonHelper.appendFormat(mediaItem, new StringBuilder().append(StoragePaths.getTmpPath()).append(mediaItem.getName()));
                            //首先生成空白音频
                            final String blackPath = StoragePaths.getTmpPath() + "black.mp3";
                            MediaTasks.generateSilence(
                                    durationMs * 1.0f / 1000, blackPath,
                                    new MediaTasks.TaskCallback() {
                                        @Override
                                        public void onResult(int returnCode, String logs) {
                                            AnalyticsHelper.trackEventWithLabel(AudioConcatActivity.this, "HuaWeiErr", "AudioConcatActivitycmdResult2 returnCode: " + returnCode);
                                            // Here the mix runs only when the silence step succeeds.
                                            // With any other code the failure toast is shown and
                                            // the dialog is dismissed.
                                            if (returnCode == 0) {
                                                MediaTasks.mixWithMusic(blackPath, audioList, StoragePaths.getTmpPath(), outputPath, new MediaTasks.TaskCallback() {
                                                    @Override
                                                    public void onResult(int returnCode, String logs) {
                                                        AnalyticsHelper.trackEventWithLabel(AudioConcatActivity.this, "HuaWeiErr", "AudioConcatActivityconcatAudios2 cmdResult returnCode: " + returnCode);
                                                        if (returnCode == 0) {
                                                            FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                                                            outputPath = FileUtils.removeExtension(outputPath);
                                                            // The preview plays the renamed file, and only then
                                                            // is the result marked finished.
                                                            playerManager.playPath(outputPath);
                                                            processed = true;
                                                        } else if (returnCode == 255) {
                                                            processed = false;
                                                        } else {
                                                            processed = false;
                                                            showWarningToast("操作失败，文件不支持或已损坏");
                                                        }
                                                        dismissLoading();
                                                    }

                                                    @Override
                                                    public void onProgress(int progress) {

                                                    }
                                                });
                                            } else {
                                                processed = false;
                                                showWarningToast("操作失败，文件不支持或已损坏");
                                                dismissLoading();
                                            }
                                        }

                                        @Override
                                        public void onProgress(int progress) {

                                        }
                                    });
                        }
                    }
                    // After each tap, the preview's icon, seek bar and position label become the
                    // views the base callbacks update, replacing any list row icon set earlier.
                    playButton = playImage;
                    seekBar = progressBar;
                    positionText = positionLabel;
                    break;
            }
        }
    };

    /**
     * A new order makes the built file stale, so processed is cleared; any playback is paused
     * first.
     */
    @Override
    public void onOrderChanged() {
        if (playerManager.isPlayerPlaying()) {
            playerManager.pause();
            playButton.setImageResource(R.mipmap.play);
        }
        processed = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_concat);
        setupStatusBar(findViewById(R.id.head_layout), true);
        setPageTitle(getString(R.string.title_audio_concat));
        setupStatusBar(findViewById(R.id.head_layout), true);
        initViews();
        // Without the audio_bundle extra the screen warns and finishes. With it, every view and
        // listener below is set up.
        Bundle receiveBundle = getIntent().getBundleExtra("audio_bundle");
        if (receiveBundle != null) {
            audioList = receiveBundle.getParcelableArrayList("audios");
            // The first item becomes currentAudio, the track the base toggle plays.
            currentAudio = audioList.get(0);
            bindBackButton();
            //获取音频时长
            for (Mp3Info info : audioList) {
                durationMs += info.getDuration();
            }
            positionLabel = findViewById(R.id.tv_position1);
            playImage = findViewById(R.id.play_btn);
            progressBar = findViewById(R.id.seekbar1);
            durationLabel = findViewById(R.id.tv_duration1);
            formatLabel = findViewById(R.id.format_tv);
            durationLabel.setText(MediaUtil.formatMinutesSeconds(durationMs));
            findViewById(R.id.confirm).setOnClickListener(clickListener);
            findViewById(R.id.play_layout).setOnClickListener(clickListener);
            listView = findViewById(R.id.music_list);
            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        // Maps the bar to the total length: 50 of max 100 on 200000 ms
                        // gives 100000. Any exception is printed and the seek is skipped.
                        long progress = (long) seekBar.getProgress() * durationMs / seekBar.getMax();
                        playerManager.seekTo((int) progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the selected row pauses if playing, else resumes. Tapping
                    // another row pauses, plays that row and makes its play_img the icon callbacks
                    // update.
                    if (selectedIndex == position) {
                        if (playerManager.isPlayerPlaying()) {
                            audioAdapter.setSelectedPosition(-1);
                            playerManager.pause();
                        } else {
                            playerManager.start();
                        }
                    } else {
                        if (playerManager.isPlayerPlaying()) {
                            audioAdapter.setSelectedPosition(-1);
                            playerManager.pause();
                        }
                        playerManager.playPath(audioAdapter.getItems().get(position).getPath());
                        playButton = (ImageView) view.findViewById(R.id.play_img);
                        selectedIndex = position;
                        audioAdapter.setSelectedPosition(position);
                    }
                }
            });
            audioAdapter = new AudioConcatAdapter2(this);
            audioAdapter.setItemsAndListener(audioList, this);
            listView.setAdapter(audioAdapter);
            formatGrid = findViewById(R.id.format_gridview);
            formatGrid.setSelector(new ColorDrawable(0));
            formatAdapter = new ButtonMenuAdapter(this, formats);
            formatGrid.setAdapter(formatAdapter);
            // Choosing a different format clears processed so the next run rebuilds; choosing the
            // same cell keeps the finished file.
            formatGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    formatName = formats[position];
                    if (formatIndex != position) {
                        processed = false;
                    }
                    formatIndex = position;
                    formatAdapter.setSelectedPosition(formatIndex);
                    formatAdapter.notifyDataSetChanged();
                    // Shows the chosen extension after a fixed prefix.
                    formatLabel.setText(CommonHelper.newBuilderFromString("你选择了：").append(formatName).toString());
                }
            });
            findViewById(R.id.confirm).setOnClickListener(clickListener);
        } else {
            showWarningToast("未选择音频文件，请重新选取后使用该功能！");
            finish();
        }
    }


    /**
     * Pauses the shared player whenever this screen is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        playerManager.pause();
    }

    /**
     * Stores the list under audios inside a bundle named audio_bundle, the keys onCreate reads,
     * and starts the screen for result with request code 1000.
     */
    public static void launchWithAudios(Activity activity, ArrayList<Mp3Info> audios) {
        Intent intent = new Intent(activity, AudioConcatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("audios", audios);
        intent.putExtra("audio_bundle", bundle);
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * Starts the screen for result with the same request code 1000, through CommonHelper.
     */
    public static void launchForResult(Activity activity) {
        CommonHelper.startActivityForResultWith(activity, AudioConcatActivity.class, 1000);
    }
}
