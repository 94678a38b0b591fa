/*
 * Lists the songs held by the shared PlayerManager and lets the user preview them by tapping rows.
 * On confirm it passes the adapter's selected items to the screen chosen by the ActionType extra.
 * actionType 1 uses multi-select and needs at least two items before AudioConcatActivity opens;
 * every other value uses single-select. The activity registers as a player listener in onCreate
 * and onRestart, and in onStop it pauses playback and unregisters; onPlayerStop clears the playing
 * highlight. The row click listener reaches private state through static accessors, and
 * selectedIndex remembers the last row started, so a second tap toggles pause and resume.
 */
package com.mg.gsd.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.audio.AudioCutActivity;
import com.my.mylib.player.bean.Mp3Info;

import app.ui.adapter.MusicSelectAdapter;
import app.dialog.TipDialog;
import media.player.PlayerManager;
import media.player.PlayerListener;

import java.util.ArrayList;
import java.util.List;

public class MusicSelectActivity extends BaseActivity implements MusicSelectAdapter.OnItemSelectListener, PlayerListener, View.OnClickListener {
    /**
     * Select-mode values passed to the adapter in onCreate.
     */
    public static final int SELECT_MODE_SINGLE = 1;
    public static final int SELECT_MODE_MULTI = 2;
    private List<Mp3Info> musicList = new ArrayList<>();
    private ListView musicListView;
    private PlayerManager audioPlayer;
    private MusicSelectAdapter musicAdapter;
    /**
     * Row last started with playSongAt; -1 means none, so the first tap on any row starts playback
     * there.
     */
    private int selectedIndex = -1;
    private View footerView;

    /**
     * Read from the ActionType extra in onCreate with a default of 1; it picks both the select
     * mode and the confirm target.
     */
    private int actionType = 1;
    private int selectMode = SELECT_MODE_SINGLE;

    public static void launch(Activity activity, int actionType) {
        Intent intent = new Intent(activity, MusicSelectActivity.class);
        intent.putExtra("ActionType", actionType);
        activity.startActivityForResult(intent, 0x3e8);
    }

