/*
 * A screen where the user picks an audio file, chooses one of eleven voice tones in a grid,
 * previews the tone through FmodSound and then renders it to a temporary file that is handed to
 * switchToWorkAudio in the base class. The tone sent to FmodSound is always the grid position plus
 * one. Saving runs on a worker thread and reports back through the ISaveSoundListener callbacks.
 * Two counters match each started save with its callback, and the stopped flag drops results that
 * arrive after a cancel. FMOD.init in onCreate is paired with FMOD.close in onCancel, which
 * onDestroy calls.
 */
package com.mg.gsd.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.demon.fmodsound.FmodSound;
import com.mg.gsd.MyApplication;
import com.mg.gsd.R;
import com.mg.gsd.ui.login.MobileLoginActivity;
import com.mg.gsd.ui.main.usercenter.FeedBackActivity;
import com.my.mylib.player.bean.Mp3Info;
import com.my.mylib.view.MYGridView;

import app.config2.AppInit;
import app.config2.StoragePaths;
import app.db.DbManager;
import d.t.a.model.ToneItem;
import app.ui.adapter.VoiceChangeAdapter;
import app.util.CommonHelper;
import app.util2.DateUtils;
import app.util2.DeviceUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.StringUtils;
import app.util2.audio.AudioResampler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

import org.fmod.FMOD;

public class AudioVoiceChangeActivity extends AudioBaseActivity implements VoiceChangeAdapter.OnVoiceItemClickListener, FmodSound.ISaveSoundListener {


    /**
     * Opens with request code 1000 and no preselected audio, so the user has to add one with the
     * add_audio button.
     */
    public static void startForResult(Activity activity) {
        CommonHelper.startActivityForResultWith(activity, AudioVoiceChangeActivity.class, 1000);
    }

    /**
     * The list goes under "audios" inside the "audio_bundle" extra, and onCreate reads only its
     * first element.
     */
    public static void startWithAudio(Activity activity, ArrayList<Mp3Info> audioList) {
        Intent intent = new Intent(activity, AudioVoiceChangeActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("audios", audioList);

        intent.putExtra("audio_bundle", bundle);
        activity.startActivityForResult(intent, 1000);
    }


    private static final String TAG = AudioVoiceChangeActivity.class.getSimpleName();

    private static final int REQUEST_PLAY = 1;

    @BindView(R.id.hint_tv)
    public TextView mHintTv;

    @BindView(R.id.tv_title)
    public TextView mAudioTitle;

    @BindView(R.id.tv_artist)
    public TextView mArtistTv;

    @BindView(R.id.tv_duration)
    public TextView mDurationTv;

    @BindView(R.id.cover_img)
    public ImageView mAnchorIv;

    @BindView(R.id.save)
    public TextView mSave;

    private MYGridView mFormatGridView;

    /**
     * Starts as the first tone name while mSelectedIndex is still -1, so the hint text and the
     * index can disagree until a tone is tapped.
     */
    private String mSelectedTone = "搞笑";
    /**
     * Parallel to mToneNames: icon i belongs to name i. The onCreate loop runs over the names'
     * length, so both arrays must keep the same length.
     */
    private int[] mToneIcons = {
            R.mipmap.tone_funny, R.mipmap.tone_uncle, R.mipmap.tone_lolita, R.mipmap.tone_robot,
            R.mipmap.tone_ethereal, R.mipmap.tone_chorus, R.mipmap.tone_horror, R.mipmap.tone__minions,
            R.mipmap.tone_square, R.mipmap.tone_valley, R.mipmap.tone_auditorium
    };
    private String[] mToneNames = {
            "搞笑", "大叔", "萝莉", "机器人", "空灵", "混合", "恐怖", "小黄人", "广场", "山谷", "礼堂"
    };
    private ArrayList<ToneItem> mToneItems = new ArrayList<>();
    private VoiceChangeAdapter toneAdapter;
    /**
     * -1 means no tone has been tapped yet. Calls pass mSelectedIndex + 1, so grid position 0
     * becomes tone 1 and the unselected state sends 0.
     */
    private int mSelectedIndex = -1;
    /**
     * Incremented when a save or preview starts, while mPlayDoneCount is incremented by previews,
     * onFinish and onError. A save completes only once done has caught up with start.
     */
    private int mPlayStartCount = 0;
    private int mPlayDoneCount = 0;
    private String sourcePath;
    private boolean converted;
    /**
     * Set by onCancel and cleared when a new save starts, so that a late onFinish from a cancelled
     * save is ignored.
     */
    private boolean stopped;
    /**
     * Integer division of the millisecond duration: 185400 ms gives 185.
     */
    private int durationSeconds;

    @SuppressLint("HandlerLeak")
    public Handler mPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_PLAY:
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                FmodSound.INSTANCE.playSound(currentAudio.getPath(), mSelectedIndex + 1);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_voice_change);
        setupStatusBar(findViewById(R.id.head_layout), true);

