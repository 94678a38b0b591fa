/*
 * Records the microphone into numbered WAV files while screens on the event bus say when each
 * segment starts and stops. onCreate makes the service foreground and registers it on RxBus, and
 * onStartCommand tells the screens it is ready. onPageState then swaps CaptureThread instances
 * under the service's lock; each thread owns one AudioRecord and one file. A thread writes a
 * placeholder header, streams little-endian samples while also posting them, and rewrites the
 * header with the real size when stopped. stopCapture joins that thread, so a segment's file is
 * complete by the time it returns.
 */
package com.mg.biz.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.gsd.R;

import ad.report.PageState;
import app.config2.StoragePaths;
import app.player.model.CouponHolder;
import app.player.model.PcmBuffer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音服务。AudioRecorderActivity、RecordActivity 和 RecordActivity3 启动它，经总线与它交谈：
 * "record" 上的 PageState 1 开始第 index 段，2 继续录入新的第 index 段，3 停止当前段。
 * 每段写入录音目录的 index.pcm：44 字节 WAV 头，其后是 16000 Hz 单声道 16 位 PCM。
 * 录音时每次读到的数据以 PcmBuffer 发到 "record"；服务启动后发 "refresh" CouponHolder("start_record")，
 * 录音机出错时发 "stopSyscIndex"，index 为 -1。
 */
public class RecordService extends Service {
    /**
     * Shared by the AudioRecord setup and the WAV header; at 2 bytes per mono sample it gives
     * 32000 bytes per second.
     */
    public static final int SAMPLE_RATE = 16000;
    private static final int HEAD_BYTE_COUNT = 44;

    /**
     * The same id both creates the channel in onCreate and tags the notification, so the two must
     * stay equal on Android 8 and later.
     */
    private String channelId = "recordid";
    private String channelName = "record";
    /**
     * Index of the segment being captured, -1 when idle.
     */
    private int segment = -1;
    /**
     * The running capture thread, or null when idle; it is read and replaced only while holding
     * the service's lock.
     */
    private CaptureThread capture;

