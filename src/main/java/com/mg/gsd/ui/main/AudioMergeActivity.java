/*
 * Screen for merging audio files. The user builds an ordered list of picked, recorded or
 * five-second blank rows, previews one row at a time with speed, volume and seek controls, and
 * then previews or saves the combined result. Play and confirm both go through
 * checkPlayPermission, which either reuses the finished merge or starts cutAudioAt(0); each cut
 * callback moves on to the next row, and after the last row mergeAll chains generateSilence and
 * applyVideoOperations. currentPosition ties player callbacks to one adapter row. Any change to
 * the list clears processed, so the next request rebuilds the merge.
 */
package com.mg.gsd.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import android.util.Log;
import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;

import app.util.CommonHelper;
import app.config2.StoragePaths;
import app.file.util.AnalyticsHelper;
import app.file.util.SupportHelper;
import app.ui.adapter.MergeAdapter;
import app.media.ffmpeg.MediaTasks;
import app.media.playlist.PlaybackState;
import app.util2.DateUtils;
import app.util2.FileUtils;
import app.util2.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 音频合并
 */
public class AudioMergeActivity extends AudioBaseActivity implements View.OnClickListener {

    /**
     * Row list plus merge pipeline. Items are cut one at a time, laid over a silent base track as
     * long as their summed lengths, and the result is either previewed or saved; processed
     * lets a finished merge be reused until the list changes.
     */
    private static final String TAG = AudioMergeActivity.class.getSimpleName();
    /**
     * Index of the row whose audio the player last loaded; play, pause, stop, refresh and progress
     * callbacks all update this row in the adapter, and the seek, speed and volume bars act only
     * for this row.
     */
    private int currentPosition;
    public TextView tipsContent;
    public TextView emptyView;
    public TextView tipsToggle;
    public ListView mergeListView;

    public MergeAdapter audioAdapter;
    /**
     * Path of the silent base track built by mergeAll; deleteTempFile removes it after a
     * successful merge.
     */
    public String outputPath = "";
    /**
     * Rows in merge order. The adapter receives this same list through setItems, and
     * applyVideoOperations reads it, so the row order here decides the output order.
     */
    public List<PlaybackState> audioList = new ArrayList();
    /**
     * True while the player holds the merged file, so onProgress leaves the single-row trimming
     * and row progress alone.
     */
    private boolean playedFromMerged = false;
    /**
     * Sum of row lengths in milliseconds, which sets the length of the silent base track.
     */
    private int totalDuration;
    /**
     * Destination of the merged audio; checkPlayPermission builds it in the temp folder, and
     * mergeAll replaces it with the renamed file's path.
     */
    private String mergedPath;
    private String tempPath;
    private boolean hasTempPath;

