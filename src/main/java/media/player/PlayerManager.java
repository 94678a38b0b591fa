/*
 * Keeps one shared AudioPlayer, the scanned song list and the registered PlayerListener objects,
 * and turns the player's callbacks into listener events. initialize must run first: it stores the
 * context, queries the songs and creates the player that the control methods forward to. When the
 * player starts, a Handler message loop polls position and duration once a second and sends
 * onProgress. Stop and completion remove the pending message, which ends the loop. The Handler
 * cases and the player callbacks all walk the same listeners list.
 */
package media.player;

import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import app.audio.player.AudioPlayer;

import app.util2.MediaUtil;

import com.my.mylib.player.bean.Mp3Info;

import java.util.ArrayList;
import java.util.List;

/**
 * PlayerManager
 */
public class PlayerManager implements AudioPlayer.PlayerCallback {

    private static PlayerManager instance;
    private Context context;
    private AudioPlayer player;
    private boolean playing = false;
    private int position;
    private List<Mp3Info> songs = new ArrayList<Mp3Info>();
    private List<PlayerListener> listeners = new ArrayList<PlayerListener>();
    /**
     * Built with the Looper of the thread that first creates the singleton, so messages are
     * handled on that thread. Code 1 drives the progress loop. Code 2 also records the song
     * position from arg1. Codes 2 and 3 take the play state from a Boolean in obj. Codes 4 and 5
     * clear playing and report pause or stop.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateProgress();
                    break;
                case 2:
                    position = msg.arg1;
                    playing = (Boolean) msg.obj;
                    if (playing) {
                        for (PlayerListener listener : listeners) {
                            listener.onPlay();
                        }
                    } else {
                        for (PlayerListener listener : listeners) {
                            listener.onPlayerPause();
                        }
                    }
                    break;
                case 3:
                    playing = (Boolean) msg.obj;
                    if (playing) {
                        for (PlayerListener listener : listeners) {
                            listener.onPlay();
                        }
                    } else {
                        for (PlayerListener listener : listeners) {
                            listener.onPlayerPause();
                        }
                    }
                    break;
                case 4:
                    playing = false;
                    for (PlayerListener listener : listeners) {
                        listener.onPlayerPause();
                    }
                    break;
                case 5:
                    playing = false;
                    for (PlayerListener listener : listeners) {
                        listener.onPlayerStop();
                    }
                    break;
            }
            return false;
        }
    });

    public void onIdle() {

    }

    public void onPreparing() {

    }

    @Override
    public void onStarted() {
        for (PlayerListener listener : listeners) {
            listener.onPlay();
        }
        // Removing any pending code 1 before the immediate update keeps a single one-second chain.
        // Without it, a second start would add another chain and double the onProgress rate.
        cancelProgressUpdates();
        updateProgress();
    }
    public void setPlaybackSpeed(float speed) {
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    /**
     * A stop reaches listeners as onPlayerPause; only completion reports onPlayerStop.
     */
    @Override
    public void onStopped() {
        for (PlayerListener listener : listeners) {
            listener.onPlayerPause();
        }
        cancelProgressUpdates();
    }

    /**
     * Fires onPlayerRefresh only. Listeners get onPlayerPause from onStopped or from handler
     * codes 2 to 4.
     */
    @Override
    public void onPaused() {
        for (PlayerListener listener : listeners) {
            listener.onPlayerRefresh();
        }
    }

    @Override
    public void onCompleted() {
        for (PlayerListener listener : listeners) {
            listener.onPlayerStop();
        }
        cancelProgressUpdates();
    }

    private PlayerManager() {

    }

    public static PlayerManager getInstance() {
        // Created on the first call and reused afterwards; the constructor does no setup, so
        // initialize is still required.
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public List<Mp3Info> getSongs() {
        // Re-queries lazily when the list is null or empty, using the context saved by initialize.
        // On SecurityException the previous list is returned unchanged.
        if (songs == null || songs.size() == 0) {
            try {
                songs = MediaUtil.queryMp3Infos(context);
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
        }
        return songs;
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public void initialize(Context activity) {
        context = activity;
        // A SecurityException leaves songs as it was, which is the empty list on a first call, so
        // playSongAt then has nothing to index.
        try {
            songs = MediaUtil.queryMp3Infos(activity);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mg.gsd.permissionok");

        // Each call builds a new player and registers this object for its callbacks; the manager
        // no longer refers to a player from an earlier call.
        player = new AudioPlayer();
        player.setListener(this);
    }

    public boolean isPlayerPlaying() {
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Index i must be within the current songs list, and initialize must have run, because the
     * player is used without a null check.
     */
    public void playSongAt(int i) {
        player.playAsync(songs.get(i).getPath());
    }

    public void playPath(String playPath) {
        if (player != null) {
            player.playAsync(playPath);
        }
    }

    /**
     * Has no null check, so initialize must have run before seeking.
     */
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    /**
     * Length of the current track in milliseconds, 0 without one.
     */
    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public int getPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public void setLooping(boolean loop) {
        if (player != null) {
            player.setLooping(loop);
        }
    }

    public MediaPlayer getMediaPlayer() {
        return player.getMediaPlayer();
    }

    /**
     * Only code 1 is removed, so queued play-state messages still arrive.
     */
    private void cancelProgressUpdates() {
        handler.removeMessages(1);
    }

    public void setVolume(float f) {
        if (player != null) {
            player.setVolume(f);
        }
    }

    /**
     * 更新进度
     */
    private void updateProgress() {
        // Reads both values from the player on each tick, then reposts code 1 after 1000 ms. The
        // loop continues until cancelProgressUpdates removes that message.
        int cur = player.getCurrentPosition();
        int total = player.getDuration();
        for (PlayerListener listener : listeners) {
            listener.onProgress(cur, total);
        }
        // 延迟一秒更新
        handler.sendEmptyMessageDelayed(1, 1 * 1000);
    }
}