    private Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在录音");
        // From Android 8 a notification needs a channel; the channel is created in onCreate before
        // this notification is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        return builder.build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance keeps the ongoing recording notice silent.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
        }
        // Must follow the channel creation above, since the notification refers to that channel.
        startForeground(2, buildNotification());
        // From here onPageState receives the "record" posts, until onDestroy unregisters.
        RxBus.get().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The screens start their clock and send PageState 1 when they hear this.
        RxBus.get().post("refresh", new CouponHolder("start_record"));
        // After the system kills the process, the service is not restarted on its own.
        return START_NOT_STICKY;
    }

    /**
     * Runs on the posting thread, so a segment is closed before the post of code 3 returns and the
     * caller can merge the files at once. A repeated start of the segment being captured is
     * ignored.
     */
    @Subscribe(tags = {@Tag("record")}, thread = EventThread.TRAMPOLINE)
    public void onPageState(PageState state) {
        synchronized (this) {
            if (state.code == 1 || state.code == 2) {
                // For example, with segment 3 running, PageState(1, 3) is ignored, while
                // PageState(2, 4) finishes segment 3 and then starts segment 4.
                if (capture != null && segment == state.index) {
                    return;
                }
                // The old thread is joined before the new one opens the microphone, so two
                // recorders never run at once and the previous file already has its final header.
                stopCapture();
                segment = state.index;
                // The result is not checked; if the folder cannot be made, the thread's file open
                // fails and its error path posts "stopSyscIndex".
                new File(StoragePaths.getRecordPath()).mkdirs();
                // The index is appended directly to getRecordPath(), so index 2 gives that path
                // followed by "2.pcm"; starting the same index again overwrites its file.
                capture = new CaptureThread(StoragePaths.getRecordPath() + state.index + ".pcm");
                capture.start();
            } else if (state.code == 3) {
                // Codes other than 1, 2 and 3 change nothing.
                stopCapture();
            }
        }
    }

    /**
     * Callers hold the service's lock; this blocks until the thread has written its header and
     * released the recorder, and it resets segment even when nothing was running.
     */
    private void stopCapture() {
        if (capture != null) {
            capture.finish();
            capture = null;
        }
        segment = -1;
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no new start event can create a capture while the service is
        // being torn down.
        RxBus.get().unregister(this);
        synchronized (this) {
            // Taken because onPageState may hold the lock on a posting thread at the same time.
            stopCapture();
        }
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Writes the 44-byte RIFF/WAVE header of 16 kHz mono 16-bit PCM with dataSize bytes of data.
     */
    private static void writeHeader(RandomAccessFile out, int dataSize) throws IOException {
        int byteRate = SAMPLE_RATE * 2;
        out.seek(0);
        out.writeBytes("RIFF");
        // RandomAccessFile writes big-endian, so every number is byte-reversed into the
        // little-endian order WAV uses; the RIFF size is the file length minus 8, e.g. 32000 data
        // bytes give 32036.
        out.writeInt(Integer.reverseBytes(36 + dataSize));
        out.writeBytes("WAVEfmt ");
        // A 16-byte fmt chunk, format 1 (plain PCM), one channel.
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(byteRate));
        // Block align of 2 bytes per frame and 16 bits per sample, matching byteRate above.
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataSize));
    }

    private class CaptureThread extends Thread {
        private final String path;
        /**
         * Volatile so that the loop sees finish() from the caller's thread; the flag is checked
         * only between reads.
         */
        private volatile boolean running = true;
        private AudioRecord recorder;

        CaptureThread(String path) {
            this.path = path;
        }

        /**
         * Stops the capture and waits until the segment is complete on disk.
         */
        void finish() {
            // The loop may still be inside one read, so finish waits up to one buffer's worth of
            // audio.
            running = false;
            try {
                join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; in this case finish returns before the thread has
                // ended.
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize returns a negative error code when the format is not supported, so
            // 2048 bytes is used instead.
            if (bufferSize <= 0) {
                bufferSize = 2048;
            }
            int dataSize = 0;
            try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
                // Truncates any earlier recording of the same index.
                out.setLength(0);
                // The zero-size header reserves the first 44 bytes so the samples start right
                // after it; if the process dies, the file keeps the zero sizes.
                writeHeader(out, 0);
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                recorder.startRecording();
                // Two bytes per sample, so a 2048-byte buffer reads 1024 samples at a time.
                short[] samples = new short[bufferSize / 2];
                byte[] bytes = new byte[samples.length * 2];
                while (running) {
                    int len = recorder.read(samples, 0, samples.length);
                    // Negative read results are AudioRecord error codes; throwing sends them to
                    // the error path below.
                    if (len < 0) {
                        throw new IOException("AudioRecord.read " + len);
                    }
                    for (int i = 0; i < len; i++) {
                        // Low byte first, then high byte, which is the little-endian 16-bit layout
                        // of the data chunk.
                        bytes[2 * i] = (byte) samples[i];
                        bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                    }
                    out.write(bytes, 0, len * 2);
                    // dataSize is an int, so at 32000 bytes per second it holds a segment of up to
                    // about 18.6 hours.
                    dataSize += len * 2;
                    // The sample array is reused by the next read, so listeners get a clone
                    // together with the count of valid samples.
                    RxBus.get().post("record", new PcmBuffer(samples.clone(), len));
                }
                // writeHeader seeks back to 0, so the real sizes replace the placeholder at the
                // end of a normal stop.
                writeHeader(out, dataSize);
            } catch (Exception e) {
                e.printStackTrace();
                // running is still true only when the failure did not come from finish(); the
                // service's own capture and segment fields are not reset here.
                if (running) {
                    CouponHolder holder = new CouponHolder("stopSyscIndex");
                    holder.index = -1;
                    RxBus.get().post("refresh", holder);
                }
            } finally {
                if (recorder != null) {
                    try {
                        // stop throws IllegalStateException when recording never started, for
                        // example when the recorder failed to initialise; the exception is ignored
                        // so that release still runs.
                        recorder.stop();
                    } catch (IllegalStateException ignored) {
                    }
                    recorder.release();
                }
            }
        }
    }
}