        // Must run before any FmodSound call on this screen; onCancel closes it again.
        FMOD.init(this);

        setPageTitle(getString(R.string.title_audio_voice_change));
        initViews();

        mSave = findViewById(R.id.save);
        mSave.setText("举报");
        mSave.setVisibility(View.VISIBLE);
        mSave.setOnClickListener(mClickListener);

        mHintTv = findViewById(R.id.hint_tv);

        // The usage count is stored in preferences under TAG and goes up by one after each
        // completed save.
        usageCount = (int) SpUtils.getValue(this, TAG, 0);

        mFormatGridView = findViewById(R.id.format_gridview);
        mFormatGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除GridView点击背景
        for (int i = 0; i < mToneNames.length; i++) {
            ToneItem toneItem = new ToneItem();
            toneItem.setIcon(mToneIcons[i]);
            toneItem.setName(mToneNames[i]);
            mToneItems.add(toneItem);
        }

        // With a network the user comes from the local database by id, otherwise the cached info
        // is used.
        if (DeviceUtils.isNetworkAvailable(MyApplication.getInstance())) {
            currentUser = DbManager.getInstance().getUser(AppInit.getInstance().getUserId());
        } else {
            currentUser = AppInit.getCachedCompanyInfo();
        }

        toneAdapter = new VoiceChangeAdapter(this, mToneItems, this);
        mFormatGridView.setAdapter(toneAdapter);
        mFormatGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a tone needs a chosen audio and a valid user; without a valid user the
                // login screen opens and the tap is dropped.
                if (currentAudio == null || StringUtils.isEmpty(currentAudio.getPath())) {
                    showWarningToast("请选择背景音频文件！");
                    return;
                }

                if (!AppInit.isValidUser()) {
                    Intent intent = new Intent(AudioVoiceChangeActivity.this, MobileLoginActivity.class);
                    startActivity(intent);
                    return;
                }

