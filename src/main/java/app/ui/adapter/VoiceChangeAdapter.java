/*
 * ListView adapter for voice tone choices, where each row shows an icon, a name and a play/pause
 * indicator on the single row marked as playing. Callers report playback through setPlayingState,
 * which stores the position and flag and then refreshes every row. getView shows a pause icon
 * while playing and a play icon while stopped. A playingPosition of -1 hides the indicator on all
 * rows. The voices list must not be null, because getCount reads its size directly.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.gsd.R;

import d.t.a.model.ToneItem;

import java.util.ArrayList;

public class VoiceChangeAdapter extends BaseAdapter{

	public LayoutInflater inflater = null;
	public ArrayList<ToneItem> voices ;
	public Context context ;
	private int mode = 0;
	private int playingPosition = -1;
	private boolean playing = false;
	private OnVoiceItemClickListener listener;
	public VoiceChangeAdapter(Context context, ArrayList<ToneItem> voices, OnVoiceItemClickListener listener) {
		super();
		this.context = context;
		this.voices = voices;
		this.listener = listener;
	}

	/**
	 * Passing -1 clears the indicator everywhere; the full refresh makes the previously marked row
	 * hide it again.
	 */
	public void setPlayingState(int position, boolean playing) {
		playingPosition = position;
		this.playing = playing;
		notifyDataSetChanged();
	}

	public void setMode(int mode){
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return voices.size();
	}

	@Override
	public Object getItem(int position) {
		return voices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the three child views found once per inflated row; it is stored as the row tag.
	 */
	public class VoiceHolder{
		public ImageView menuImage;
		public TextView menuName;
		public ImageView playImage;

		private VoiceHolder() {
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		VoiceHolder viewHolder;
		if(convertView == null)
		{
			viewHolder = new VoiceHolder();
			// Inflated with no parent, so the root layout parameters in the XML are not applied.
			convertView = View.inflate(this.context, R.layout.voice_change_item, null);

			viewHolder.menuImage = (ImageView) convertView.findViewById(R.id.menu_img);
			viewHolder.menuName = (TextView) convertView.findViewById(R.id.menu_name);
			viewHolder.playImage = convertView.findViewById(R.id.play_img);
			convertView.setTag(viewHolder);

		}else {
			viewHolder = (VoiceHolder) convertView.getTag();
		}


		viewHolder.menuImage.setImageResource(voices.get(position).getIconRes());
		viewHolder.menuName.setText(voices.get(position).getName());

		// Visibility is set both ways on every bind, because a recycled row may still carry the
		// indicator from another position.
		if (playingPosition == position) {
			viewHolder.playImage.setVisibility(View.VISIBLE);
			if (playing) {
				viewHolder.playImage.setImageResource(R.mipmap.pause);
			} else {
				viewHolder.playImage.setImageResource(R.mipmap.play);
			}
		} else {
			viewHolder.playImage.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Callback carrying the tapped row position and its view.
	 */
	public interface OnVoiceItemClickListener{
		void  onItemClick(int position, View view);
	}

}
