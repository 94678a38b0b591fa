/*
 * Plays one of two sources, depending on which input is set: text, or a file when filePath names
 * one, goes through AudioTrackPlayer fed by RandomAccessSource, and a URL or cached temp file goes
 * through MediaPlayer. Commands arrive as RxBus "music" events, and playback state goes back on
 * the same tag. A Handler loop polls the position every 200 and 500 ms. These UI events are posted
 * only while playType is 1 and no "activity_destroy" has been received; otherwise finished
 * playback restarts from position 0. The bus is joined in onStartCommand, which also starts a
 * looping raw-resource player on a new thread. onDestroy starts the service again unless a
 * "stop_play" refresh event came first.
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.mg.gsd.R;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import app.config2.StoragePaths;
import app.media.engine.AudioTrackPlayer;
import media.source.RandomAccessSource;
import media.player.PlayerListener;
import app.player.model.CouponHolder;
import app.player.model.OptionBuilder;
import app.util2.FileUtils;
import app.util2.StringUtils;

import java.io.File;
import java.io.IOException;

public class PlayerService extends Service implements
        PlayerListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    /**
     * what codes for the two self-repeating polling messages handled by handler.
     */
    private static final int MSG_UPDATE_SEEKBAR = 0x01;
    private static final int MSG_UPDATE_DURATION = 0x02;

    private Context context;
    private NotificationManager notificationManager;
    private String channelId = "serviceid";
    private String channelName = "servicename";

    /**
     * Ensures only one RxBus registration across repeated start commands, and an unregister in
     * onDestroy only when one was made.
     */
    private volatile boolean registered = false;

    private MediaPlayer player;
    /**
     * Selects which engine the polling loop, releasePlayback and the seek events act on;
     * choosePlayback sets it.
     */
    public boolean useTts = true;

    private AudioTrackPlayer ttsEngine;
    /**
     * Looping player created in onCreate, started by startTone and released by stopTone.
     */
    private MediaPlayer tonePlayer;


    public String filePath;
    /**
     * Source given to RandomAccessSource: filePath when it names an existing file, otherwise
     * defaultText. The seek events reuse it.
     */
    public String outputPath;
    public String defaultText;
    public String sourceUrl;
    /**
     * Only value 1 enables the UI events posted on the "music" tag.
     */
    public int playType;
    /**
     * Start offset passed to setStartMillis or MediaPlayer.seekTo, reset to 0 when playback loops.
     */
    public int seekPosition;
    public boolean playing = false;
    public boolean finished = false;

    /**
     * Built during service construction, so it uses the main looper. Each message re-posts itself,
     * so once onPlay or onPrepared starts it, polling repeats until
     * removeCallbacksAndMessages(null): "update_seekbar" every 1000 / 5 = 200 ms and "update_dur"
     * every 1000 / 2 = 500 ms, both carrying the same position from whichever engine useTts
     * selects.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SEEKBAR:
                    int position = 0;
                    OptionBuilder optionBuilder = new OptionBuilder("update_seekbar");
                    if (useTts) {
                        position = getSynthesizer(PlayerService.this).getPosition();
                    } else {
                        position = getPlayer(PlayerService.this).getCurrentPosition();
                    }
                    optionBuilder.position = position;
                    RxBus.get().post("music", optionBuilder);
                    Message seekbarMessage = handler.obtainMessage(MSG_UPDATE_SEEKBAR);
                    handler.sendMessageDelayed(seekbarMessage, 1000 / 5);
                    break;
                case MSG_UPDATE_DURATION:
                    OptionBuilder option = new OptionBuilder("update_dur");
                    int timestamp = 0;
                    if (useTts) {
                        timestamp = getSynthesizer(PlayerService.this).getPosition();
                    } else {
                        timestamp = getPlayer(PlayerService.this).getCurrentPosition();
                    }
                    option.position = timestamp;
                    RxBus.get().post("music", option);
                    Message message = handler.obtainMessage(MSG_UPDATE_DURATION);
                    handler.sendMessageDelayed(message, 1000 / 2);
                    break;
            }
            return false;
        }
    });

    public static AudioTrackPlayer getSynthesizer(PlayerService service) {
        return service.ttsEngine;
    }

    public static MediaPlayer getPlayer(PlayerService service) {
        return service.player;
    }

    /**
     * Called from the worker thread started in onStartCommand.
     */
    public static void startBackground(PlayerService service) {
         service.startTone();
    }

    private Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("文字转语音")
                .setContentText("正在运行中");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }

        return builder.build();
    }

    /**
     * Only the active path is released. The MediaPlayer is released even while it is still
     * preparing.
     */
    private void releasePlayback() {
        // Polling is stopped in both branches. The engine's listener is cleared before it is
        // dropped, so it sends no further callbacks into this service.
        if (useTts) {
            handler.removeCallbacksAndMessages(null);
            if (ttsEngine != null) {
                ttsEngine.stopPlayback();
                ttsEngine.setListener(null);
                ttsEngine = null;
            }
        }else {
            handler.removeCallbacksAndMessages(null);
            if(player!=null){
                playing = false;

                player.release();
                player = null;
            }
        }
    }

    /**
     * Text wins when both inputs are set. When both are empty, nothing starts and useTts keeps its
     * previous value.
     */
    private void choosePlayback() {
        if (!StringUtils.isEmpty(defaultText)) {
            useTts = true;
            startTts();
        } else if (!StringUtils.isEmpty(sourceUrl)){
            useTts = false;
            playMp3();
        }
    }

    /**
     * Stops the speech engine only if it is playing. A non-empty file at the temp path is played
     * in place of sourceUrl.
     */
    private void playMp3() {
        if (ttsEngine != null) {
            if (ttsEngine.isPlaying()) {
                ttsEngine.stopPlayback();
                ttsEngine = null;
            }
        }
        if (player == null) {
            player = new MediaPlayer();
        }

        File file = new File(StoragePaths.getTmpPath());
        try {
            // Reset first, because a reused player must be idle before setDataSource. Any failure
            // is logged, releases the player and is reported as an error.
            player.reset();
            player.setOnCompletionListener(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnErrorListener(this);
            player.setOnPreparedListener(this);

            if (!file.isFile() || file.length() <= 0) {
                player.setDataSource(sourceUrl);
            } else {
                player.setDataSource(file.getAbsolutePath());
            }
            player.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            reportSourceError();
        } catch (SecurityException e) {
            e.printStackTrace();
            reportSourceError();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            reportSourceError();
        } catch (IOException e) {
            e.printStackTrace();
            reportSourceError();
        }
    }

    /**
     * Releases the player so the next seek or play builds a new one; the UI is told, and polling
     * stopped, only under the usual playType 1 condition.
     */
    private void reportSourceError() {
        playing = false;
        player.release();
        player = null;
        if (!activityDestroyed && playType == 1) {
            RxBus.get().post("music", new OptionBuilder("play_mp3_error"));
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * If the engine is already playing, this call only stops it. Otherwise it resolves outputPath,
     * posts "loop_status" on the refresh tag, and opens a source starting at seekPosition;
     * failures show a toast using the application context.
     */
    private void startTts() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (ttsEngine == null) {
            ttsEngine = new AudioTrackPlayer();
            ttsEngine.setListener(this);
        }
        if (ttsEngine.isPlaying()) {
            ttsEngine.stopPlayback();
        } else {
            if (!StringUtils.isEmpty(filePath) && FileUtils.isFile(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    outputPath = filePath;
                }
            } else {
                outputPath = defaultText;
            }
            RxBus.get().post("refresh", new CouponHolder("loop_status"));
            try {
                RandomAccessSource randomAccessSource = new RandomAccessSource(outputPath,
                        16, 16000, 1);
                randomAccessSource.setStartMillis(seekPosition);
                ttsEngine.open(randomAccessSource);
            } catch (Exception ex) {
                Toast.makeText(context, "播放错误", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs on the worker thread from onStartCommand and does nothing once stopTone has released
     * the player.
     */
    private void startTone() {
        if (tonePlayer != null) {
            Log.d("PLAYER", "启动后台播放音乐");
            tonePlayer.start();
        }
    }

    private void stopTone() {
        if (tonePlayer != null) {
            Log.d("PLAYER", "关闭后台播放音乐");
            tonePlayer.stop();
            tonePlayer.release();
            tonePlayer = null;
        }
    }

    @Override
    public void onSongSelected(int currentIndex) {

    }

    /**
     * Engine callback when speech output begins: posts "play_start" with duration and position,
     * then starts both polling loops.
     */
    @Override
    public void onPlay() {
        finished = false;
        if (!activityDestroyed) {
            if (playType == 1) {
                OptionBuilder option = new OptionBuilder("play_start");
                if (useTts) {
                    option.duration = ttsEngine.getDuration();
                    option.position = ttsEngine.getPosition();
                } else {
                    option.duration = player.getDuration();
                    option.position = player.getCurrentPosition();
                }
                RxBus.get().post("music", option);
                Message message = handler.obtainMessage(MSG_UPDATE_SEEKBAR);
                handler.sendMessageDelayed(message, 1000 / 5);

                Message durationMessage = handler.obtainMessage(MSG_UPDATE_DURATION);
                handler.sendMessageDelayed(durationMessage, 1000 / 2);
            }
        }
    }

    @Override
    public void onProgress(int progress, int duration) {

    }

    /**
     * A position at or past the end is reported as 0. Example: position 5000 with duration 5000
     * gives 0, so the UI shows the start again.
     */
    @Override
    public void onPlayerPause() {
        if (!activityDestroyed) {
            if (playType == 1) {
                OptionBuilder option = new OptionBuilder("play_stop");
                if (ttsEngine.getPosition() < ttsEngine.getDuration()) {
                    option.position = ttsEngine.getPosition();
                } else {
                    option.position = 0;
                }
                RxBus.get().post("music", option);
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void onReset() {
        if (!activityDestroyed) {
            if (playType == 1) {
                OptionBuilder option = new OptionBuilder("play_resume");
                option.position = ttsEngine.getPosition();
                RxBus.get().post("music", option);
            }
        }
    }

    @Override
    public void onPlayerRefresh() {
        if (!activityDestroyed) {
            if (playType == 1) {
                OptionBuilder option = new OptionBuilder("play_pause");
                RxBus.get().post("music", option);
            }
        }
    }

    /**
     * With a UI attached and playType 1 it posts "play_finish". Otherwise it loops: seekPosition
     * goes back to 0 and choosePlayback starts the same input again.
     */
    @Override
    public void onPlayerStop() {
        finished = true;
        if (!activityDestroyed && playType == 1) {
            OptionBuilder option = new OptionBuilder("play_finish");
            RxBus.get().post("music", option);
        } else {
            seekPosition = 0;
            choosePlayback();
        }
    }

    @Override
    public void onPlayerPrepared() {

    }

    @Override
    public void onPlayerCompletion() {

    }

    @Override
    public void onSourceChanged(int index, String path) {

    }

    @Override
    public void onPlayerOpening() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Same looping rule as onPlayerStop, for the MediaPlayer path.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is released before reporting, so a later seek event finds it null and calls
        // playMp3 again.
        if(player != null){
            playing = false;
            player.stop();
            player.release();
            player =null;
        }
        finished = true;
        if (!activityDestroyed && playType == 1) {
            OptionBuilder option = new OptionBuilder("play_mp3_completion");
            RxBus.get().post("music", option);
            handler.removeCallbacksAndMessages(null);
        } else {
            seekPosition = 0;
            choosePlayback();
        }
    }


    /**
     * Channel creation comes before startForeground, because on API 26 and later the
     * notification's channel must exist.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        startForeground(1, buildNotification());
        tonePlayer = MediaPlayer.create(getApplicationContext(), R.raw.silence);
        tonePlayer.setLooping(true);
    }

    @Override
    public void onDestroy() {
        // Tone and playback are released and polling stopped. Then, unless "stop_play" set
        // stopRequested, the service starts itself again.
        stopForeground(true);
        stopSelf();
        stopTone();
        releasePlayback();
        handler.removeCallbacksAndMessages(null);
        if(!stopRequested){
            Intent intent = new Intent(getApplicationContext(), PlayerService.class);
            startService(intent);
        }

        if (registered) {
            RxBus.get().unregister(this);
            registered = false;
        }
        super.onDestroy();
    }

    /**
     * Returning false lets MediaPlayer go on to call onCompletion, whose null check skips a second
     * release and which then either reports completion or loops playback.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if(player != null){
            playing = false;
            player.stop();
            player.release();
            player =null;
        }
        if (!activityDestroyed) {
            if (playType == 1) {
                OptionBuilder option = new OptionBuilder("play_mp3_error");
                RxBus.get().post("music", option);
                handler.removeCallbacksAndMessages(null);
            }
        }
        return false;
    }

    /**
     * Set only by the "stop_play" refresh event, and read in onDestroy.
     */
    public boolean stopRequested = false;
    /**
     * True after "activity_destroy" and cleared by "play_music_pcm". While true, UI events are
     * suppressed and finished playback loops.
     */
    public boolean activityDestroyed;
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onMusicEvent(final CouponHolder holder) {

        switch (holder.name) {
            case "stop_play":
                stopRequested = true;
                break;
        }

    }

    @Subscribe(tags = {@Tag("music")}, thread = EventThread.MAIN_THREAD)
    public void onPlayEvent(final OptionBuilder option) {
        switch (option.action) {
            // Posts "reset_music" and stops polling, then resets and drops the engine without
            // clearing its listener.
            case "stop_music_pcm":
                if (ttsEngine != null) {
                    OptionBuilder optionBuilder = new OptionBuilder("reset_music");
                    RxBus.get().post("music", optionBuilder);
                    handler.removeCallbacksAndMessages(null);

                    ttsEngine.reset();
                    ttsEngine = null;
                }
                break;
            case "activity_destroy":
                activityDestroyed = true;
                handler.removeCallbacksAndMessages(null);
                break;
            // Reopens speech 200 ms earlier than the chosen position, for example 10000 becomes
            // 9800, using the outputPath from the last startTts. On the MediaPlayer path it seeks,
            // or rebuilds the player when there is none.
            case "lrc_click":
                seekPosition = option.position;
                if (useTts) {
                    if (ttsEngine == null) {
                        ttsEngine = new AudioTrackPlayer();
                        ttsEngine.setListener(this);
                    }
                    ttsEngine.close();
                    try {
                        seekPosition = seekPosition - 200;
                        RandomAccessSource randomAccessSource = new RandomAccessSource(outputPath,
                                16, 16000, 1);
                        randomAccessSource.setStartMillis(seekPosition);
                        ttsEngine.open(randomAccessSource);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(context, "播放错误", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (player != null) {
                        player.seekTo(seekPosition);
                    } else {
                        playMp3();
                    }
                }
                break;
            // Same as "lrc_click" but with no 200 ms offset and no toast on failure.
            case "stop_tracking_touch":
                seekPosition = option.position;
                if (useTts) {
                    if (ttsEngine != null) {
                        ttsEngine.stopPlayback();
                    }
                    if (ttsEngine == null) {
                        ttsEngine = new AudioTrackPlayer();
                        ttsEngine.setListener(this);
                    }
                    try {
                        RandomAccessSource randomAccessSource = new RandomAccessSource(outputPath,
                                16, 16000, 1);
                        randomAccessSource.setStartMillis(seekPosition);
                        ttsEngine.open(randomAccessSource);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    if (player != null) {
                        player.seekTo(seekPosition);
                    } else {
                        playMp3();
                    }
                }
                break;
            // Reads filePath, defaultText and sourceUrl as they are already set on this service.
            case "play_music_pcm":
                seekPosition = option.position;
                playType = option.type;
                activityDestroyed = false;
                choosePlayback();
                break;
            case "pause_music_pcm":
                // Releases the active engine instead of pausing it, so resuming means another
                // "play_music_pcm" with a position.
                releasePlayback();
                break;
            default:
                break;
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // Seeks before start so playback begins at the requested offset; 0 or less plays from the
        // start.
        if(seekPosition > 0){
            player.seekTo(seekPosition);
        }
        player.start();
        playing = true;

        if (!activityDestroyed) {
            if (playType == 1) {
                OptionBuilder option = new OptionBuilder("play_start");
                option.duration = player.getDuration();
                option.position = player.getCurrentPosition();
                RxBus.get().post("music", option);
                Message message = handler.obtainMessage(MSG_UPDATE_SEEKBAR);
                handler.sendMessageDelayed(message, 1000 / 5);

                Message durationMessage = handler.obtainMessage(MSG_UPDATE_DURATION);
                handler.sendMessageDelayed(durationMessage, 1000 / 2);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!registered) {
            RxBus.get().register(this);
            registered = true;
        }

        // startBackground runs off the main thread; each start command starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlayerService.startBackground(PlayerService.this);
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }
}