                mSelectedTone = mToneNames[position];
                mHintTv.setText(CommonHelper.newBuilderFromString("您选择了：").append(mSelectedTone).append("音效").toString());
                // A different tone clears processed so the next confirm renders again. Any pending
                // replay is removed first, so after rapid taps only the last one restarts.
                // Playback restarts only if something was already playing.
                if (mSelectedIndex != position) {
                    processed = false;
                    mSelectedIndex = position;
                    mPlayHandler.removeMessages(REQUEST_PLAY);
                    if (FmodSound.INSTANCE.isPlaying()) {
                        FmodSound.INSTANCE.stopPlay();
                        toneAdapter.setPlayingState(mSelectedIndex, true);
                        mPlayHandler.sendEmptyMessageDelayed(REQUEST_PLAY, 1000);
                    }
                } else {
                    // Tapping the tone that is already selected toggles its preview on or off.
                    if (FmodSound.INSTANCE.isPlaying()) {
                        FmodSound.INSTANCE.stopPlay();
                        toneAdapter.setPlayingState(mSelectedIndex, false);
                    } else {
                        toneAdapter.setPlayingState(mSelectedIndex, true);
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                FmodSound.INSTANCE.playSound(currentAudio.getPath(), mSelectedIndex + 1);
                            }
                        }.start();
                    }
                }
            }
        });

        findViewById(R.id.confirm).setOnClickListener(mClickListener);
        findViewById(R.id.add_audio).setOnClickListener(mClickListener);
        findViewById(R.id.change_audio).setOnClickListener(mClickListener);
        findViewById(R.id.play_layout).setOnClickListener(mClickListener);

        // Filled in only when the screen was opened through startWithAudio. The info card replaces
        // the add button.
        if (getIntent().getBundleExtra("audio_bundle") != null) {
            currentAudio = (Mp3Info) getIntent().getBundleExtra("audio_bundle").getParcelableArrayList("audios").get(0);

            mAudioTitle.setText(currentAudio.getTitle());
            mArtistTv.setText(CommonHelper.newBuilderFromString("作者：").append(currentAudio.getArtist()).toString());
            mDurationTv.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(currentAudio.getDuration())).toString());
            mAnchorIv.setImageResource(R.mipmap.cover_default);

            durationSeconds = (int) currentAudio.getDuration() / 1000;
            findViewById(R.id.add_audio).setVisibility(View.GONE);
            findViewById(R.id.audio_info).setVisibility(View.VISIBLE);
            mediaName = FileUtils.removeExtension(currentAudio.getTitle());
        }
    }

    @Override
    public void onDestroy() {
        // Drops any pending replay before onCancel stops playback and closes FMOD.
        mPlayHandler.removeMessages(REQUEST_PLAY);
        onCancel();
        super.onDestroy();
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.play_layout:// 播放
                    if (!AppInit.isValidUser()) {
                        Intent intent = new Intent(AudioVoiceChangeActivity.this, MobileLoginActivity.class);
                        startActivity(intent);
                        return;
                    }

                    // Play toggles the base player. When it is not playing, an effect preview goes
                    // through checkPlayPermission(true).
                    if (playerManager.isPlayerPlaying()) {
                        playerManager.pause();
                        if (playButton != null) {
                            playButton.setImageResource(R.mipmap.play);
                        }
                    } else {
                        checkPlayPermission(true);
                    }
                    break;
                case R.id.confirm:// 确认
                    checkPlayPermission(false);
                    break;
                case R.id.add_audio:
                case R.id.change_audio:
                    // A new audio makes any earlier rendered output stale.
                    processed = false;
                    AudioSelectActivity.startForActionResult(AudioVoiceChangeActivity.this, -1);
                    break;
                case R.id.save:// 举报
                    FeedBackActivity.startForType(AudioVoiceChangeActivity.this, 1);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void checkPlayPermission(final boolean justPlay) {
        super.checkPlayPermission(justPlay);
        if (!canUse) {
            return;
        }

        if (currentAudio == null || StringUtils.isEmpty(currentAudio.getPath())) {
            showWarningToast("请选择音频文件！");
            return;
        }

        if (processed) {
            if (justPlay) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        FmodSound.INSTANCE.playSound(currentAudio.getPath(), mSelectedIndex + 1);
                    }
                }.start();
            } else {
                usageCount++;
                SpUtils.putValue(this, TAG, usageCount);
                switchToWorkAudio();
            }
            return;
        }

        showLoading( "处理中...");
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat(".mp3");
        mediaItem.setAction(6);
        mediaItem.setPath(StoragePaths.getTmpPath());

        // This is a substring check, so any extension that contains "pcm" goes through the WAV
        // conversion.
        String extension = FileUtils.getExtension(currentAudio.getPath());
        sourcePath = currentAudio.getPath();
        // pcm 文件先转为 wav
        if (extension.contains("pcm")) {
            sourcePath = CommonHelper.appendTmpFilePath(new StringBuilder(), ".wav");
            AudioResampler.resample(currentAudio.getPath(), sourcePath, 16000, 1, 16);
            converted = true;
        }

        // onFinish later moves this file to the path given by FileUtils.removeExtension and stores
        // that new path.
        outputPath = CommonHelper.appendFormat(mediaItem, new StringBuilder().append(StoragePaths.getTmpPath()).append(mediaItem.getName()));
        showLoading( "处理中...");

        // A preview plays the source with the effect applied and reports no completion, so it
        // advances mPlayDoneCount together with mPlayStartCount.
        if (justPlay) {
            // A second press while FMOD is playing stops the preview instead of starting another
            // one.
            if (FmodSound.INSTANCE.isPlaying()) {
                FmodSound.INSTANCE.stopPlay();
                dismissLoading();
                if (playButton != null) {
                    playButton.setImageResource(R.mipmap.play);
                }
            } else {
                // Example: start 0 and done 0 become 1 and 1 after a preview, so a later save
                // (start 2) completes only when its onFinish brings done to 2.
                mPlayStartCount++;
                mPlayDoneCount++;
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        FmodSound.INSTANCE.playSound(sourcePath, mSelectedIndex + 1);
                    }
                }.start();
                dismissLoading();
                if (playButton != null) {
                    playButton.setImageResource(R.mipmap.pause);
                }
            }
        } else {
            // Counted before the thread starts, so a fast callback can never see done ahead of
            // start. A new save is heard again after an earlier one was cancelled.
            stopped = false;
            mPlayStartCount++;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Results come back through onFinish or onError on this activity.
                    FmodSound.INSTANCE.saveSoundAsync(sourcePath, mSelectedIndex + 1, outputPath, AudioVoiceChangeActivity.this);
                }
            }.start();
        }
    }

    @Override
    public void onItemClick(int position, View view) {

    }

    @Override
    public void onFinish(@NotNull String path, @NotNull final String name, int type) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayDoneCount++;
                // Example: two saves started (start 2); the first onFinish gives done 1 and is
                // ignored, and the second gives 2 and completes.
                if (mPlayDoneCount >= mPlayStartCount) {

                    if (stopped) {
                        return;
                    }

                    // The file is moved before outputPath is reassigned, because the move needs
                    // the old path as its source.
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);

                    dismissLoading();

                    usageCount++;
                    SpUtils.putValue(AudioVoiceChangeActivity.this, TAG, usageCount);

                    switchToWorkAudio();
                }
            }
        });
    }

    @Override
    public void onCancel() {
        stopped = true;
        processed = false;
        FmodSound.INSTANCE.stopPlay();
        FMOD.close();
    }

    @Override
    public void onError(@Nullable String msg) {
        mPlayDoneCount++;
        dismissLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            if (resultCode == 1000) {
                currentAudio = (Mp3Info) data.getBundleExtra("audio_bundle").getParcelableArrayList("audios").get(0);

                mAudioTitle.setText(FileUtils.getFileName(currentAudio.getName()));
                mArtistTv.setText(CommonHelper.newBuilderFromString("作者：").append(currentAudio.getArtist()).toString());
                mDurationTv.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(currentAudio.getDuration())).toString());
                mAnchorIv.setImageResource(R.mipmap.cover_default);
                mediaName = FileUtils.removeExtension(currentAudio.getTitle());
            }

            // Runs for any result that has data, so it uses whatever currentAudio already holds.
            durationSeconds = (int) currentAudio.getDuration() / 1000;
            findViewById(R.id.add_audio).setVisibility(View.GONE);
            findViewById(R.id.audio_info).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        playerManager.pause();
        if (FmodSound.INSTANCE.isPlaying()) {
            FmodSound.INSTANCE.stopPlay();
        }
    }

}
