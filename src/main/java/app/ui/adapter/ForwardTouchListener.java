package app.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

import app.media.playlist.PlaybackState;

/**
 * Sends each touch on the view to MergeAdapter.onSeekTouch, together with the stored playback
 * state.
 */
public final class ForwardTouchListener implements View.OnTouchListener {
    public final PlaybackState state;

    public ForwardTouchListener(PlaybackState state) {
        this.state = state;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        MergeAdapter.onSeekTouch(state, view, motionEvent);
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }
}
