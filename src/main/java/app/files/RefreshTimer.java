package app.files;

import android.os.CountDownTimer;

/**
 * A countdown of total ms in steps of step ms, restarted by each start; the listener hears each
 * step and the end.
 */
public class RefreshTimer {
    public interface TickListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final long total;
    private final long step;
    private CountDownTimer timer;
    private String tag;

    public RefreshTimer(long total, long step) {
        this.total = total;
        this.step = step;
    }

    /**
     * tag names what the countdown is for.
     */
    public void start(final TickListener listener, String tag) {
        this.tag = tag;
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(total, step) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        }.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
