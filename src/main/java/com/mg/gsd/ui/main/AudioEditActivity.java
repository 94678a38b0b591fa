/*
 * Runs one audio editing page whose mode comes from the "title" intent extra: trimming, format
 * conversion, volume, tempo, channel and bitrate changes, plus a panel with two extra players.
 * initView shows the controls for that mode and binds sliders that write shared setting fields,
 * most of them also clearing the inherited processed flag. onClick sends the preview and confirm
 * buttons to the task method for the current title. Each task method builds a temporary output
 * path, converts pcm input to a temporary wav, runs a MediaTasks job and, in its callback, renames
 * the result, sets processed and either plays it or counts a use and calls switchToWorkAudio.
 * While processed stays true, the same buttons reuse outputPath instead of running the job again.
 */
package com.mg.gsd.ui.main;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaygoo.widget.RangeSeekBar;
import com.mg.gsd.R;
import com.mg.gsd.ui.view.ScaleView;
import com.my.mylib.bizinterface.model.FormatInfo;
import com.my.mylib.player.bean.Mp3Info;

import app.util.CommonHelper;
import app.config2.StoragePaths;
import app.file.util.AnalyticsHelper;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.media.data.MediaItem;
import app.media.ffmpeg.MediaTasks;
import app.dialog.SelectDialog;
import app.util2.DateUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.StringUtils;
import app.util2.audio.AudioResampler;
import com.jaygoo.widget.OnRangeChangedListener;
import app.log.core.Logger;
import media.player.PlayerManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频处理页，支持裁剪、格式转换、变速、声道等编辑操作。
 */
public class AudioEditActivity extends AudioBaseActivity implements View.OnClickListener {
    private static final int REQUEST_CODE = 1;
    /**
     * Trim window in milliseconds, written by the cut range slider and read by audioCut;
     * refreshAudioInfo resets the end to the full duration whenever a new source is loaded.
     */
    private int cutStartMs = 0;
    private int cutEndMs = 0;

    private ImageView iv_guide;
    /**
     * Created with the page and released in onDestroy; loadMetadata only sets its source.
     */
    private MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

    private String mTitle;
    private TextView newTime;
    private TextView oldTime;
    private TextView tv_des_format;
    private TextView tv_encoder;
    /**
     * Path of the latest task result: first the suffixed path the task writes to, then, after
     * success, the renamed path that the processed branches play or hand on.
     */
    public String outputPath;
    /**
     * Used as the suffix only by audioCut and checkPlayPermission; the other task methods fix
     * ".mp3". It stays "mp3" until a pick from a non-empty formats list replaces it.
     */
    private String outputFormat = "mp3";
    private String[] formatStr = new String[]{"mp3", "aac", "mov", "wav", "flac", "m4a", "wma"};
    private String channelType = "立体声";
    private String[] channelStr = new String[]{"立体声", "左声道", "右声道", "单声道"};
    /**
     * Zero-based index of the last channel pick; audioChannel sends it plus one, so the first
     * entry is sent as 1.
     */
    private int mSelectFormatIndex;
    /**
     * Bitrate in kbps. The starting 64 matches the compress slider's initial 50 percent, since 128
     * * 50 / 100 = 64, and the label set in initView.
     */
    private int mZipBits = 64;
    private String durationText;
    private int mode;
    private String[] optionStr;
    /**
     * Multiplier from the ScaleView. changeSpeed passes it as the tempo factor, and audioVolume
     * passes it as a string, so 1.3 is sent as "1.3".
     */
    private float jiaSu = 1;
    private ImageView play_btn1;
    private TextView tv_position1;
    private SeekBar seekBar1;
    private TextView tv_duration1;
    private TextView tv_position2;
    private final String[] speedStr = new String[]{"0.5X", "0.75X", "1.0X", "2.5X", "4.0X"};
    private int diaoYin = 0;
    private int juXiang = 0;
    private float changYin = 1;
    private TextView tv_date;
    private String name;
    private ObjectAnimator animator;
    private TextView tv_audio_name;
    private TextView tv_audio_type;
    private TextView tv_multiple;
    private ScaleView view_multiple;
    private TextView tv_multiple1;
    private TextView tv_result_duration;
    /**
     * Source duration in milliseconds, set by refreshAudioInfo and zero until a source is loaded;
     * the slider listeners scale against it.
     */
    private int mDuration;
    /**
     * Option list loaded per title in initView; both selection dialogs show it and their callbacks
     * index it by the picked position.
     */
    private List<FormatInfo> formats;
    // 暂停后置为 true，再次播放时继续而不是重新开始
    private boolean isPlaying;
    private ImageView play_btn;
    private SeekBar seekbar;
    private TextView tv_duration;
    private TextView tv_position;
    /**
     * File actually handed to the task: the source path, or the temporary wav made from a pcm
     * source. The callbacks delete it only when inputConverted is set.
     */
    private String inputPath;
    private String currentPath;
    /**
     * Preference key under which usageCount is stored; onCreate sets it equal to mTitle after the
     * empty-title fallback.
     */
    private String mSourceKey;
    private boolean inputConverted;
    /**
     * Duration in milliseconds measured from the result of changeSpeed or audioChannel; while it
     * is zero, the preview seek bar scales by the source duration instead.
     */
    private int outputDuration;

    /**
     * These static accessors read or write private fields of the given instance; each setter
     * returns the value it stored, so a call can sit inside an expression.
     */
    public static int getDuration(AudioEditActivity audioEditActivity) {
        return audioEditActivity.mDuration;
    }

    public static int setStartTime(AudioEditActivity audioEditActivity, int value) {
        audioEditActivity.cutStartMs = value;
        return value;
    }

