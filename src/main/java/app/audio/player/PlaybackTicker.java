/*
 * A Handler that reports the milliseconds elapsed since start to a TickListener about every 20 ms.
 * start calls handleMessage directly for an immediate tick, and each tick posts the next delayed
 * message while running is true. pause, stop and reset clear running, so the chain ends.
 */
package app.audio.player;

import android.os.Handler;
import android.os.Message;

public class PlaybackTicker extends Handler {

    private static final int TICK_INTERVAL_MS = 20;

    private TickListener listener;

    private boolean running = false;

    private boolean paused = false;

    private long startTime;

    private long lastTime;

    private void resetTimes() {
        // Base that each tick subtracts from the current time, e.g. a tick 1500 ms after start
        // reports 1500.
        this.startTime = System.currentTimeMillis();
        this.lastTime = 0;
    }

    public void pause() {
        // Leaves the queued message in place; the next handleMessage sees running false and stops
        // posting.
        this.lastTime = System.currentTimeMillis();
        this.running = false;
        this.paused = true;
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    /**
     * Uses Handler's default constructor, so it ticks on the looper of the thread that creates it.
     */
    public PlaybackTicker(TickListener listener) {
        this.listener = listener;
    }

    public void reset(int loopthreshold) {
        this.lastTime = 0;
        this.running = false;
        this.paused = false;
        this.removeMessages(0);
    }

    public void start(int type) {
        this.resetTimes();
        this.running = true;
        this.handleMessage(new Message());
    }

    public void stop() {
        this.running = false;
        this.removeMessages(0);
        this.paused = false;
    }

    @Override
    public void handleMessage(Message msg) {
        // Pending ticks are removed first, so a direct call from start never leaves two chains
        // running.
        this.removeMessages(0);
        if (this.running) {
            this.sendMessageDelayed(this.obtainMessage(0), (long) TICK_INTERVAL_MS);
            this.listener.onTick(System.currentTimeMillis() - this.startTime);
        }

    }

    public interface TickListener {
        void onTick(long position);
    }
}
