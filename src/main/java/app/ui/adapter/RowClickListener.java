/*
 * Handles a click by forwarding the row's position, playback item and holder to
 * MergeAdapter.showTimePicker. It passes the holder's end time view and the constant 2.
 */
package app.ui.adapter;

import android.view.View;

import app.media.playlist.PlaybackState;

public final class RowClickListener implements View.OnClickListener {
	 public final MergeAdapter adapter;
	 public final MergeAdapter.FullMusicHolder holder;
	 public final PlaybackState item;
	 public final int position;
	
	 public RowClickListener(MergeAdapter adapter, int position, PlaybackState item, MergeAdapter.FullMusicHolder holder) {
	  this.adapter = adapter;
	  this.position = position;
	  this.item = item;
	  this.holder = holder;
	 }
	
	 @Override
	 public final void onClick(View view) {
	 
	 // All values are captured when the listener is built, so a row rebound to other data needs a
	 // new listener.
	 adapter.showTimePicker(position, item, holder.endTimeView, 2);
	 
	 }
	
}
