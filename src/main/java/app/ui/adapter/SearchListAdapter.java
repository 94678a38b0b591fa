/*
 * Shows search results with title and last-modified text, and marks the playing row with a pause
 * cover and a selected icon. Binding the playing row stores it as highlightedPosition.
 * getSelectedItems then moves that track to the front of the selection list before returning it.
 * setData replaces only the track list and keeps both the playing and highlighted positions.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter {

    public interface OnItemSelectListener {
        void onSelect(int position);
    }

    private Context context;
    private List<Mp3Info> tracks = new ArrayList<>();

    /**
     * -1 means nothing is playing, and selection icons are then left alone during binding.
     */
    private int playingPosition = -1;
    private OnItemSelectListener selectListener;

    private ImageView coverView;
    private ArrayList<Mp3Info> selectedItems = new ArrayList<>();

    /**
     * Only written while the playing row is bound, so it stays -1 until that row has been drawn at
     * least once.
     */
    private int highlightedPosition = -1;

    public SearchListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list with the highlighted track first: [A, C] with C highlighted becomes
     * [C, A], and [A] becomes [C, A]. highlightedPosition must still be a valid index into tracks,
     * which setData does not check.
     */
    public ArrayList<Mp3Info> getSelectedItems() {
        if (highlightedPosition != -1) {
            selectedItems.remove(tracks.get(highlightedPosition));
            selectedItems.add(0, tracks.get(highlightedPosition));
        }
        return selectedItems;
    }

    public void setData(List<Mp3Info> tracks) {
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Needs a non-null list from setData.
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.search_list_item, null);
            viewHolder.albumImage = (ImageView) view.findViewById(R.id.img_album);
            viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.artistView = (TextView) view.findViewById(R.id.tv_artist);
            viewHolder.durationView = (TextView) view.findViewById(R.id.tv_duration);
            viewHolder.selectLayout = (LinearLayout) view.findViewById(R.id.select_layout);
            viewHolder.selectImage = (ImageView) view.findViewById(R.id.select_img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The cover icon shows play state for every row, whether or not anything is playing.
        if (position == playingPosition) {
            viewHolder.albumImage.setImageResource(R.mipmap.cover_pause);
        } else {
            viewHolder.albumImage.setImageResource(R.mipmap.cover_play);
        }

        viewHolder.titleView.setText(tracks.get(position).getTitle());
        viewHolder.artistView.setText(tracks.get(position).getLastModified());

        // Binding the playing row is what records it for getSelectedItems.
        if (playingPosition != -1) {
            if (position == playingPosition) {
                viewHolder.selectImage.setImageResource(R.mipmap.icon_select);
                highlightedPosition = playingPosition;
            } else {
                viewHolder.selectImage.setImageResource(R.mipmap.icon_unselect);
            }
        }

        viewHolder.titleView.setTag(position);

        return view;
    }

    public class ViewHolder {
        public ImageView albumImage;
        public TextView titleView;
        public TextView artistView;
        public TextView durationView;
        public LinearLayout selectLayout;
        public ImageView selectImage;
    }
}
