/*
 * On a click, asks the adapter to open its time picker for the stored row position and playback
 * state, passing the holder's start-time view and the fixed value 1.
 */
package app.ui.adapter;

import android.view.View;

import app.media.playlist.PlaybackState;

public final class ItemClickListener implements View.OnClickListener {
    public final MergeAdapter controller;
    public final int position;
    public final PlaybackState state;
    public final MergeAdapter.FullMusicHolder holder;

    public ItemClickListener(MergeAdapter controller, int position, PlaybackState state, MergeAdapter.FullMusicHolder holder) {
        this.controller = controller;
        this.position = position;
        this.state = state;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        controller.showTimePicker(this.position, this.state, this.holder.startTimeView, 1);
    }
}