    public static int setEndTime(AudioEditActivity audioEditActivity, int value) {
        audioEditActivity.cutEndMs = value;
        return value;
    }

    public static int getZipBits(AudioEditActivity audioEditActivity) {
        return audioEditActivity.mZipBits;
    }

    public static int setZipBits(AudioEditActivity audioEditActivity, int value) {
        audioEditActivity.mZipBits = value;
        return value;
    }

    public static float getJiaSu(AudioEditActivity audioEditActivity) {
        return audioEditActivity.jiaSu;
    }

    public static float setJiaSu(AudioEditActivity audioEditActivity, float value) {
        audioEditActivity.jiaSu = value;
        return value;
    }

    public static TextView getTv_multiple(AudioEditActivity audioEditActivity) {
        return audioEditActivity.tv_multiple;
    }

    public static TextView getNewTime(AudioEditActivity audioEditActivity) {
        return audioEditActivity.newTime;
    }

    public static TextView getTv_result_duration(AudioEditActivity audioEditActivity) {
        return audioEditActivity.tv_result_duration;
    }

    //判断权限
    private void checkStoragePermission() {
        // With the permission held, the audio picker opens and its answer comes back through
        // onActivityResult. Otherwise the permission page gets two parallel lists: one permission
        // and the message explaining it.
        if (PermissionUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            AudioSelectActivity.startForActionResult(this, -1);
        } else {
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            ArrayList<String> messageList = CommonHelper.singletonList("读写权限用于读取本地文件");
            AppHelper.startPermissionActivity(this, messageList, permissionList);
        }
    }

