package app.media.engine;

import android.os.Handler;
import android.os.Message;

import app.util2.SizeUtils;

/**
 * Reports wall-clock milliseconds since start, plus the start or seek position, every 20 ms while
 * running; the ticks go through this Handler's message queue.
 */
public class ProgressTicker extends Handler {

    private static final int TICK_MS = 20;

    private boolean running = false;
    private boolean paused = false;
    private boolean seeked = false;

    private long startTime;
    private long pauseTime;
    private ProgressListener listener;

    public ProgressTicker(ProgressListener listener) {
        this.listener = listener;
    }

    private void resetTimes() {
        startTime = System.currentTimeMillis();
        pauseTime = 0;
    }

    /**
     * The next pending tick still arrives but reports nothing and schedules no more.
     */
    public void pause() {
        pauseTime = System.currentTimeMillis();
        running = false;
        paused = true;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void seekTo(int position) {
        // Back-dates the start so elapsed time continues from the scaled position; ticks stay
        // stopped until start.
        startTime = System.currentTimeMillis() - SizeUtils.scaleIntToUnits(position);
        pauseTime = 0;
        running = false;
        paused = false;
        seeked = true;
        removeMessages(0);
    }

    /**
     * Elapsed time restarts at position; after a seekTo it goes on from the seeked position, plus
     * position.
     */
    public void start(long position) {
        if (!seeked) resetTimes();
        seeked = false;
        startTime -= position;
        running = true;
        // The first tick runs directly; each tick then schedules the next, and removeMessages
        // keeps only one pending.
        handleMessage(new Message());
    }

    public void stop() {
        running = false;
        removeMessages(0);
        paused = false;
    }

    @Override
    public void handleMessage(Message msg) {
        removeMessages(0);
        if (running) {
            sendMessageDelayed(obtainMessage(0), TICK_MS);
            listener.onProgress(System.currentTimeMillis() - startTime);
        }
    }

    public interface ProgressListener {
        void onProgress(long positionMillis);

    }
}
