/*
 * Base screen for audio tool screens. It keeps shared playback state, listens to the PlayerManager
 * singleton to update a play/pause icon, a seek bar and the position and duration labels, and
 * shows a progress dialog while media tasks run. Subclasses set their layout and call initViews,
 * then point playButton, seekBar, positionText and durationText at their own views. The player
 * callbacks touch these fields only when they are non-null. The processed flag means outputPath
 * holds a finished result. Cancelling or dismissing the progress dialog clears processed and sets
 * cancelled. checkPlayPermission gates a tool behind login, a free-trial count and VIP status,
 * then pauses playback.
 */
package com.mg.gsd.ui.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dmcbig.mediapicker.entity.Media;
import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;

import app.config2.AppConfig;
import app.config2.AppInit;
import app.db.DbManager;
import app.dialog.DialogHelper;
import app.dialog.ProgressController;
import app.file.util.AnalyticsHelper;
import app.file.util.PermissionUtils;
import app.media.data.MediaItem;
import app.media.data.UserData;
import app.media.ffmpeg.MediaTasks;
import app.util.CommonHelper;
import app.util2.MediaUtil;
import app.util2.ToastUtils;
import media.player.PlayerListener;
import media.player.PlayerManager;

import java.util.ArrayList;

public class AudioBaseActivity extends BaseActivity implements View.OnClickListener, PlayerListener, SeekBar.OnSeekBarChangeListener, ProgressController.ProgressListener {
    /**
     * Total length in milliseconds. onPlayerStop formats it when no durationText is bound.
     */
    public int durationMs = 0;
    public boolean loop = false;
    /**
     * True once outputPath names a finished result; onCancel and onDismiss reset it so the next
     * action rebuilds the file.
     */
    public boolean processed = false;
    public String lastPath;
    public String outputPath;
    public Mp3Info currentAudio;
    public PlayerManager playerManager;
    public boolean muted = false;
    public String mediaName;
    public String actionName = "";
    public String title;
    /**
     * The image set on playButton while paused or stopped; pauseIconRes replaces it once playback
     * starts.
     */
    public int playIconRes = R.mipmap.img_play_white;
    public int pauseIconRes = R.mipmap.img_pause_white;
    public UserData currentUser;
    /**
     * Set to false when a progress dialog opens and to true when the user cancels or dismisses it.
     */
    public boolean cancelled = false;
    public ProgressController progressController;
    public ArrayList<Media> selectedMedia;
    public boolean restored = false;
    public MediaItem mediaItem;
    private TextView labelView;
    private ImageView coverImage;
    public TextView durationText;
    public TextView positionText;
    public SeekBar seekBar;
    /**
     * The one ImageView that currently mirrors player state; subclasses reassign it, so callbacks
     * update only the latest view.
     */
    public ImageView playButton;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView iconView;