    /**
     * Trims the source to cutStartMs..cutEndMs while applying the tempo, volume and other settings
     * fields in one MediaTasks call. isPlay chooses between previewing the result and confirming
     * it.
     */
    private void audioCut(final boolean isPlay) {
        // The base version is called explicitly because this class's own checkPlayPermission
        // override runs the format extraction job. canUse is tested right after it.
        super.checkPlayPermission(isPlay);
        AnalyticsHelper.trackEventWithLabel(this, "HuaWeiErr", AudioEditActivity.class.getSimpleName() + "saveWork start: ");
        if (!canUse) {
            return;
        }

        // Without a source path there is nothing to process, so the call ends with a warning
        // before any file is created.
        if (currentAudio == null || StringUtils.isEmpty(currentAudio.getPath())) {
            showWarningToast("请选择背景音频文件！");
            return;
        }


        // processed means outputPath already holds a result for the current settings. Play then
        // replays it, and confirm counts a use and hands it on, without running the task again.
        if (processed) {
            if (isPlay) {
                //播放
                playerManager.playPath(outputPath);
            } else {
                usageCount++;
                SpUtils.putInt(this, mSourceKey, usageCount);
                switchToWorkAudio();
            }
            return;
        }
        showLoading("处理中...");
        // The current time becomes the file name, and the chosen output format becomes the suffix
        // that appendFormat adds to the path.
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat("." + outputFormat);
        mediaItem.setAction(3);
        mediaItem.setType(2);

        StringBuilder stringBuilder = CommonHelper.setPathAndNewBuilder(mediaItem);
        stringBuilder.append(StoragePaths.getTmpPath());
        stringBuilder.append(mediaItem.getName());
        outputPath = CommonHelper.appendFormat(mediaItem, stringBuilder);

        showLoading("处理中...");
        inputPath = currentAudio.getPath();
        // A pcm source is first resampled into a temporary wav, and that wav becomes the task
        // input; inputConverted tells the callback to delete it afterwards.
        if (FileUtils.getExtension(inputPath).contains("pcm")) {
            String wavPath = CommonHelper.appendTmpFilePath(new StringBuilder(), ".wav");
            inputPath = wavPath;
            AudioResampler.resample(currentAudio.getPath(), wavPath, 16000, 1, 16);
            inputConverted = true;
        }
        int endMs = cutEndMs;
        int startMs = cutStartMs;
        // Integer division drops the remainder: a window from 18000 to 45500 ms gives 27 seconds,
        // while the exact start and end are passed as well.
        int cutSeconds = (endMs - startMs) / 1000;
        MediaTasks.cutAudioWithVolumeAndSpeed(inputPath, outputPath, changYin, jiaSu, diaoYin, cutSeconds, juXiang, startMs, endMs, new MediaTasks.TaskCallback() {

            @Override
            public void onProgress(int progress) {
                CommonHelper.logDebug("progress", progress, AudioEditActivity.class.getSimpleName());
                showLoading("处理中" + progress);
            }

            @Override
            public void onResult(int returnCode, String msg) {
                AnalyticsHelper.trackEventWithLabel(AudioEditActivity.this, "HuaWeiErr", AudioEditActivity.class.getSimpleName() + "cmdResult returnCode: " + returnCode);
                // Zero means success. 255 only clears processed, with no toast, while any other
                // code clears it and warns that the file is unsupported or damaged.
                if (returnCode == 0) {
                    // The task wrote to the suffixed path; the file is renamed to the path without
                    // the extension, and outputPath follows it so later play or confirm uses the
                    // renamed file.
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);
                    // The cut layout does not bind the result duration view, so this null check
                    // keeps the update from throwing in that mode.
                    if (tv_result_duration != null) {
                        tv_result_duration.setText(MediaUtil.formatMinutesSeconds(MediaUtil.getAudioDuration(outputPath)));
                    }
                    if (isPlay) {
                        //播放
                        playerManager.playPath(outputPath);
                    } else {
                        usageCount++;
                        SpUtils.putInt(AudioEditActivity.this, mSourceKey, usageCount);
                        switchToWorkAudio();
                    }
                    // Set only after a successful run, so a failed run leaves the next click free
                    // to process again.
                    processed = true;
                } else if (returnCode == 255) {
                    processed = false;
                } else {
                    processed = false;
                    showWarningToast("操作失败，文件不支持或已损坏");
                }
                dismissLoading();
                // Runs for every return code, so the temporary wav is removed even when the job
                // failed.
                if (inputConverted) {
                    FileUtils.deleteIfExists(inputPath);
                }
            }


        });
    }

    /**
     * Changes tempo by jiaSu without cutting. It follows the same preview-or-confirm flow as
     * audioCut, always producing mp3.
     */
    private void changeSpeed(final boolean isPlay) {
        super.checkPlayPermission(isPlay);
        if (!canUse) {
            return;
        }

        if (currentAudio == null || StringUtils.isEmpty(currentAudio.getPath())) {
            showWarningToast("请选择音频文件！");
            return;
        }


        if (processed) {
            if (isPlay) {
                // isPlaying true means the preview was paused midway, so playback resumes and the
                // button shows the black pause icon; otherwise the result is played from the
                // start.
                if (isPlaying) {
                    playerManager.start();
                    play_btn1.setImageResource(R.mipmap.img_pause_black);
                } else {
                    playerManager.playPath(outputPath);
                }

            } else {
                usageCount++;
                SpUtils.putInt(this, mSourceKey, usageCount);

                switchToWorkAudio();
            }
            return;
        }
        showLoading("处理中...");
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat(".mp3");
        mediaItem.setAction(8);
        mediaItem.setType(2);

        StringBuilder stringBuilder = CommonHelper.setPathAndNewBuilder(mediaItem);
        stringBuilder.append(StoragePaths.getTmpPath());
        stringBuilder.append(mediaItem.getName());
        outputPath = CommonHelper.appendFormat(mediaItem, stringBuilder);
        inputPath = currentAudio.getPath();
        if (FileUtils.getExtension(inputPath).contains("pcm")) {
            String wavPath = CommonHelper.appendTmpFilePath(new StringBuilder(), ".wav");
            inputPath = wavPath;
            AudioResampler.resample(currentAudio.getPath(), wavPath, 16000, 1, 16);
            inputConverted = true;
        }

        showLoading("处理中...");
        // No progress text is shown here; the loading dialog keeps its fixed text until onResult
        // dismisses it.
        MediaTasks.changeAudioTempo(inputPath, outputPath, jiaSu, new MediaTasks.TaskCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onResult(int returnCode, String msg) {
                if (returnCode == 0) {
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);
                    // The measured length is kept so the preview seek bar can scale by the sped-up
                    // file; a 60000 ms file at 2.5x measures about 24000 ms.
                    outputDuration = MediaUtil.getAudioDuration(outputPath);
                    tv_result_duration.setText(MediaUtil.formatMinutesSeconds(outputDuration));
                    if (isPlay) {
                        //播放
                        playerManager.playPath(outputPath);
                    } else {
                        usageCount++;
                        SpUtils.putInt(AudioEditActivity.this, mSourceKey, usageCount);
                        switchToWorkAudio();
                    }
                    processed = true;
                } else if (returnCode == 255) {
                    processed = false;
                } else {
                    processed = false;
                    showWarningToast("操作失败，文件不支持或已损坏");
                }
                dismissLoading();
                if (inputConverted) {
                    FileUtils.deleteIfExists(inputPath);
                }
            }


        });
    }

    /**
     * Changes volume by the jiaSu multiplier and otherwise follows the same preview-or-confirm
     * flow and mp3 output as changeSpeed.
     */
    private void audioVolume(final boolean isPlay) {
        super.checkPlayPermission(isPlay);
        if (!canUse) {
            return;
        }

        if (currentAudio == null || StringUtils.isEmpty(currentAudio.getPath())) {
            showWarningToast("请选择音频文件！");
            return;
        }


        if (processed) {
            if (isPlay) {
                if (isPlaying) {
                    playerManager.start();
                    play_btn1.setImageResource(R.mipmap.img_pause_black);
                } else {
                    playerManager.playPath(outputPath);
                }
            } else {
                usageCount++;
                SpUtils.putInt(this, mSourceKey, usageCount);

                switchToWorkAudio();
            }
            return;
        }
        showLoading("处理中...");
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat(".mp3");
        mediaItem.setAction(7);
        mediaItem.setType(2);

        StringBuilder stringBuilder = CommonHelper.setPathAndNewBuilder(mediaItem);
        stringBuilder.append(StoragePaths.getTmpPath());
        stringBuilder.append(mediaItem.getName());
        outputPath = CommonHelper.appendFormat(mediaItem, stringBuilder);
        inputPath = currentAudio.getPath();
        if (FileUtils.getExtension(inputPath).contains("pcm")) {
            String wavPath = CommonHelper.appendTmpFilePath(new StringBuilder(), ".wav");
            inputPath = wavPath;
            AudioResampler.resample(currentAudio.getPath(), wavPath, 16000, 1, 16);
            inputConverted = true;
        }

        showLoading("处理中...");
        // The float is passed as text built by concatenation, so a multiplier of 0.75 is sent as
        // "0.75".
        MediaTasks.changeVolume(inputPath, outputPath, "" + jiaSu, new MediaTasks.TaskCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onResult(int returnCode, String msg) {
                if (returnCode == 0) {
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);
                    if (isPlay) {
                        //播放
                        playerManager.playPath(outputPath);
                    } else {
                        usageCount++;
                        SpUtils.putInt(AudioEditActivity.this, mSourceKey, usageCount);
                        switchToWorkAudio();
                    }
                    processed = true;
                } else if (returnCode == 255) {
                    processed = false;
                } else {
                    processed = false;
                    showWarningToast("操作失败，文件不支持或已损坏");
                }

                dismissLoading();
                if (inputConverted) {
                    FileUtils.deleteIfExists(inputPath);
                }
            }


        });
    }

    /**
     * Re-encodes the source at the bitrate chosen on the compress slider, using the same processed
     * reuse, pcm conversion and callback handling as the other task methods.
     */
    private void audioZip(final boolean isPlay) {
        super.checkPlayPermission(isPlay);
        if (!canUse) {
            return;
        }

        if (currentAudio == null || StringUtils.isEmpty(currentAudio.getPath())) {
            showWarningToast("请选择音频文件！");
            return;
        }


        if (processed) {
            if (isPlay) {
                if (isPlaying) {
                    playerManager.start();
                    play_btn1.setImageResource(R.mipmap.img_pause_black);
                } else {
                    playerManager.playPath(outputPath);
                }
            } else {
                usageCount++;
                SpUtils.putInt(this, mSourceKey, usageCount);

                switchToWorkAudio();
            }
            return;
        }
        showLoading("处理中...");
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat(".mp3");
        mediaItem.setAction(18);
        mediaItem.setType(2);

        StringBuilder stringBuilder = CommonHelper.setPathAndNewBuilder(mediaItem);
        stringBuilder.append(StoragePaths.getTmpPath());
        stringBuilder.append(mediaItem.getName());
        outputPath = CommonHelper.appendFormat(mediaItem, stringBuilder);
        inputPath = currentAudio.getPath();
        if (FileUtils.getExtension(inputPath).contains("pcm")) {
            String wavPath = CommonHelper.appendTmpFilePath(new StringBuilder(), ".wav");
            inputPath = wavPath;
            AudioResampler.resample(currentAudio.getPath(), wavPath, 16000, 1, 16);
            inputConverted = true;
        }

        showLoading("处理中...");
        // The slider keeps kbps, while the task takes bits per second: 64 becomes 64000.
        MediaTasks.setAudioBitrate(inputPath, outputPath, mZipBits * 1000, new MediaTasks.TaskCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onResult(int returnCode, String msg) {
                if (returnCode == 0) {
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);
                    if (isPlay) {
                        //播放
                        playerManager.playPath(outputPath);
                    } else {
                        usageCount++;
                        SpUtils.putInt(AudioEditActivity.this, mSourceKey, usageCount);
                        Logger.log("freeTime is = " + usageCount + "mTitle=" + mSourceKey);
                        switchToWorkAudio();
                    }
                    processed = true;
                } else if (returnCode == 255) {
                    processed = false;
                } else {
                    processed = false;
                    showWarningToast("操作失败，文件不支持或已损坏");
                }

                dismissLoading();
                if (inputConverted) {
                    FileUtils.deleteIfExists(inputPath);
                }
            }


        });
    }

    /**
     * Opens the page with no title, so onCreate falls back to the default key and shows no mode
     * panel.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AudioEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * The title extra selects the mode panels, the formats list and the preference key.
     */
    public static void launchWithTitle(Context context, String title) {
        Intent intent = new Intent(context, AudioEditActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * When an audio is given, onCreate uses it directly instead of sending the user through the
     * permission check and picker.
     */
    public static void launchWithAudio(Context context, String title, Mp3Info audio) {
        Intent intent = new Intent(context, AudioEditActivity.class);
        intent.putExtra("title", title);
        if (audio != null) {
            intent.putExtra("audio", (Parcelable) audio);
        }
        context.startActivity(intent);
    }

    /**
     * setDataSource throws IllegalArgumentException for an unusable path, so a missing file leaves
     * the retriever without a source instead of throwing.
     */
    private void loadMetadata(String path) {
        if (CommonHelper.fileExists(path)) {
            mediaMetadataRetriever.setDataSource(path);
        }
    }

    /**
     * Opens the selection dialog over the title's formats list and routes the pick to
     * onOutputFormatSelected.
     */
    private void showOutputFormatDialog() {
        SelectDialog.showFormats(getSupportFragmentManager(), formats, 1, (index, format) -> onOutputFormatSelected(index, format));
    }

    /**
     * Any pick clears processed, even the current format, so the next confirm re-runs the
     * extraction with the chosen suffix.
     */
    private void onOutputFormatSelected(int which, String format) {
        // 输出格式选择回调
        tv_des_format.setText(format);
        processed = false;
        if (formats != null && formats.size() > 0) {
            outputFormat = formats.get(which).format;
        }
    }

    /**
     * Shows the same formats list as the format dialog, which for the channel title holds the
     * channel options.
     */
    private void showChannelDialog() {
        SelectDialog.showFormats(getSupportFragmentManager(), formats, 1, (index, format) -> onChannelSelected(index, format));
    }

    private void onChannelSelected(int which, String format) {
        tv_des_format.setText(format);
        // Unlike a format pick, only a different channel index clears processed, so picking the
        // same entry keeps the existing result.
        if (mSelectFormatIndex != which) {
            processed = false;
        }
        mSelectFormatIndex = which;
        if (formats != null && formats.size() > 0) {
            channelType = formats.get(which).format;
        }
    }

    /**
     * Starts for a result with request code 1000; with no title extra, onCreate uses the default
     * key.
     */
    public static void startForResult(Activity activity, int actionType) {
        Intent intent = new Intent(activity, AudioEditActivity.class);
        intent.putExtra("ActionType", actionType);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Copies the current audio's path, name and duration into the page and refreshes each duration
     * label that the active layout bound.
     */
    private void refreshAudioInfo() {
        currentPath = currentAudio.getPath();
        CommonHelper.setTrackDuration(currentAudio, tv_duration);
        tv_audio_name.setText(currentAudio.getName());
        mDuration = (int) currentAudio.getDuration();
        // Resetting the end to the full length means a trim with an untouched range slider covers
        // the whole file.
        cutEndMs = mDuration;
        // The result, old and new duration views exist only for some titles, so each one is
        // checked for null.
        if (tv_result_duration != null) {
            CommonHelper.setTrackDuration(currentAudio, tv_result_duration);
        }
        if (oldTime != null) {
            CommonHelper.setTrackDuration(currentAudio, oldTime);
        }
        if (newTime != null) {
            CommonHelper.setTrackDuration(currentAudio, newTime);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The picker's answer is recognised by resultCode 1000, not by requestCode; a cancelled
        // pick closes the page, which has nothing to edit then.
        if (resultCode == 1000) {
            if (intent != null) {
                Bundle extra = intent.getBundleExtra("audio_bundle");
                // Only the first entry of the returned "audios" list is used.
                currentAudio = (Mp3Info) extra.getParcelableArrayList("audios").get(0);
                refreshAudioInfo();
                return;
            }
            showWarningToast("未获取到数据");
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Plays or pauses the source on the main row, keeping the rotating icon in step with playback.
     */
    @Override
    public void togglePlayback() {
        // On pause the animation pauses rather than cancels, so resume continues the rotation from
        // its current angle.
        if (playerManager.isPlayerPlaying()) {
            animator.pause();
            playerManager.pause();
            isPlaying = true;
            if (play_btn != null) {
                play_btn.setImageResource(playIconRes);
            }
        } else {
            if (animator.isStarted()) {
                animator.resume();
            } else {
                animator.start();
            }


            if (play_btn != null) {
                play_btn.setImageResource(pauseIconRes);
            }
            if (isPlaying) {
                playerManager.start();
            } else if (currentAudio != null) {
                playerManager.playPath(currentAudio.getPath());
                playerManager.setVolume(1f);
                playerManager.setPlaybackSpeed(1f);
            }


        }


        // Points the inherited progress fields at the main row's widgets; the play_btn1 branch of
        // onClick points them at the preview row instead.
        seekBar = seekbar;
        positionText = tv_position;
        playButton = play_btn;
        super.durationText = tv_duration;
    }

    /**
     * Sends confirm and the format row by title, and handles the play, preview and back buttons by
     * id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.confirm) {
            if (id != R.id.rl_des_format) {
                switch (id) {
                    case R.id.play_btn1:
                        // Switching from the main button to the preview button clears isPlaying,
                        // so the preview starts from its own file instead of resuming the paused
                        // source.
                        if (playButton != play_btn1) {
                            isPlaying = false;
                        }
                        playButton = play_btn1;

                        seekBar = seekBar1;
                        positionText = tv_position1;
                        pauseIconRes = R.mipmap.img_pause_black;

                        // A click while playing only pauses, setting isPlaying so the next click
                        // resumes.
                        if (playerManager.isPlayerPlaying()) {
                            playerManager.pause();
                            isPlaying = true;
                            playButton.setImageResource(R.mipmap.img_play_black);
                            break;
                        }
                        // Only the volume, tempo and channel titles have a preview row; any other
                        // title does nothing here.
                        switch (mTitle) {
                            case "音量调节":
                                audioVolume(true);
                                break;
                            case "音频变速":
                                changeSpeed(true);
                                break;
                            case "声道调节":
                                audioChannel(true);
                                break;
                        }
                        break;
                    case R.id.back:
                        finish();
                        break;
                    case R.id.play_btn:
                        // The main row uses white icons, while the preview row sets the black
                        // pause icon, so the icon pair is reset before each toggle.
                        playIconRes = R.mipmap.img_play_white;
                        pauseIconRes = R.mipmap.img_pause_white;
                        togglePlayback();
                        break;
                }
            } else {
                // Both conversion titles open the format dialog, and the channel title opens the
                // channel dialog; other titles ignore this row.
                switch (mTitle) {
                    case "音频格式转换":
                        showOutputFormatDialog();
                        break;
                    case "音频转换":
                        showOutputFormatDialog();
                        break;
                    case "声道调节":
                        showChannelDialog();
                        break;

                }
            }
        } else {
            // Every confirm passes false, so each task method counts a use and hands the result on
            // instead of playing it.
            switch (mTitle) {
                case "音频裁剪":
                    audioCut(false);
                    break;
                case "音频格式转换":
                    // The conversion titles go through this class's override, which runs the
                    // extraction job.
                    checkPlayPermission(false);
                    break;
                case "音频转换":
                    checkPlayPermission(false);
                    break;
                case "音量调节":
                    audioVolume(false);
                    break;
                case "音频压缩":
                    audioZip(false);
                    break;
                case "音频变速":
                    changeSpeed(false);
                    break;
                case "声道调节":
                    audioChannel(false);
                    break;
            }
        }
    }

    /**
     * Sets the output channels from the last channel pick, with the same preview-or-confirm flow
     * as changeSpeed.
     */
    private void audioChannel(final boolean isPlay) {
        super.checkPlayPermission(isPlay);
        if (!canUse) {
            return;
        }

        if (currentAudio == null || StringUtils.isEmpty(currentAudio.getPath())) {
            showWarningToast("请选择音频文件！");
            return;
        }


        if (processed) {
            if (isPlay) {
                if (isPlaying) {
                    playerManager.start();
                    play_btn1.setImageResource(R.mipmap.img_pause_black);
                } else {
                    playerManager.playPath(outputPath);
                }
            } else {
                usageCount++;
                SpUtils.putInt(this, mSourceKey, usageCount);

                switchToWorkAudio();
            }
            return;
        }
        showLoading("处理中...");
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat(".mp3");
        mediaItem.setAction(9);
        mediaItem.setType(2);

        StringBuilder stringBuilder = CommonHelper.setPathAndNewBuilder(mediaItem);
        stringBuilder.append(StoragePaths.getTmpPath());
        stringBuilder.append(mediaItem.getName());
        outputPath = CommonHelper.appendFormat(mediaItem, stringBuilder);
        inputPath = currentAudio.getPath();
        if (FileUtils.getExtension(inputPath).contains("pcm")) {
            String wavPath = CommonHelper.appendTmpFilePath(new StringBuilder(), ".wav");
            inputPath = wavPath;
            AudioResampler.resample(currentAudio.getPath(), wavPath, 16000, 1, 16);
            inputConverted = true;
        }

        showLoading("处理中...");
        // The picked index goes up by one, so a pick at index 2 sends 3.
        MediaTasks.setAudioChannels(inputPath, outputPath, mSelectFormatIndex + 1, new MediaTasks.TaskCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onResult(int returnCode, String msg) {
                if (returnCode == 0) {
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);
                    outputDuration = MediaUtil.getAudioDuration(outputPath);
                    tv_result_duration.setText(MediaUtil.formatMinutesSeconds(outputDuration));
                    if (isPlay) {
                        //播放
                        playerManager.playPath(outputPath);
                    } else {
                        usageCount++;
                        SpUtils.putInt(AudioEditActivity.this, mSourceKey, usageCount);
                        switchToWorkAudio();
                    }
                    processed = true;
                } else if (returnCode == 255) {
                    processed = false;
                } else {
                    processed = false;
                    showWarningToast("操作失败，文件不支持或已损坏");
                }

                dismissLoading();
                if (inputConverted) {
                    FileUtils.deleteIfExists(inputPath);
                }
            }


        });
    }

    /**
     * Extracts the audio into the chosen outputFormat; the conversion titles use it as their
     * confirm action.
     */
    @Override
    public void checkPlayPermission(final boolean isPlay) {
        // The base check runs first, and canUse is read only after it.
        super.checkPlayPermission(isPlay);
        AnalyticsHelper.trackEventWithLabel(this, "HuaWeiErr", AudioEditActivity.class.getSimpleName() + "saveWork start: ");
        if (!canUse) {
            return;
        }

        if (currentAudio == null || StringUtils.isEmpty(currentAudio.getPath())) {
            showWarningToast("请选择背景音频文件！");
            return;
        }


        if (processed) {
            if (isPlay) {
                playerManager.playPath(outputPath);
            } else {
                usageCount++;
                // This writes under mTitle, while the callback uses mSourceKey; onCreate makes the
                // two equal.
                SpUtils.putInt(this, mTitle, usageCount);

                switchToWorkAudio();
            }
            return;
        }
        showLoading("处理中...");
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat("." + outputFormat);
        mediaItem.setAction(2);
        mediaItem.setType(2);


        StringBuilder stringBuilder = CommonHelper.setPathAndNewBuilder(mediaItem);
        stringBuilder.append(StoragePaths.getTmpPath());
        stringBuilder.append(mediaItem.getName());
        outputPath = CommonHelper.appendFormat(mediaItem, stringBuilder);
        inputPath = currentAudio.getPath();
        if (FileUtils.getExtension(inputPath).contains("pcm")) {
            String wavPath = CommonHelper.appendTmpFilePath(new StringBuilder(), ".wav");
            inputPath = wavPath;
            AudioResampler.resample(currentAudio.getPath(), wavPath, 16000, 1, 16);
            inputConverted = true;
        }

        showLoading("处理中...");
        MediaTasks.extractAudio(inputPath, outputPath, new MediaTasks.TaskCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onResult(int returnCode, String msg) {
                AnalyticsHelper.trackEventWithLabel(AudioEditActivity.this, "HuaWeiErr", AudioEditActivity.class.getSimpleName() + "：audioFormat cmdResult returnCode: " + returnCode);
                if (returnCode == 0) {
                    FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                    outputPath = FileUtils.removeExtension(outputPath);
                    if (isPlay) {
                        //播放
                        playerManager.playPath(outputPath);
                    } else {
                        usageCount++;
                        SpUtils.putInt(AudioEditActivity.this, mSourceKey, usageCount);
                        switchToWorkAudio();
                    }
                    processed = true;
                } else if (returnCode == 255) {
                    processed = false;
                } else {
                    processed = false;
                    showWarningToast("操作失败，文件不支持或已损坏");
                }

                dismissLoading();
                if (inputConverted) {
                    FileUtils.deleteIfExists(inputPath);
                }
            }


        });

    }

    /**
     * Reads the title and optional audio, applies the default key, binds the views, and then
     * either loads the given audio or starts the permission and picker flow.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_audio_edit);
        setupStatusBar(findViewById(R.id.head_layout), true);
        mTitle = getIntent().getStringExtra("title");
        currentAudio = (Mp3Info) getIntent().getParcelableExtra("audio");
        setPageTitle(mTitle);
        // This fallback runs before initView, because a switch on a null String throws
        // NullPointerException; the page title still gets the raw extra.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "default_audio_edit_key";
        }
        mSourceKey = mTitle;

        initView();
        // Without an audio extra, the source arrives later through onActivityResult.
        if (currentAudio == null) {
            checkStoragePermission();
        } else {
            refreshAudioInfo();
        }
    }

    @Override
    public void onDestroy() {
        // The endless animation is cancelled and the frame reader released with the page.
        try {
            if (animator != null) {
                animator.cancel();
            }
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();

        }


        super.onDestroy();
    }

    /**
     * Binds the main player, loads the usage count and format list for the title, and shows and
     * wires only the panel that matches mTitle.
     */
    private void initView() {
        // 初始化界面组件和事件监听
        //播放音频工具类
        initViews();

        playIconRes = R.mipmap.img_play_white;
        pauseIconRes = R.mipmap.img_pause_white;

        // The stored count starts at 0 for a title that has never been confirmed.
        usageCount = (int) SpUtils.get(this, mTitle, 0);
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        // The pattern keeps one decimal, so 83420 ms formats as "83.4".
        durationText = decimalFormat.format(mDuration / 1000.0);//format 返回的是字符串


        play_btn = findViewById(R.id.play_btn);
        seekbar = findViewById(R.id.seekbar);
        tv_duration = findViewById(R.id.tv_duration);
        tv_position = findViewById(R.id.tv_position);
        tv_audio_name = findViewById(R.id.tv_audio_name);
        tv_audio_type = findViewById(R.id.tv_audio_type);
        View iv_audio = findViewById(R.id.iv_audio);
        // One full turn every 6000 ms, repeated without end at a constant rate; onDestroy cancels
        // it.
        animator = ObjectAnimator.ofFloat(iv_audio, "rotation", 0f, 360f);
        animator.setDuration(6000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        play_btn.setOnClickListener(AudioEditActivity.this);
        findViewById(R.id.confirm).setOnClickListener(AudioEditActivity.this);
        findViewById(R.id.back).setOnClickListener(AudioEditActivity.this);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // The product is computed in long, so a large progress times a long duration
                    // cannot overflow int. The catch absorbs a missing audio or a zero maximum.
                    long seekProgress = (long) seekBar.getProgress() * currentAudio.getDuration() / seekBar
                            .getMax();
                    playerManager.seekTo((int) seekProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        // Must come after the title fallback, since the list and the switch below both depend on
        // mTitle.
        formats = AppHelper.getFormatsByType(mTitle);
        switch (mTitle) {
            case "音量调节":
                findViewById(R.id.ll_volume_set).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_audio_listen).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_time).setVisibility(View.GONE);
                play_btn1 = findViewById(R.id.play_btn1);
                tv_position1 = findViewById(R.id.tv_position1);
                seekBar1 = findViewById(R.id.seekbar1);
                tv_result_duration = findViewById(R.id.tv_duration1);
                play_btn1.setOnClickListener(AudioEditActivity.this);
                tv_multiple = findViewById(R.id.tv_multiple);
                view_multiple = findViewById(R.id.view_multiple);
                view_multiple.setScaleStr(speedStr);
                view_multiple.setProgressListener(new ScaleView.ScaleProgressListener() {
                    @Override
                    public void onProgressChanged(float progress) {
                        // The mapping is 0.06 per step above 50 and 0.01 below it: progress 0, 25,
                        // 50, 75 and 100 give 0.5, 0.75, 1, 2.5 and 4, the values labelled in
                        // speedStr.
                        if (progress == 50) {
                            jiaSu = 1;
                        } else if (progress > 50) {
                            jiaSu = 1 + ((progress - 50) * 0.06f);
                        } else {
                            jiaSu = 1 - ((50 - progress) * 0.01f);
                        }

                        // Up to two decimals, so 1.06 shows "1.06x" and 2.5 shows "2.5x".
                        NumberFormat numberFormat = NumberFormat.getNumberInstance();
                        numberFormat.setMaximumFractionDigits(2);
                        /*result为保留两位小数后的数字的字符串形式*/
                        String result = numberFormat.format(jiaSu);
                        tv_multiple.setText(result + "x");
                        processed = false;
                    }

                    @Override
                    public void onProgressFinished(float progress) {
                    }
                });
                break;

            case "音频格式转换":
                findViewById(R.id.ll_format_set).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_des_format).setOnClickListener(AudioEditActivity.this);
                findViewById(R.id.rl_encoder).setOnClickListener(AudioEditActivity.this);
                tv_des_format = findViewById(R.id.tv_des_format);
                tv_des_format.setText("mp3");
                tv_encoder = findViewById(R.id.tv_encoder);

                break;

            case "音频转换":
                findViewById(R.id.ll_format_set).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_des_format).setOnClickListener(AudioEditActivity.this);
                findViewById(R.id.rl_encoder).setOnClickListener(AudioEditActivity.this);
                tv_des_format = findViewById(R.id.tv_des_format);
                tv_des_format.setText("mp3");
                tv_encoder = findViewById(R.id.tv_encoder);
                break;

            case "音频裁剪":
                // mDuration may still be zero here; refreshAudioInfo sets the end again once the
                // source is loaded.
                cutEndMs = mDuration;
                findViewById(R.id.rl_num_add).setVisibility(View.GONE);
                findViewById(R.id.ll_video_cut).setVisibility(View.VISIBLE);
                TextView tv_video_cut_time = findViewById(R.id.tv_video_cut_time);
                RangeSeekBar rsb_video_cut = findViewById(R.id.rsb_video_cut);
                rsb_video_cut.setRange(0, 100);
                rsb_video_cut.setOnRangeChangedListener(new OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                        // With a 90000 ms source, a range of 20 to 50 gives a 27000 ms cut, a
                        // start of 18000 and an end of 45000. This slider does not clear
                        // processed.
                        int cutMs = (int) ((max - min) * mDuration / 100.0f);
                        tv_video_cut_time.setText(CommonHelper.newBuilderFromString("截取时间为: ").append(MediaUtil.formatMinutesSeconds(cutMs)).toString());
                        cutStartMs = (int) (mDuration * min / 100.0f);
                        cutEndMs = (int) (mDuration * max / 100.0f);

                    }

                    @Override
                    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                    }

                    @Override
                    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                    }
                });

                break;
            // Shows the two-player panel and hides the counter and bottom menu; its download
            // labels send clicks to onClick.
            case "人声分离":
                findViewById(R.id.ll_audio_voice_human).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_audio_voice_human).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_num_add).setVisibility(View.GONE);
                findViewById(R.id.rl_bottom_menu).setVisibility(View.GONE);
                ImageView play_btn2 = findViewById(R.id.play_btn2);
                ImageView play_btn3 = findViewById(R.id.play_btn3);
                TextView tv_position2 = findViewById(R.id.tv_position2);
                TextView tv_position3 = findViewById(R.id.tv_position3);
                TextView tv_duration2 = findViewById(R.id.tv_duration2);
                TextView tv_duration3 = findViewById(R.id.tv_duration3);
                TextView tv_download2 = findViewById(R.id.tv_download2);
                TextView tv_download3 = findViewById(R.id.tv_download3);
                tv_download2.setOnClickListener(AudioEditActivity.this);
                tv_download3.setOnClickListener(AudioEditActivity.this);
                SeekBar seekBar2 = findViewById(R.id.seekbar2);
                SeekBar seekBar3 = findViewById(R.id.seekbar3);


                break;
            // Shows the channel row with the encoder row hidden, labels it with the default
            // channel text, and binds the preview row.
            case "声道调节":
                findViewById(R.id.ll_format_set).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_audio_listen).setVisibility(View.VISIBLE);
                findViewById(R.id.view_encoder).setVisibility(View.GONE);
                findViewById(R.id.rl_des_format).setOnClickListener(AudioEditActivity.this);
                tv_des_format = findViewById(R.id.tv_des_format);
                tv_des_format.setText(channelType);
                play_btn1 = findViewById(R.id.play_btn1);
                tv_position1 = findViewById(R.id.tv_position1);
                seekBar1 = findViewById(R.id.seekbar1);
                tv_result_duration = findViewById(R.id.tv_duration1);
                play_btn1.setOnClickListener(AudioEditActivity.this);
                break;
            // Same multiplier slider as the volume mode, plus old and new duration labels, so the
            // expected length updates while dragging.
            case "音频变速":
                findViewById(R.id.ll_volume_set).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_audio_listen).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_num_add).setVisibility(View.GONE);
                findViewById(R.id.ll_time).setVisibility(View.VISIBLE);
                tv_multiple = findViewById(R.id.tv_multiple);
                ((TextView) findViewById(R.id.tv_multiple1)).setText("变速倍数：");

                play_btn1 = findViewById(R.id.play_btn1);
                tv_position1 = findViewById(R.id.tv_position1);
                seekBar1 = findViewById(R.id.seekbar1);
                tv_result_duration = findViewById(R.id.tv_duration1);
                play_btn1.setOnClickListener(AudioEditActivity.this);
                oldTime = findViewById(R.id.tv_old_time);
                newTime = findViewById(R.id.tv_new_time);
                view_multiple = findViewById(R.id.view_multiple);
                view_multiple.setScaleStr(speedStr);
                view_multiple.setProgressListener(new ScaleView.ScaleProgressListener() {
                    @Override
                    public void onProgressChanged(float progress) {
                        if (progress == 50) {
                            jiaSu = 1;
                        } else if (progress > 50) {
                            jiaSu = 1 + ((progress - 50) * 0.06f);
                        } else {
                            jiaSu = 1 - ((50 - progress) * 0.01f);
                        }

                        NumberFormat numberFormat = NumberFormat.getNumberInstance();
                        numberFormat.setMaximumFractionDigits(2);
                        /*result为保留两位小数后的数字的字符串形式*/
                        String result = numberFormat.format(jiaSu);
                        tv_multiple.setText(result + "x");
                        // The expected length is the source length divided by the multiplier, so
                        // 60000 ms at 2.5x shows 24000 ms.
                        newTime.setText(MediaUtil.formatMinutesSeconds((int) (mDuration / jiaSu)));
                        tv_result_duration.setText(MediaUtil.formatMinutesSeconds((int) (mDuration / jiaSu)));
                        processed = false;
                    }

                    @Override
                    public void onProgressFinished(float progress) {
                    }
                });

                break;
            // The slider's low thumb sets the bitrate as a share of 128 kbps and clears processed
            // so the next action re-encodes.
            case "音频压缩":
                findViewById(R.id.ll_audio_zip).setVisibility(View.VISIBLE);
                TextView tv_zip_data = findViewById(R.id.tv_zip_data);
                tv_zip_data.setText("64 kbps（50%）");
                RangeSeekBar rsb_audio_zip = findViewById(R.id.rsb_audio_zip);
                rsb_audio_zip.setProgress(50.0f);
                rsb_audio_zip.setOnRangeChangedListener(new OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                        // Integer truncation applies, so 37.5 percent gives 128 * 37.5 / 100 = 48
                        // kbps and 0 percent gives 0.
                        mZipBits = (int) (128 * min / 100);
                        tv_zip_data.setText(mZipBits + " kbps（" + (int) (min) + "%）");
                        processed = false;
                    }

                    @Override
                    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                    }

                    @Override
                    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                    }
                });
                break;
        }


        // seekBar1 is bound only by the volume, channel and tempo modes; for the others it stays
        // null and gets no listener.
        if (seekBar1 != null) {
            seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        // This uses the same scaling as the main seek bar. It is scaled by the
                        // processed output's duration when known, else by the source duration.
                        long seekProgress = (long) seekBar.getProgress() * (outputDuration > 0 ? outputDuration : currentAudio.getDuration()) / seekBar
                                .getMax();
                        playerManager.seekTo((int) seekProgress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
        }
    }
}
