/*
 * Plays a WAV file as raw PCM through an AudioTrack, on a new worker thread for each playback. The
 * worker skips the 44-byte header, fills a buffer of the track's minimum size byte by byte and
 * writes each buffer to the track. It stops on a short read or when cancelled, then reports
 * onStopped or onComplete and releases the track. Starting while already playing sets cancelled
 * and posts a retry to a main-looper handler 500 ms later; the retry calls the same method again
 * with the newest path until the old worker has cleared playing. playWithChunks also hands every
 * fifth buffer to a ChunkListener.
 */
package app.audio.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 用于播放WAV/PCM文件
 */

public class PcmPlayer {
    private static final String LOG_TAG = "b";
    /**
     * Message codes for the handler's delayed restart of play and playWithChunks.
     */
    private static final int MSG_START = 1;
    private static final int MSG_START_WITH_CHUNKS = 2;

    /**
     * Every method is called on the worker thread, not the main thread.
     */
    public interface StatusListener {
        void onStarted();

        void onStopped();

        void onComplete();

        void onError(String error);
    }


    public interface ChunkListener {
        /**
         * Runs on the worker thread and receives the whole buffer array, which the next read
         * overwrites.
         */
        void onChunk(byte[] data);
    }


    /**
     * play with chunk feature enabled
     */
    public void playWithChunks(String path, final ChunkListener listener) {
        this.chunkListener = listener;
        sourcePath = path;
        // The running worker is asked to stop and the start is retried in 500 ms; the retry
        // repeats for as long as playing is still true.
        if (playing) {
            cancelled = true;
            handler.sendEmptyMessageDelayed(MSG_START_WITH_CHUNKS, 500);
        } else {
            // Drops any queued restart of this kind, so it cannot start a second playback after
            // this one.
            handler.removeMessages(MSG_START_WITH_CHUNKS);
            playing = true;
            // Cleared before the worker starts, so the cancel that caused this restart does not stop
            // the new playback.
            cancelled = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    playing = true;
                    final DataInputStream dis;
                    try {
                        // An open failure reports onError and ends the worker; playing is cleared
                        // first so that a later call can start again.
                        dis = new DataInputStream(new BufferedInputStream(new FileInputStream(sourcePath)));
                        // skip the 44-byte WAV header
                        dis.skip(44);

                    } catch (Exception e) {
                        playing = false;
                        callback.onError(e.getMessage());
                        return;
                    }

                    // The buffer matches the smallest track size the platform accepts for this
                    // format, and the cancelled flag is checked once per buffer of that size.
                    int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, encoding);
                    audioTrack = new AudioTrack(streamType, sampleRate, channelMask, encoding,
                            minBufferSize, trackMode);


                    byte[] buffer = new byte[minBufferSize];
                    try {
                        audioTrack.play();

                    } catch (IllegalStateException e) {
                        if (null != audioTrack) {
                            try {
                                audioTrack.stop();
                                audioTrack.release();
                            } catch (IllegalStateException is) {

                            }


                        }

                        audioTrack = new AudioTrack(streamType, sampleRate, channelMask, encoding,
                                minBufferSize, trackMode);

                        audioTrack.play();

                    }

                    if (callback != null) {
                        callback.onStarted();
                    }

                    int i = 0;
                    int tryCount = 0;
                    // Each pass reads up to one buffer, and a pass that fills fewer bytes than the
                    // buffer holds ends the loop. E.g. with a 4096-byte buffer and 1000 bytes
                    // left, i is 1000, those 1000 bytes are written and playback completes.
                    do {
                        i = 0;
                        try {

                            // available() returning 0 is treated as the end of the data.
                            while (dis.available() > 0 && i < buffer.length) {

                                buffer[i] = dis.readByte();
                                i++;

                            }

                        } catch (IOException e) {
                            callback.onError(e.getMessage());
                        }

                        // Counts buffers, so passes 5, 10, 15 and so on go to the chunk listener
                        // before being written.
                        tryCount++;
                        if (0 == tryCount % 5) {
                            listener.onChunk(buffer);
                        }

                        audioTrack.write(buffer, 0, i);
                    } while (i == buffer.length && !cancelled);

                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Read once into a local, so a release() that nulls callback between the check
                    // and the call does not matter.
                    final StatusListener statusListener = callback;
                    if (statusListener != null) {
                        if (cancelled) {
                            statusListener.onStopped();
                        } else {
                            statusListener.onComplete();
                        }
                    }

                    // The track is released only after the listener is told; playing is cleared
                    // last, which lets a pending restart begin.
                    audioTrack.stop();
                    audioTrack.release();
                    playing = false;

                    playing = false;
                }
            }).start();


        }
    }

    private String sourcePath;
    private StatusListener callback;

    /**
     * Fixed output format of 16 kHz, mono, 16-bit, music stream and streaming mode; the data after
     * the header is played in this format whatever the header says.
     */
    private int sampleRate = 16000;
    //音频通道(mono单声，STEREO)
    private int channelMask = AudioFormat.CHANNEL_OUT_MONO;
    //音频格式
    private int encoding = AudioFormat.ENCODING_PCM_16BIT;

    private int streamType = AudioManager.STREAM_MUSIC;
    private int trackMode = AudioTrack.MODE_STREAM;

    private AudioTrack audioTrack;

    /**
     * Set by cancel and by a restart; the worker reads it once per buffer.
     */
    private boolean cancelled = false;
    /**
     * True while a worker thread owns the track; a new start waits for it to become false.
     */
    private boolean playing = false;
    private ChunkListener chunkListener;


    public PcmPlayer(StatusListener callback) {
        this.callback = callback;
    }


    /**
     * Stops and releases the current track and drops the status listener; does nothing if no track
     * has been made yet.
     */
    public void release() {
        if (null != audioTrack) {
            try {
                audioTrack.stop();
                audioTrack.release();
            } catch (IllegalStateException is) {

            }
            callback = null;
        }
    }

    public boolean isPlaying() {
        return this.playing;
    }


    /**
     * Same flow as playWithChunks, without the chunk listener.
     */
    public void play(String path) {

        sourcePath = path;
        if (playing) {
            cancelled = true;
            handler.sendEmptyMessageDelayed(MSG_START, 500);
        } else {
            handler.removeMessages(MSG_START);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    playing = true;
                    final DataInputStream dis;
                    try {
                        dis = new DataInputStream(new BufferedInputStream(new FileInputStream(sourcePath)));
                        // skip the 44-byte WAV header
                        dis.skip(44);

                    } catch (Exception e) {
                        playing = false;
                        callback.onError(e.getMessage());
                        return;
                    }

                    int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, encoding);
                    audioTrack = new AudioTrack(streamType, sampleRate, channelMask, encoding,
                            minBufferSize, trackMode);


                    byte[] buffer = new byte[minBufferSize];
                    try {
                        audioTrack.play();

                    } catch (IllegalStateException e) {
                        if (null != audioTrack) {
                            try {
                                audioTrack.stop();
                                audioTrack.release();
                            } catch (IllegalStateException is) {

                            }


                        }

                        audioTrack = new AudioTrack(streamType, sampleRate, channelMask, encoding,
                                minBufferSize, trackMode);

                        audioTrack.play();

                    }

                    if (callback != null) {
                        callback.onStarted();
                    }

                    // Cleared here, after the track has started, so the cancel that caused this
                    // restart does not end it; a cancel() made before this point is lost.
                    cancelled = false;
                    int i = 0;
                    do {
                        i = 0;
                        try {

                            while (dis.available() > 0 && i < buffer.length) {

                                buffer[i] = dis.readByte();
                                i++;

                            }

                        } catch (IOException e) {
                            callback.onError(e.getMessage());
                        }

                        audioTrack.write(buffer, 0, i);
                    } while (i == buffer.length && !cancelled);

                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (cancelled) {
                        callback.onStopped();
                    } else {
                        callback.onComplete();
                    }

                    audioTrack.stop();
                    audioTrack.release();
                    playing = false;

                    playing = false;
                }
            }).start();


        }
    }


    public void cancel() {
        // Only sets the flag; the worker finishes its current buffer, then reports onStopped.
        cancelled = true;
    }

    // retries a start request once the previous playback has stopped
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // Restarts with the latest sourcePath and chunkListener, not with the values from when
            // the message was posted.
            switch (msg.what) {
                case MSG_START:
                    play(sourcePath);
                    break;
                case MSG_START_WITH_CHUNKS:
                    playWithChunks(sourcePath, chunkListener);
                    break;
            }
        }
    };
}