    /**
     * Asks the user to name the result in a rename dialog bound to mediaItem. On confirm it
     * broadcasts the switch_work_audio action and closes this screen; on cancel the screen stays
     * open.
     */
    public void switchToWorkAudio() {
        DialogHelper.showRenameDialogWithName(AudioBaseActivity.this, mediaItem, false, mediaName, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = CommonHelper.newActionIntent("com.mg.gsd.switch_work_audio");
                AudioBaseActivity.this.sendBroadcast(intent);
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Opens the same dialog as switchToWorkAudio, but the caller decides what confirm and cancel
     * do.
     */
    public void showRenameDialog(DialogHelper.ConfirmListener callback) {
        DialogHelper.showRenameDialogWithName(AudioBaseActivity.this, mediaItem, false, mediaName, callback);
    }

    @Override
    public void enableTranslucentStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void disableTranslucentStatus() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void openPage(Class<?> targetClass) {
        startActivity(new Intent(this, targetClass));
    }

    @Override
    public void startActivityWithBundle(Class<?> targetClass, Bundle bundle) {
        Intent intent = new Intent(this, targetClass);
        // A null bundle starts the target with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Resets cancelled before the dialog appears, so an earlier cancel does not carry into the new
     * task. The dialog is created once on the UI thread and reused with the new message
     * afterwards; posting to the UI thread lets task callbacks call this.
     */
    @Override
    public void showLoading(final String message) {
        // 显示进度条
        cancelled = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressController == null) {
                    progressController = new ProgressController(AudioBaseActivity.this, message, AudioBaseActivity.this);
                }
                progressController.setMessage(message);
                progressController.show();
            }
        });
    }

    /**
     * Only changes the text of a dialog that already exists; before the first showLoading it does
     * nothing.
     */
    public void showMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressController != null) {
                    progressController.setMessage(message);
                }
            }
        });
    }

    @Override
    public void dismissLoading() {
        // 隐藏进度条
        if (progressController != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressController.dismiss();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_base);
    }

    /**
     * Must run after setContentView. It registers this screen with the shared player, creates a
     * mediaItem of type 2, binds views and wires the back and cover image clicks.
     */
    public void initViews() {
        playerManager = PlayerManager.getInstance();
        playerManager.addListener(this);
        mediaItem = new MediaItem();
        mediaItem.setType(2);
        ButterKnife.bind(this);
        findViewById(R.id.back).setOnClickListener(this);
        coverImage = findViewById(R.id.cover_img);
        if (coverImage != null) {
            coverImage.setOnClickListener(this);
        }
        // The user is read from the database only when MANAGE_EXTERNAL_STORAGE is granted; if that
        // read throws, or the permission is missing, the cached info is used.
        if (PermissionUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            try {
                currentUser = DbManager.getInstance().getUser(AppInit.getInstance().getUserId());
            } catch (Exception e) {
                currentUser = AppInit.getCachedCompanyInfo();
            }
        } else {
            currentUser = AppInit.getCachedCompanyInfo();
        }
    }

    /**
     * When playing, pauses and shows the play icon. Otherwise it plays currentAudio from its path,
     * and does nothing if none is set. Either way the cover image becomes the icon that later
     * callbacks update.
     */
    public void togglePlayback() {
        if (playerManager.isPlayerPlaying()) {
            playerManager.pause();
            if (playButton != null) {
                playButton.setImageResource(playIconRes);
            }
        } else {
            playButton = coverImage;
            if (currentAudio != null) {
                playerManager.playPath(currentAudio.getPath());
            }
        }
        playButton = coverImage;
    }

    /**
     * Sets canUse to say whether the tool may run; passing true skips every check. Otherwise an
     * invalid user gets the login dialog. A non-VIP whose usageCount has reached the free-try
     * limit gets the VIP dialog and a tracked rejection. A non-VIP under the limit sees the
     * remaining count: limit 3 and usageCount 1 shows 2.
     */
    public void checkPlayPermission(boolean isVip) {
        canUse = true;
        if (!isVip) {
            if (!AppInit.isValidUser()) {
                showLoginDialog();
                canUse = false;
                return;
            }
            if (!AppInit.isVip()) {
                int freeTimes = AppConfig.getInstance().getFreeTryTimes();
                if (usageCount >= freeTimes) {
                    ToastUtils.showText(getApplicationContext(), "当前功能剩余试用次数：" + 0);
                    showVipDialog();
                    canUse = false;
                    AnalyticsHelper.trackEventWithLabel(this, "user_intent", "" + actionName + " 非会员被打回：" + AppInit.getCachedCompanyInfo().getId());
                    return;
                }
                AnalyticsHelper.trackEventWithLabel(this, "user_intent", "" + actionName + " 免费试用：" + AppInit.getCachedCompanyInfo().getId());
                ToastUtils.showText(getApplicationContext(), CommonHelper.newBuilderFromString("当前功能剩余试用次数：")
                        .append((freeTimes - usageCount)).toString());
            } else {
                AnalyticsHelper.trackEventWithLabel(this, "user_intent", "" + actionName + " 是会员成功消费：" + AppInit.getCachedCompanyInfo().getId());
            }
        }
        // 暂停
        if (playerManager.isPlayerPlaying()) {
            playerManager.pause();
            if (playButton != null) {
                playButton.setImageResource(playIconRes);
            }
        }
    }

    public void bindBackButton() {
        findViewById(R.id.back).setOnClickListener(AudioBaseActivity.this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.cover_img) {
            togglePlayback();
        }
    }

    /**
     * Pauses the shared player and unregisters this listener so the singleton stops calling into
     * this screen. durationText is cleared first, so a later stop formats durationMs instead.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        durationText = null;
        if (playerManager != null) {
            playerManager.pause();
            playerManager.removeListener(this);
        }
    }

    @Override
    public void onSourceChanged(int index, String url) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onPlay() {
        if (playButton != null) {
            playButton.setImageResource(pauseIconRes);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPlayerPause() {
    }

    @Override
    public void onPlayerRefresh() {
        if (playButton != null) {
            playButton.setImageResource(playIconRes);
        }
    }

    /**
     * Shows the play icon again and sets the position label to the full length, so the view reads
     * as finished.
     */
    @Override
    public void onPlayerStop() {
        if (playButton != null) {
            playButton.setImageResource(playIconRes);
        }
        if (positionText != null) {
            if (durationText != null) {
                positionText.setText(durationText.getText());
            } else {
                positionText.setText(MediaUtil.formatMinutesSeconds(durationMs));
            }
        }
    }

    @Override
    public void onPlayerPrepared() {
    }

    @Override
    public void onPlayerCompletion() {
    }

    @Override
    public void onPlayerOpening() {
    }

    /**
     * Converts to percent for a bar with max 100: position 30000 of total 120000 gives 25. A total
     * of 0 shows 0 instead of dividing. The label shows the raw position formatted as minutes and
     * seconds.
     */
    @Override
    public void onProgress(int position, int total) {
        if (seekBar != null) {
            if (total == 0) {
                seekBar.setProgress(0);
            } else {
                seekBar.setProgress(position * 100 / total);
            }
        }
        if (positionText != null) {
            positionText.setText(MediaUtil.formatMinutesSeconds(position));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar is in percent of the length, the player seeks in milliseconds.
        playerManager.seekTo(seekBar.getProgress() * playerManager.getDuration() / 100);
    }

    @Override
    public void onSongSelected(int currentIndex) {

    }

    /**
     * Cancelling the dialog also stops all running media tasks, and the result is marked unbuilt.
     */
    @Override
    public void onCancel() {
        MediaTasks.stopAllTasks();
        cancelled = true;
        processed = false;
    }

    /**
     * Unlike onCancel, this only changes flags and leaves tasks running.
     */
    @Override
    public void onDismiss() {
        cancelled = true;
        processed = false;
    }
}
