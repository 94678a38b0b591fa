/*
 * Plays raw PCM from an AudioSource through a streaming AudioTrack. open stops any current clip,
 * derives the duration from the byte length and format, and builds the track through createTrack
 * with 10 ms position callbacks and an end marker. It then starts a thread whose run feeds the
 * track until data runs out or the thread is replaced. The end of a clip reaches finishPlayback
 * either from the marker callback or from the message run posts to the handler, and endNotified
 * lets only the first of them report onPlayerStop. stopPlayback and reset share their teardown but
 * report onPlayerPause and onPlayerStop respectively.
 */
package app.media.engine;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import media.source.AudioSource;
import media.player.PlayerListener;

public class AudioTrackPlayer extends MediaSourceBase implements Runnable, AudioTrack.OnPlaybackPositionUpdateListener {
    /**
     * May be null; every callback is checked before use.
     */
    private PlayerListener listener;

    /**
     * Set in open from the byte length; createTrack uses it both to size the buffer and to place
     * the end marker.
     */
    private int durationMs = 0;
    private PlayerState state = PlayerState.UNINIT;
    private AudioTrack track;
    private int bufferSize = 0;
    /**
     * Sized in createTrack; run reads each chunk into this array and writes it to the track from
     * here.
     */
    private byte[] buffer = null;
    private AudioSource source;
    private Thread playThread;//播放线程
    private boolean closing = false;
    /**
     * Set by stopPlayback and reset, cleared by open and resume; while set, finishPlayback reports
     * nothing.
     */
    private boolean stopRequested = false;
    private boolean endNotified = false;
    private AudioSource.PcmFormat format;
    public static final int POSITION_STEP = 10;//以msec为单位的位置步骤
    private int position = 0;//以msec为单位的播放可位置
    /**
     * Frames between onPeriodicNotification calls, matching POSITION_STEP milliseconds of audio.
     */
    private int notifyPeriod;

