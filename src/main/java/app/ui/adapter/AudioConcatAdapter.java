/*
 * Shows audio tracks as rows with album art, title, artist, duration and a play or pause icon.
 * Each row has up and down buttons that swap the track with its neighbour. setData stores the
 * caller's list by reference, and the buttons swap entries in that same list. Because of this,
 * getItems and the caller both see the new order. setSelectedPosition picks the one row that shows
 * the pause icon, and taps on a row's cover area go to the ItemClickListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;

import app.util.CommonHelper;
import app.util2.MediaUtil;

import java.util.ArrayList;
import java.util.List;

public class AudioConcatAdapter extends BaseAdapter {
    private Context context;

    /**
     * Starts empty, so getCount returns 0 before setData is called. After setData this field is
     * the caller's own list.
     */
    private List<Mp3Info> items = new ArrayList<>();
    private ItemClickListener listener;

    private ImageView albumView;
    /**
     * Index of the row that shows the pause icon. -1 matches no position, so every row shows the
     * play icon.
     */
    private int selectedPosition = -1;

    private ArrayList<Mp3Info> cachedItems = new ArrayList<Mp3Info>();

    public AudioConcatAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, including any reordering done by the up and down buttons.
     */
    public List<Mp3Info> getItems() {
        return items;
    }

    /**
     * Replaces the list and the listener together, then redraws. The list must not be null,
     * because getCount calls size() on it.
     */
    public void setData(List<Mp3Info> items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        notifyDataSetChanged();
    }

    /**
     * For example, setSelectedPosition(2) makes row 2 show pause and every other row show play
     * after the redraw.
     */
    public void setSelectedPosition(int p) {
        selectedPosition = p;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AudioViewHolder holder;
        // Child views are looked up once per inflated row and kept in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            holder = new AudioViewHolder();
            convertView = View.inflate(context, R.layout.audio_concat_list_item, null);
            holder.albumImage = (ImageView) convertView.findViewById(R.id.img_album);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.artistText = (TextView) convertView.findViewById(R.id.tv_artist);
            holder.durationText = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.upButton = (LinearLayout)convertView.findViewById(R.id.up) ;
            holder.playImage = (ImageView) convertView.findViewById(R.id.play_img) ;
            holder.downButton = (LinearLayout)convertView.findViewById(R.id.down) ;
            holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.cover_layout);

            convertView.setTag(holder);
        } else {
            holder = (AudioViewHolder) convertView.getTag();
        }


        // The bitmap is fetched on the calling thread during every bind, using the track's id and
        // album id.
        holder.albumImage.setImageBitmap(
                MediaUtil.getAlbumArt(context,items.get(position).getId(), items.get(position).getAlbumId(), true, true));
        holder.titleText.setText(items.get(position).getTitle());
        holder.artistText.setText(items.get(position).getArtist());

        TextView durationView = holder.durationText;
        // CommonHelper formats the track's duration and writes it straight into the view.
        CommonHelper.setTrackDuration(items.get(position), durationView);


        // A new listener is set on every bind because a recycled row may now show another
        // position. The position captured by this bind is the one reported.
        holder.coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position,v);
                }
            }
        });
        // Both branches set the icon, so a recycled view never keeps the icon from its previous
        // row.
        if(selectedPosition == position){
            holder.playImage.setImageResource(R.mipmap.pause);
        }else{
            holder.playImage.setImageResource(R.mipmap.play);
        }

        // Moving up swaps the track with the previous entry, and row 0 ignores the click. For
        // example, [A,B,C] with up on row 2 becomes [A,C,B].
        holder.upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position!=0) {
                    // swap
                    Mp3Info temp = items.get(position-1);
                    items.set(position-1, items.get(position));
                    items.set(position, temp);
                    AudioConcatAdapter.this.notifyDataSetChanged();
                }
            }
        });

        holder.downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last row ignores the click. With 3 items, row 2 fails 2 < 2, so nothing
                // changes.
                if(position<items.size()-1) {
                    // swap
                    Mp3Info temp = items.get(position+1);
                    items.set(position+1, items.get(position));
                    items.set(position, temp);
                    AudioConcatAdapter.this.notifyDataSetChanged();
                }
            }
        });

        holder.titleText.setTag(position);
        return convertView;
    }

    /**
     * Filled once when a row is inflated and reused on every later bind of that view.
     */
    public class AudioViewHolder {
        public ImageView albumImage;
        public TextView titleText, artistText, durationText;
        public LinearLayout upButton, downButton;
        public ImageView playImage;
        public RelativeLayout coverLayout;
    }

    /**
     * Called when the cover area is tapped, with the row index and the tapped view.
     */
    public interface ItemClickListener {
        void onItemClick(int position, View v);
    }
}