    /**
     * 截取音频
     */
    private void cutAudioAt(int index, boolean preview) {
        // Walks the rows one at a time. Each asynchronous cut calls back with index + 1, so at
        // most one cut runs at once, and reaching the end hands over to mergeAll.
        List<PlaybackState> audioList = this.audioList;
        if (audioList == null) {
            return;
        }
        if (index >= audioList.size()) {
            Log.d(TAG, "截取结束 开始拼接");
            mergeAll(preview);
            return;
        }
        PlaybackState state = audioList.get(index);
        long remaining = state.getRemaining();
        // Only picked rows (type 1) whose remaining length is positive and shorter than the full
        // file are cut. Blank rows (type 2) and untrimmed rows keep an empty path, so mergeAll
        // counts their full duration.
        if (state.getInfo().getType() != 1 || remaining <= 0 || remaining == state.getInfo().getDuration()) {
            cutAudioAt(index + 1, preview);
            return;
        }
        // The timestamp plus the index gives each row cut in one run its own temp file name, e.g.
        // row 0 and row 1 never share a name.
        state.setPath(StoragePaths.getTmpPath() + DateUtils.formatNowCompact() + index + ".mp3");
        int duration = (int) ((state.getStartTime() - state.getOffset()) / 1000);
        MediaTasks.cutAudioWithVolumeAndSpeed(state.getInfo().getPath(), state.getPath(), state.getVolume(), state.getSpeed(), (int) state.getStartTime(), duration, (int) state.getEndTime(), (int) state.getOffset(), (int) state.getDuration(),
                new MediaTasks.TaskCallback() {
                    @Override
                    public void onResult(int returnCode, String executeOutput) {
                        Log.d(AudioMergeActivity.getLogTag(), "cutAudio returnCode=" + returnCode + "executeOutput=" + executeOutput);
                        // Return code 0 moves on to the next row. Code 255 stops the chain without
                        // a toast. Any other code stops it with a toast. Every failure clears
                        // processed and hides the loading dialog.
                        if (returnCode == 0) {
                            cutAudioFrom(AudioMergeActivity.this, index + 1, preview);
                        } else if (returnCode == 255) {
                            AudioMergeActivity.this.processed = false;
                            AudioMergeActivity.this.dismissLoading();
                        } else {
                            AudioMergeActivity.this.processed = false;
                            showWarningToast("操作失败，文件不支持或已损坏");
                            AudioMergeActivity.this.dismissLoading();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }

    /**
     * 删除中间文件
     */
    private void deleteTempFile() {
        FileUtils.deleteIfExists(outputPath);
        for (PlaybackState state : audioList) {
            if (!TextUtils.isEmpty(state.getPath())) {
                state.setPath("");
            }
        }
    }

    /**
     * 列表项按钮点击
     */
    private void onItemButtonClick(int position, View view) {
        // A null item means the position has no row, for example a tap that does not map to an
        // entry.
        PlaybackState item = (PlaybackState) audioAdapter.getItem(position);
        if (item == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.play_btn:
                currentPosition = position;
                // When the row's index reports 1, the tap only pauses. Otherwise the row's file is
                // loaded and its stored speed and volume are applied right away, so the preview
                // matches the values used in the cut.
                if (item.getIndex() == 1) {
                    playerManager.pause();
                    return;
                }
                playedFromMerged = false;
                playerManager.playPath(item.getInfo().getPath());
                playerManager.setPlaybackSpeed(item.getSpeed());
                playerManager.setVolume(item.getVolume());
                return;
            case R.id.sb_speed:
                if (currentPosition != position) {
                    return;
                }
                // Seek bar progress is in hundredths, e.g. progress 150 gives speed 1.5.
                playerManager.setPlaybackSpeed(((SeekBar) view).getProgress() / 100f);
                return;
            case R.id.sb_volume:
                if (currentPosition != position) {
                    return;
                }
                playerManager.setVolume(((SeekBar) view).getProgress() / 100f);
                return;
            case R.id.seekbar1:
                if (currentPosition != position) {
                    return;
                }
                SeekBar seekBar = (SeekBar) view;
                // Maps bar progress onto the file length. The long cast keeps progress times
                // duration from overflowing an int. Example: progress 50, max 100, duration 200000
                // ms seeks to 100000 ms.
                playerManager.seekTo((int) (((long) seekBar.getProgress()) * item.getInfo().getDuration() / seekBar.getMax()));
                return;
            default:
        }
    }

    /**
     * 生成空白底音后拼接全部音频
     */
    private void mergeAll(boolean preview) {
        // Cut rows contribute their remaining length and all other rows their full duration.
        // Example: a row cut to 3000 ms plus a 5000 ms blank row gives 8000 ms, so the silence
        // lasts 8.0 s.
        totalDuration = 0;
        for (PlaybackState state : audioList) {
            if (!TextUtils.isEmpty(state.getPath())) {
                totalDuration = totalDuration + state.getRemaining();
            } else {
                totalDuration = (int) (((long) totalDuration) + state.getInfo().getDuration());
            }
        }
        outputPath = StoragePaths.getTmpPath() + "black_audio.mp3";
        showLoading("处理中...");
        // The base track always uses the same temp name, so the old file is deleted before a new
        // one is generated.
        FileUtils.deleteIfExists(outputPath);
        MediaTasks.generateSilence(totalDuration * 1.0f / 1000.0f, outputPath, new MediaTasks.TaskCallback() {
            @Override
            public void onResult(int returnCode, String executeOutput) {
                if (returnCode == 0) {
                    // Runs only after the silence exists, because the row operations are applied
                    // onto that base track and written to mergedPath.
                    MediaTasks.applyVideoOperations(outputPath, audioList, StoragePaths.getTmpPath(), mergedPath, new MediaTasks.TaskCallback() {
                        @Override
                        public void onResult(int returnCode, String executeOutput) {
                            Log.d(AudioMergeActivity.getLogTag(), "mergeAudios2 returnCode=" + returnCode + "executeOutput=" + executeOutput);
                            AnalyticsHelper.trackEventWithLabel(AudioMergeActivity.this, "HuaWeiErr", AudioMergeActivity.getLogTag() + "cmdResult returnCode: " + returnCode);
                            if (returnCode == 0) {
                                // The merged file is renamed to its path without the extension,
                                // and mergedPath follows it, so both a later preview and reuse
                                // through processed read the renamed file.
                                FileUtils.moveFile(mergedPath,
                                        FileUtils.removeExtension(mergedPath)
                                );
                                mergedPath = FileUtils.removeExtension(mergedPath);
                                // Clears each row's cut path after the merge, so a later run cuts
                                // again rather than counting stale files.
                                deleteTempFileOf(AudioMergeActivity.this);
                                // preview true plays the merged file; false counts one more use,
                                // stores the count under TAG and switches to the work audio.
                                if (preview) {
                                    // onDestroy clears the player, so a screen left during the
                                    // merge plays nothing.
                                    if (playerManager != null) {
                                        playerManager.playPath(mergedPath);
                                    }
                                    playedFromMerged = true;
                                } else {
                                    usageCount++;
                                    SpUtils.put(AudioMergeActivity.this, AudioMergeActivity.getLogTag(), usageCount);
                                    switchToWorkAudio();
                                }
                                processed = true;
                            } else if (returnCode == 255) {
                                // Both failure branches clear processed, so the next play or
                                // confirm starts the whole merge again.
                                processed = false;
                            } else {
                                processed = false;
                                showWarningToast("操作失败，文件不支持或已损坏");
                            }
                            // Runs for every outcome of the merge step, so the loading dialog
                            // never stays open after a result.
                            dismissLoading();
                            if (hasTempPath) {
                                FileUtils.deleteIfExists(tempPath);
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                            Log.d(AudioMergeActivity.getLogTag(), "progress=" + progress);
                        }
                    });
                } else if (returnCode == 255) {
                    // Generating the silence failed, so the merge never starts. The loading dialog
                    // is closed here because the inner callback will not run.
                    processed = false;
                    dismissLoading();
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

    /**
     * Request code 1000 is the same value onActivityResult checks as its result code.
     */
    public static void launchForResult(Activity activity) {
        CommonHelper.startActivityForResultWith(activity, AudioMergeActivity.class, 1000);
    }

    /**
     * The list travels in a nested bundle under audio_bundle and audios, the keys initViews reads
     * back.
     */
    public static void launchWithAudios(Activity activity, ArrayList<Mp3Info> audios) {
        Intent intent = new Intent(activity, AudioMergeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("audios", audios);
        intent.putExtra("audio_bundle", bundle);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Must run before initViews, because initViews attaches the footer and the adapter to
     * mergeListView.
     */
    private void initView() {
        mergeListView = findViewById(R.id.m_merge_lv);
        emptyView = findViewById(R.id.m_empty_tv);
        tipsContent = (TextView) findViewById(R.id.tv_tips_content);
        findViewById(R.id.play_layout).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        setPageTitle("音频合并");
        tipsToggle = (TextView) findViewById(R.id.tv_tips);
        tipsToggle.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The usage count stored under TAG persists between visits and goes up by one on every
        // save.
        usageCount = (Integer) SpUtils.get(this, TAG, 0);
        audioAdapter = new MergeAdapter(this);
        audioAdapter.setActionListener(new MergeAdapter.ActionListener() {
            @Override
            public void onActionClick(int position, int action) {
                // Actions: 1 moves up, 2 moves down, 3 deletes. Any other action only clears
                // processed and returns without refreshing the list.
                if (action == 1) {
                    // Moving the first row up only shows a toast. Processed stays set and the list
                    // is still refreshed.
                    if (position == 0) {
                        sendToastMessage("已经是首位了，不能在向上移了");
                    } else {
                        Collections.swap(audioList, position, position - 1);
                        // If the moved row is the one being played, currentPosition moves with it,
                        // so player callbacks keep updating that row.
                        if (getCurrentPosition(AudioMergeActivity.this) == position) {
                            decrementCurrentPosition(AudioMergeActivity.this);
                        }
                        processed = false;
                    }
                } else if (action == 2) {
                    if (position == audioList.size() - 1) {
                        sendToastMessage("已经是末尾了，不能在向下移了");
                    } else {
                        Collections.swap(audioList, position, position + 1);
                        if (getCurrentPosition(AudioMergeActivity.this) == position) {
                            incrementCurrentPosition(AudioMergeActivity.this);
                        }
                        processed = false;
                    }
                } else if (action == 3) {
                    // Deleting the playing row pauses the player and resets currentPosition to 0
                    // before the row goes away.
                    if (getCurrentPosition(AudioMergeActivity.this) == position) {
                        playerManager.pause();
                        setCurrentPosition(AudioMergeActivity.this, 0);
                    }
                    audioList.remove(position);
                    processed = false;
                } else {
                    processed = false;
                    return;
                }
                // The same list is handed over again before notifying, so the adapter redraws in
                // the new order.
                audioAdapter.setItems(audioList);
                audioAdapter.notifyDataSetChanged();
            }
        });
        audioAdapter.setItemClickListener((position, clickedView) -> {
            onItemButtonClick(position, clickedView);
        });
        View footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_footer_merge, null);
        footerView.findViewById(R.id.tv_add_audio).setOnClickListener(this);
        footerView.findViewById(R.id.tv_add_blank_audio).setOnClickListener(this);
        footerView.findViewById(R.id.tv_add_record_audio).setOnClickListener(this);
        // The footer is added before setAdapter, which older ListView versions require.
        mergeListView.addFooterView(footerView);
        mergeListView.setAdapter(audioAdapter);
        // Rows passed in at launch are all marked type 1, so each can be trimmed and cut. Unlike
        // onActivityResult, this path does not enforce the nine-row limit.
        if (getIntent().getBundleExtra("audio_bundle") != null) {
            ArrayList audios = getIntent().getBundleExtra("audio_bundle").getParcelableArrayList("audios");
            if (audios != null) {
                Iterator it = audios.iterator();
                while (it.hasNext()) {
                    Mp3Info mp3Info = (Mp3Info) it.next();
                    mp3Info.setType(1);
                    PlaybackState playbackState = new PlaybackState(mp3Info);
                    audioList.add(playbackState);
                    audioAdapter.setItems(audioList);
                }
                audioAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void checkPlayPermission(boolean z) {
        super.checkPlayPermission(z);
        // z true asks for a preview and false for a save. The check on canUse runs after the base
        // class has handled the permission.
        AnalyticsHelper.trackEventWithLabel(this, "HuaWeiErr", TAG + "saveWork start: ");
        if (!canUse) {
            return;
        }
        // Fewer than two rows gives nothing to merge, so it stops before any work starts.
        if (audioList == null || audioList.size() < 2) {
            showWarningToast("音频文件应该大于2个");
            return;
        }
        // A merge that is still valid is reused. A preview plays it, and a save only raises and
        // stores the usage count before switching.
        if (processed) {
            if (z) {
                playerManager.playPath(mergedPath);
                playedFromMerged = true;
            } else {
                SpUtils.put(this, TAG, ++usageCount);
                switchToWorkAudio();
            }
            return;
        }
        showLoading("处理中...");
        // The timestamp name and the .mp3 format set on mediaItem build mergedPath in the temp
        // folder before the cut chain starts.
        mediaItem.setName(DateUtils.formatNowCompact());
        mediaItem.setFormat(".mp3");
        mediaItem.setAction(1);
        mediaItem.setType(2);
        mergedPath = CommonHelper.appendFormat(mediaItem,
                CommonHelper.setPathAndNewBuilder(mediaItem).append(StoragePaths.getTmpPath())
                        .append(mediaItem.getName()));
        cutAudioAt(0, z);
    }

    @Override
    public void onPlay() {
        super.onPlay();
        // Marks the current row as playing in the adapter.
        Log.d(TAG, CommonHelper.newBuilderFromString("onPlayStarted::mPosition=").append(currentPosition).toString());
        // Row states: 1 playing, 0 after onPlayerPause, 3 finished; onPlayerRefresh sets 2.
        audioAdapter.updateItemState(currentPosition, 1);
    }

    @Override
    public void onPlayerPause() {
        super.onPlayerPause();
        Log.d(TAG, CommonHelper.newBuilderFromString("onPlayStopped::mPosition=").append(currentPosition).toString());
        audioAdapter.updateItemState(currentPosition, 0);
    }

    @Override
    public void onPlayerStop() {
        super.onPlayerStop();
        Log.d(TAG, CommonHelper.newBuilderFromString("onPlayFinished::mPosition=").append(currentPosition).toString());
        audioAdapter.updateItemState(currentPosition, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any return from another screen clears processed, even when no audio comes back.
        processed = false;
        // Only result code 1000 carries audio. Rows are added until the list holds nine, and any
        // further rows are dropped with one toast.
        if (resultCode == 1000) {
            ArrayList audios = intent.getBundleExtra("audio_bundle").getParcelableArrayList("audios");
            if (audios != null) {
                Iterator it = audios.iterator();
                while (true) {
                    if (it.hasNext()) {
                        Mp3Info mp3Info = (Mp3Info) it.next();
                        mp3Info.setType(1);
                        PlaybackState playbackState = new PlaybackState(mp3Info);
                        // The cap counts rows already in the list, e.g. with seven rows only two
                        // of five new picks are added.
                        if (audioList.size() >= 9) {
                            showWarningToast("最多支持9条音频合并");
                            break;
                        } else {
                            audioList.add(playbackState);
                        }
                    } else {
                        break;
                    }
                }
                audioAdapter.setItems(audioList);
                audioAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                return;
            case R.id.confirm:
                // Confirm saves. The play button pauses when the player is playing and otherwise
                // previews.
                checkPlayPermission(false);
                return;
            case R.id.play_layout:
                if (playerManager.isPlayerPlaying()) {
                    playerManager.pause();
                    return;
                } else {
                    checkPlayPermission(true);
                    return;
                }
            case R.id.tv_add_audio:
                processed = false;
                AudioSelectActivity.startForActionResult(this, 1);
                return;
            case R.id.tv_add_blank_audio:
                // A blank row has no file and is type 2, so cutAudioAt skips it and mergeAll
                // counts its 5000 ms, adding 5 s of silence at that position.
                PlaybackState playbackState = new PlaybackState(new Mp3Info());
                playbackState.getInfo().setType(2);
                playbackState.getInfo().setDuration(5000);
                audioList.add(playbackState);
                processed = false;
                audioAdapter.setItems(audioList);
                audioAdapter.notifyDataSetChanged();
                return;
            case R.id.tv_add_record_audio:
                RecordActivity3.launch(this);
                return;
            case R.id.tv_tips:
                // Toggles the tips text and flips the arrow icon to match.
                if (tipsContent.getVisibility() == View.VISIBLE) {
                    tipsContent.setVisibility(View.GONE);
                    SupportHelper.setDrawableEnd(this, tipsToggle, R.mipmap.ic_drop_down);
                    return;
                } else {
                    tipsContent.setVisibility(View.VISIBLE);
                    SupportHelper.setDrawableEnd(this, tipsToggle, R.mipmap.ic_drop_up);
                    return;
                }
            default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // setContentView must come before initView and initViews because both look up views from
        // this layout.
        super.onCreate(bundle);
        setContentView(R.layout.activity_audio_merge);
        setupStatusBar(findViewById(R.id.head_layout), true);
        initView();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is nulled after pausing, which the merge callback checks before it plays.
        if (playerManager != null) {
            playerManager.pause();
            playerManager = null;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onProgress(int currentTime, int total) {
        super.onProgress(currentTime, total);
        Log.d(TAG, CommonHelper.newBuilderFromString("onPositionChange::mPosition=").append(currentPosition).append(";position=").append(currentTime).toString());
        // Applies only while one row is playing. The row is kept inside its trimmed range [offset,
        // duration). Example: with offset 2000 and duration 8000, a time of 500 jumps to 2000, and
        // a time of 8000 stops playback.
        if (!playedFromMerged && audioList != null && audioList.size() > currentPosition) {
            audioAdapter.updateItemDuration(currentPosition, currentTime);
            PlaybackState playbackState = audioList.get(currentPosition);
            if (playbackState != null) {
                if (currentTime >= playbackState.getDuration()) {
                    playerManager.stop();
                    return;
                }
                if (((long) currentTime) < playbackState.getOffset()) {
                    playerManager.seekTo((int) playbackState.getOffset());
                    return;
                }
            }
        }
    }

    @Override
    public void onPlayerRefresh() {
        super.onPlayerRefresh();
        Log.d(TAG, CommonHelper.newBuilderFromString("onPlayPaused::mPosition=").append(currentPosition).toString());
        audioAdapter.updateItemState(currentPosition, 2);
    }

    /**
     * Static accessors let the adapter listener and the task callbacks read and change private
     * state. The increment and decrement helpers return the value before the change.
     */
    public static int getCurrentPosition(AudioMergeActivity audioMergeActivity) {
        return audioMergeActivity.currentPosition;
    }

    public static int setCurrentPosition(AudioMergeActivity audioMergeActivity, int position) {
        audioMergeActivity.currentPosition = position;
        return position;
    }

    public static int incrementCurrentPosition(AudioMergeActivity audioMergeActivity) {
        return audioMergeActivity.currentPosition++;
    }

    public static int decrementCurrentPosition(AudioMergeActivity audioMergeActivity) {
        return audioMergeActivity.currentPosition--;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static void deleteTempFileOf(AudioMergeActivity audioMergeActivity) {
        audioMergeActivity.deleteTempFile();
    }

    public static boolean setPlayedFromMerged(AudioMergeActivity audioMergeActivity, boolean playedFromMerged) {
        audioMergeActivity.playedFromMerged = playedFromMerged;
        return playedFromMerged;
    }

    public static void cutAudioFrom(AudioMergeActivity audioMergeActivity, int index, boolean preview) {
        audioMergeActivity.cutAudioAt(index, preview);
    }
}