    //播放线程结束后通知播放完成
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is posted by run() when feeding ends, so finishing happens on the
            // handler's thread. It carries that thread's track, which finishes the clip only if
            // still current and is released here.
            if (msg.what == 0) {
                if (msg.obj == track) {
                    AudioTrackPlayer.this.finishPlayback();
                }
                ((AudioTrack) msg.obj).release();
            }
        }
    };

    private void refresh() {
    }

    private int createTrack() {
        // Any channel count other than 1 is treated as stereo, and any bit depth other than 8 as
        // 16-bit.
        int channels = format.channels == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        int bits = (format.bitDepth == 8) ? AudioFormat.ENCODING_PCM_8BIT :
                AudioFormat.ENCODING_PCM_16BIT;
        bufferSize = AudioTrack.getMinBufferSize(format.sampleRate, channels, bits);
        // Clips of 2 s or more use the minimum buffer; shorter clips try a quarter of it, e.g.
        // 2048 of 8192 bytes, and fall back to the full size if AudioTrack rejects the smaller
        // one.
        if (durationMs >= 2000) {
            buffer = new byte[bufferSize];
            track = new AudioTrack(AudioManager.STREAM_MUSIC, format.sampleRate, channels, bits,
                    bufferSize, AudioTrack.MODE_STREAM);
        } else {
            try {
                buffer = new byte[bufferSize / 4];
                track = new AudioTrack(AudioManager.STREAM_MUSIC, format.sampleRate, channels, bits,
                        bufferSize / 4, AudioTrack.MODE_STREAM);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                buffer = new byte[bufferSize];
                track = new AudioTrack(AudioManager.STREAM_MUSIC, format.sampleRate, channels, bits,
                        bufferSize, AudioTrack.MODE_STREAM);
            }
        }
        // E.g. 44100 Hz gives 441 frames, exactly 10 ms; integer division makes 22050 Hz give 220
        // frames, slightly under 10 ms, though position still adds 10 per call.
        notifyPeriod = format.sampleRate * POSITION_STEP / 1000;
        track.setPositionNotificationPeriod(notifyPeriod);
        // Widened to long because rate times milliseconds overflows int for long clips: 44100 Hz
        // over 300000 ms is about 13 billion. A 3000 ms clip at 44100 Hz puts the marker at frame
        // 132300.
        int markerInFrames = (int) ((long) format.sampleRate * durationMs / 1000);
        track.setNotificationMarkerPosition(markerInFrames);
        track.setPlaybackPositionUpdateListener(this);
        refresh();
        return MediaSource.ResultCode.RESULT_OK;
    }

    /**
     * Both the marker callback and the thread's message lead here; endNotified keeps onPlayerStop to
     * one call per open, and after a stop nothing is reported.
     */
    private void finishPlayback() {
        // READY is set even when a stop was requested, so the state is settled either way.
        state = PlayerState.READY;
        if (stopRequested) {
            return;
        }
        if (listener != null && !endNotified) {
            endNotified = true;
            listener.onPlayerStop();
        }
    }

    @Override
    public void init(Context app) {
        state = PlayerState.READY;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int getDuration() {
        return durationMs;
    }

    @Override
    public PlayerState getState() {
        return state;
    }

    @Override
    public boolean supportsType(SourceType type) {
        return type == SourceType.TypePCM;
    }

    @Override
    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public boolean pause() {
        if (state != PlayerState.PLAYING) {
            return false;
        }
        // The state changes first, so the feeding thread enters its sleep loop after its current
        // write.
        state = PlayerState.PAUSED;
        try {
            track.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null)
            listener.onPlayerRefresh();//回调播放状态
        return true;
    }

    @Override
    public int open(final MediaItem item) {
        // Any current playback is stopped first; then the stop flag is cleared, so end reporting
        // is back on even if this open fails.
        if (state == PlayerState.PLAYING || state == PlayerState.PAUSED) {
            // This reports onPlayerPause to the listener before the new clip's onPlayerOpening.
            stopPlayback();
        }
        stopRequested = false;
        // A null item fails before the state changes or the listener hears anything.
        if (item == null) {
            return MediaSource.ResultCode.RESULT_ERROR;
        }
        endNotified = false;
        state = PlayerState.OPENING;
        if (listener != null) {
            listener.onPlayerOpening();//回调加载回调
        }
        // Any item that is not an AudioSource throws ClassCastException here.
        source = (AudioSource) item;
        position = source.getStartMillis();
        format = source.getFormat();
        if (format == null) {
            return MediaSource.ResultCode.RESULT_ERROR;
        }
        long length = (source.getLength() / (format.channels == 2 ? 2 : 1));
        // Bytes per channel times 8000 over sampleRate times bitDepth: 176400 bytes of 16-bit
        // stereo at 44100 Hz gives 88200 times 8000 over 705600, which is 1000 ms.
        durationMs = (int) (((length) * 1000 * 8) / (format.sampleRate * format.bitDepth));
        int ret = createTrack();
        // PLAYING is set before the thread starts, because run's pause loop and pause() both read
        // this state.
        state = PlayerState.PLAYING;
        if (listener != null)
            listener.onPlay();//回调播放状态
        playThread = new Thread(this);
        playThread.start();//启动音频播放线程
        return ret;
    }

    @Override
    public void close() {
        stopPlayback();
    }

    @Override
    public boolean resume() {
        stopRequested = false;
        // Only a paused clip restarts; the return value is false in every case.
        if (state == PlayerState.PAUSED) {
            track.play();
            state = PlayerState.PLAYING;
            if (listener != null) {
                listener.onReset();
            }
        }
        return false;
    }

    @Override
    public int seekTo(int offset) {
        //目前不能seek
        return MediaSource.ResultCode.RESULT_OK;
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDataChanged(int firstByte, int lastByte) {
        refresh();
    }

    @Override
    public int stopPlayback() {
        try {
            // Set first, so marker callbacks or handler messages arriving after the stop report
            // nothing.
            stopRequested = true;
            if (playThread != null) {
                // Interrupting wakes a thread sleeping in the pause loop; the resulting exception
                // ends run.
                playThread.interrupt();
                playThread = null;
            }
            if (track != null) {
                try {
                    // Only stopped here; release happens in the handler once run posts its own
                    // reference to this track.
                    track.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                track = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (source != null) {
            try {
                source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            source = null;
        }
        state = PlayerState.READY;
        if (listener != null) {
            listener.onPlayerPause();
        }
        return MediaSource.ResultCode.RESULT_OK;
    }

    //mark被标记了，该推进状态了
    @Override
    public void onMarkerReached(AudioTrack track) {
        state = PlayerState.READY;
        // Goes through the same finishPlayback as the thread's end message; whichever arrives
        // second finds endNotified set and stays silent.
        AudioTrackPlayer.notifyFinished(AudioTrackPlayer.this);
    }

    //暂记录播放的位置
    @Override
    public void onPeriodicNotification(AudioTrack track) {
        // Advances from getStartMillis by 10 ms per period; this is the only place position grows.
        position += POSITION_STEP;
    }

    public static void notifyFinished(AudioTrackPlayer player) {
        player.finishPlayback();
    }

    @Override
    public void run() {
        // Kept in locals because stopPlayback nulls track and a new open replaces source and
        // buffer; this thread still writes to the track and hands it on for release.
        AudioTrack audioTrackRef = track;
        AudioSource src = source;
        byte[] buf = buffer;
        try {
            int length = src.getLength();
            // The first chunk is written before play so the track starts with data queued.
            int count = src.read(buf);
            int total = 0;
            total += count;
            audioTrackRef.write(buf, 0, count);
            audioTrackRef.play();
            // Ends on end of data, when stopPlayback or reset nulls playThread or track, when a
            // new open replaces playThread, or on interrupt.
            while (total <= length && playThread == Thread.currentThread() && track != null && !Thread.interrupted()) {
                int rd = src.read(buf);
                if (rd <= 0) {
                    break;
                }
                total += rd;
                synchronized (this) {
                    audioTrackRef.write(buf, 0, rd);//会阻塞线程
                }
                while (state == PlayerState.PAUSED) {//暂停时，一直等待状态更新
                    // Polls every 100 ms until resume or a stop changes the state; an interrupt
                    // here throws and ends the thread.
                    Thread.sleep(100);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent on every exit, including after exceptions, 200 ms after the last write; the
        // handler finishes the clip if this track is still current and releases the track.
        if (audioTrackRef != null) {
            handler.sendMessageDelayed(handler.obtainMessage(0, audioTrackRef), 200);//释放资源
        }
    }

    /**
     * Same teardown as stopPlayback, but reports onPlayerStop directly, without the endNotified check.
     */
    public int reset() {
        try {
            stopRequested = true;
            if (playThread != null) {
                playThread.interrupt();
                playThread = null;
            }
            if (track != null) {
                try {
                    track.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                track = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (source != null) {
            try {
                source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            source = null;
        }
        state = PlayerState.READY;
        if (listener != null) {
            listener.onPlayerStop();
        }
        return MediaSource.ResultCode.RESULT_OK;
    }
}
