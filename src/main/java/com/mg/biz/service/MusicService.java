/*
 * Plays MP3 entries found on the device with one static MediaPlayer, and is driven by RxBus events
 * tagged "music". onStartCommand has to run first: it loads playList, takes the client's Messenger
 * and restores currentIndex from preferences. The bus handler then picks an index from the play
 * mode and calls playIndex, which resets the player and prepares it asynchronously; onPrepared
 * starts playback. State changes go back to the client as Messages through replyMessenger, with
 * what codes 2 to 5. Audio-focus callbacks pause, duck, resume or release that same player, and
 * player errors become a "next" broadcast.
 */
package com.mg.biz.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import app.player.model.OptionBuilder;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicService extends Service implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "MusicService";

    /**
     * Read modulo 3 by the next and previous cases, so a value of 3 reaches the random branch
     * through 3 % 3 == 0, and 4 behaves like 1.
     */
    public static int playMode = 2; // 1 为单曲播放 2 为循环播放 3为随机播放
    /**
     * Holds the index from before each next or previous step.
     */
    public static int lastIndex = 0;

    /**
     * Set only when a transient focus loss pauses or ducks playback, so that a later focus gain
     * resumes it. A user pause clears it, so regaining focus does not restart music the user
     * stopped.
     */
    private static boolean pausedByFocus = false;

    /**
     * Static, so isPlaying can be asked without a service instance. Null means the player was
     * never built, or was released by stopPlayback or by a permanent focus loss.
     */
    private static MediaPlayer player;
    /**
     * Replaced as a whole on each start command and empty until then, so the next and previous
     * cases do nothing before onStartCommand runs.
     */
    private List<Mp3Info> playList = new ArrayList<>();
    /**
     * Index into playList of the entry being prepared or played, also sent to the client as arg1
     * of what=2.
     */
    private int currentIndex;
    private int pausePosition;
    private String currentPath = "";
    private Random random;

    // 消息提示
    private Message message;
    /**
     * Taken from the "messenger" extra. Every send checks it for null, so with no client messenger
     * playback still works but nothing is reported.
     */
    private Messenger replyMessenger;

    private NotificationManager notificationManager;
    /**
     * Used both to create the channel in onCreate and to tag the notification; the two must match.
     */
    private String channelId = "Mp3Tools";
    private String channelName = "Mp3";

    public boolean running = false;

    /**
     * Builds the ongoing notification passed to startForeground. On API 26 and later it is tied to
     * the channel created in onCreate, because a notification without a channel is not shown
     * there.
     */
    private Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(this)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Mp3转化器")
            .setContentText("正在运行中");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }

        return builder.build();
    }

    /**
     * Cancels notification 100, tells the client what=4, then stops and releases the player.
     * Setting it to null makes the next "play" event rebuild it.
     */
    private void stopPlayback() {
        if(notificationManager != null) {
            notificationManager.cancel(100);
        }

        message = Message.obtain();
        message.what = 4;
        try {
            if (replyMessenger != null) {
                replyMessenger.send(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Converts a percentage into milliseconds by multiplying before dividing, so integer division
     * does not round to zero. Example: duration 200000, percent 25 gives 200000 * 25 / 100 =
     * 50000. Callers check that the player is not null.
     */
    private void seekToPercent(int percent) {
        int seek = player.getDuration() * percent / 100;
        player.seekTo(seek);
    }

    /**
     * Uniform over 0 to size-1 and may repeat the current index. The callers' empty-list check
     * keeps nextInt from getting a zero bound.
     */
    private int pickRandomIndex() {
        currentIndex = random.nextInt(playList.size());
        return currentIndex;
    }

    /**
     * Sets the stream type and registers this service for error, prepared and completion
     * callbacks, which playIndex and playPath rely on to start playback.
     */
    private void initPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        }
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
    }

    public static boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * Clears pausedByFocus so this user pause is not undone by a later focus gain, then reports
     * what=3.
     */
    private void pauseIfPlaying() {
        if (player != null && player.isPlaying()) {
            pausedByFocus = false;
            pausePosition = player.getCurrentPosition();
            player.pause();
            sendPlayingState();
        }
    }

    /**
     * A reused player is reset to idle, because setDataSource is only allowed there. Playback
     * starts later in onPrepared. index must be valid: only IOException is caught.
     */
    private void playIndex(int index) {
        if (player != null) {
            player.reset();
        } else {
            initPlayer();
        }
        try {
            currentPath = playList.get(index).getPath();
            player.setDataSource(currentPath);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a file outside playList and leaves currentIndex unchanged, so the later what=2 message
     * reports the previous index. If path is not a file, the player stays reset and nothing plays.
     */
    private void playPath(String path) {
        if (player != null) {
            player.reset();
        } else {
            initPlayer();
        }
        if (FileUtils.isFile(path)) {
            try {
                currentPath = path;
                player.setDataSource(path);
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * what=3 carries the current playing flag as a Boolean, which needs a non-null player.
     */
    private void sendPlayingState() {
        message = Message.obtain();
        message.what = 3;
        message.obj = player.isPlaying();
        try {
            if (replyMessenger != null) {
                replyMessenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent from onPrepared after start, with the list index in arg1.
     */
    private void sendPreparedState() {
        Message message = new Message();
        message.what = 2;
        message.arg1 = currentIndex;
        message.obj = player.isPlaying();
        try {
            if (replyMessenger != null) {
                replyMessenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void onReadyHook() {
    }

    /**
     * Loss releases the player and nulls it, so the next "play" event requests focus again and
     * rebuilds it. Ducking lowers the volume to 0.1 and sets pausedByFocus, so a later gain both
     * restores volume 1.0 and calls start on the player, which is still running.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (player != null) {
                    player.setVolume(1.0f, 1.0f);
                }
                if (player != null && pausedByFocus) {
                    pausedByFocus = false;
                    player.start();
                    sendPlayingState();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pausedByFocus = false;
                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();
                        sendPlayingState();
                    }
                    player.release();
                }
                player = null;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (player != null && player.isPlaying()) {
                    pausedByFocus = true;
                    player.pause();
                    sendPlayingState();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (player != null && player.isPlaying()) {
                    pausedByFocus = true;
                    player.setVolume(0.1f, 0.1f);
                    sendPlayingState();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reports completion as what=5 without moving to another track; choosing the next one is left
     * to the client.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        message = Message.obtain();
        message.what = 5;
        try {
            if (replyMessenger != null) {
                replyMessenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        // The player is made by the first "play", which prepares currentIndex: a new player has
        // no source to start.
        RxBus.get().register(this);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested here, and again when "play" has to rebuild the player.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        random = new Random();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // Keeps the service in the foreground with notification id 1.
        startForeground(1, buildNotification());
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Playback is stopped before focus is abandoned and the bus registration is dropped.
        stopPlayback();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
        RxBus.get().unregister(this);
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     * The "next" action is sent as a broadcast; this class acts on that string only when it
     * arrives as an RxBus event.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Intent intent = new Intent();
        intent.setAction("com.mg.gsd.musicplayer.next");
        sendBroadcast(intent);
        return true;
    }

    @Subscribe(tags = {@Tag("music")}, thread = EventThread.MAIN_THREAD)
    public void onPlayEvent(final OptionBuilder option) {
        switch (option.action) {
            case "com.mg.gsd.musicplayer.play": // 开始播放
                // An existing player continues from where it was paused. With no player, focus is
                // requested again because a permanent loss is what released it.
                if (player != null) {
                    player.start();
                    sendPlayingState();
                } else {
                    ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(this,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    initPlayer();
                    playIndex(currentIndex);
                }
                break;
            case "com.mg.gsd.musicplayer.pause": // 暂停播放
                pauseIfPlaying();
                break;
            case "com.mg.gsd.musicplayer.close": // 停止播放
                stopPlayback();
                break;
            // Advancing past the last entry wraps to 0. With an empty playList, nothing is
            // played.
            case "com.mg.gsd.musicplayer.next": // 下一首播放
                if (playList.isEmpty()) {
                    break;
                }
                lastIndex = currentIndex;
                // Example with playMode 2, five entries and currentIndex 4: the index becomes 5,
                // which is past 4, so it wraps to 0.
                if (playMode % 3 == 1) {
                    playIndex(currentIndex);
                } else if (playMode % 3 == 2) {
                    currentIndex = currentIndex + 1;
                    if (currentIndex <= playList.size() - 1) {
                        playIndex(currentIndex);
                    } else {
                        currentIndex = 0;
                        playIndex(currentIndex);
                    }
                } else if (playMode % 3 == 0) {
                    playIndex(pickRandomIndex());
                }
                break;
            case "com.mg.gsd.musicplayer.prv": // 上一首播放
                if (playList.isEmpty()) {
                    break;
                }
                lastIndex = currentIndex;
                if (playMode % 3 == 1) {
                    playIndex(currentIndex);
                } else if (playMode % 3 == 2) {
                    // Example: from index 0 the value becomes -1, so it wraps to playList.size() -
                    // 1, the last entry.
                    currentIndex = currentIndex - 1;
                    if (currentIndex < 0) {
                        currentIndex = playList.size() - 1;
                        playIndex(currentIndex);
                    } else {
                        playIndex(currentIndex);
                    }
                } else if (playMode % 3 == 0) {
                    playIndex(pickRandomIndex());
                }
                break;
            case "com.mg.gsd.musicplayer.seek": // 进度调整
                if (player != null) {
                    seekToPercent(option.position);
                }
                break;
            case "com.mg.gsd.musicplayer.listitem": // 列表项点击事件
                // option.index is used without a range check.
                currentIndex = option.index;
                playIndex(currentIndex);
                break;
            case "com.mg.gsd.musicplayer.playitem":
                if (StringUtils.isEmpty(option.path)) {
                    currentIndex = option.index;
                    playIndex(currentIndex);
                } else {
                    playPath(option.path);
                }
                break;
            // An unplugged output becomes a pause broadcast rather than a direct call to
            // pauseIfPlaying.
            case "android.media.AUDIO_BECOMING_NOISY":
                Intent intent = new Intent();
                intent.setAction("com.mg.gsd.musicplayer.pause");
                sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.start();
        if (replyMessenger != null) {
            sendPreparedState();
            onReadyHook(); // 回调钩子
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Each non-null intent queries the list again and may replace the messenger; a null
            // intent leaves all state as it was.
            playList = MediaUtil.queryMp3Infos(this);
            if (intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                replyMessenger = (Messenger) extras.get("messenger");
            }
            currentIndex = SpUtils.getInt(getApplicationContext(), "music_current_position", 0);
            // Clamps a saved index that the new list no longer covers. Example: a stored 7 with
            // five entries becomes 0.
            if (currentIndex >= playList.size()) {
                currentIndex = 0;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
