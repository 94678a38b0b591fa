package app.ui.adapter;

import android.view.View;

import app.media.player.PlayItem;

/**
 * Click handler for one row. It opens the time picker for this position and item and hands it the
 * row's end-time view.
 */
public final class RowClickListener implements View.OnClickListener {
	 public final PlayerController adapter;
	 public final PlayerController.PlayItemHolder group;
	 public final PlayItem item;
	 public final int position;
	
	 public RowClickListener(PlayerController adapter, int position, PlayItem item, PlayerController.PlayItemHolder group) {
	  this.adapter = adapter;
	  this.position = position;
	  this.item = item;
	  this.group = group;
	 }
	
	 @Override
	 public final void onClick(View view) {
	 
	 adapter.showTimePicker(position, item, group.endTimeView, 2);
	 
	 }
	
}