    @Override
    public void onPlayerStop() {
        // Called when playback stops; -1 clears the row highlight.
        musicAdapter.setPlayingPosition(-1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.confirm:
                // An empty selection shows a tip dialog and keeps the activity open.
                if (musicAdapter.getSelectedItemList().isEmpty()) {
                    new TipDialog(this)
                            .setTitle("出错了")
                            .setTip("请先选择音频，然后才可以进入下一步！")
                            .setLeftText("知道了")
                            .setSad(Boolean.TRUE)
                            .show();
                } else {
                    // Codes 1, 2, 3, 6, 8 and 9 each launch one screen with the selected list. Any
                    // other value launches nothing, yet the activity still finishes below.
                    switch (actionType) {
                        case 1:
                            // With fewer than two items the toast shows and return skips finish,
                            // so the user can select more.
                            if (musicAdapter.getSelectedItemList().size() < 2) {
                                Toast.makeText(this, "需要选择两个以上的音频！", Toast.LENGTH_LONG).show();
                                return;
                            }
                            AudioConcatActivity.launchWithAudios(this, musicAdapter.getSelectedItemList());
                            break;

                        case 2:
                            AudioFormatActivity.startWithAudios(this, musicAdapter.getSelectedItemList());
                            break;
                        case 3:
                            AudioCutActivity.startTrackActivity(this, musicAdapter.getSelectedItemList());
                            break;

                        case 6:
                            AudioVoiceChangeActivity.startWithAudio(this, musicAdapter.getSelectedItemList());


                            break;

                        case 8:
                            AudioSpeedActivity.startWithAudios(this, musicAdapter.getSelectedItemList());
                            break;

                        case 9:
                            AudioTrackActivity.startWithAudios(this, musicAdapter.getSelectedItemList());
                            break;

                    }

                    // Finishing here means returning from the launched screen skips this list.
                    finish();
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_music_select);

        setupStatusBar(findViewById(R.id.head_layout), true);

        this.actionType = getIntent().getIntExtra("ActionType", 1);

        ((TextView) findViewById(R.id.title)).setText(getText(R.string.title_music_select));
        musicListView = (ListView) findViewById(R.id.music_list);

        this.audioPlayer = PlayerManager.getInstance();
        // Row positions are passed straight to playSongAt, so the adapter's list and the player's
        // list must share the same order.
        this.musicList = audioPlayer.getSongs();

        // Only actionType 1 gets multi-select; for example, 2 gives single-select.
        if (actionType != 1) {
            selectMode = SELECT_MODE_SINGLE;
        } else {
            selectMode = SELECT_MODE_MULTI;
        }

        audioPlayer.addListener(this);

        musicAdapter = new MusicSelectAdapter(this);
        musicAdapter.setData(this.musicList, this, selectMode);
        musicListView.setAdapter(musicAdapter);

        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Tapping the row that is already selected toggles it. If it is playing, playback
                // pauses and the highlight is cleared; otherwise it resumes.
                if (getSelectedIndex(MusicSelectActivity.this) == position) {
                    if (getAudioPlayer(MusicSelectActivity.this).isPlayerPlaying()) {
                        getMusicAdapter(MusicSelectActivity.this).setPlayingPosition(-1);
                        getAudioPlayer(MusicSelectActivity.this).pause();
                    } else {
                        getAudioPlayer(MusicSelectActivity.this).start();
                        getMusicAdapter(MusicSelectActivity.this).setPlayingPosition(position);
                    }
                } else {
                    // A different row first pauses any current playback and clears the highlight,
                    // then starts the new row and records it as selected.
                    if (getAudioPlayer(MusicSelectActivity.this).isPlayerPlaying()) {
                        getMusicAdapter(MusicSelectActivity.this).setPlayingPosition(-1);
                        getAudioPlayer(MusicSelectActivity.this).pause();
                    }
                    getAudioPlayer(MusicSelectActivity.this).playSongAt(position);
                    setSelectedIndex(MusicSelectActivity.this, position);
                    getMusicAdapter(MusicSelectActivity.this).setPlayingPosition(position);
                }
            }
        });


        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-registers the listener that onStop removed, since onCreate does not run again on
        // restart.
        audioPlayer.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen pauses playback and stops listener callbacks until onRestart.
        audioPlayer.pause();

        audioPlayer.removeListener(this);
    }

    /**
     * These PlayerListener and OnItemSelectListener callbacks are empty; among the listener
     * callbacks, only onPlayerStop does anything.
     */
    @Override
    public void onSourceChanged(int position, String path) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onPlayerOpening() {
    }

    @Override
    public void onPlayerCompletion() {
    }

    @Override
    public void onProgress(int currentTime, int total) {
    }

    @Override
    public void onPlayerRefresh() {
    }

    @Override
    public void onSongSelected(int position) {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPlayerPause() {
    }

    @Override
    public void onPlayerPrepared() {
    }

    @Override
    public void onSelect(int position) {
    }

    /**
     * Static accessors let the anonymous click listener read and write this activity's fields;
     * setSelectedIndex returns the value it stored.
     */
    public static int getSelectedIndex(MusicSelectActivity musicSelectActivity) {
        return musicSelectActivity.selectedIndex;
    }

    public static PlayerManager getAudioPlayer(MusicSelectActivity musicSelectActivity) {
        return musicSelectActivity.audioPlayer;
    }

    public static MusicSelectAdapter getMusicAdapter(MusicSelectActivity musicSelectActivity) {
        return musicSelectActivity.musicAdapter;
    }

    public static int setSelectedIndex(MusicSelectActivity musicSelectActivity, int selectedIndex) {
        musicSelectActivity.selectedIndex = selectedIndex;
        return selectedIndex;
    }
}
