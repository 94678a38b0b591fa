/*
 * Shows recorded tracks with their name, last-modified text and duration, and marks the playing
 * row with a pause cover and a selected icon. While the playing row is drawn it is also stored as
 * highlightedPosition. getSelectedItems later uses that value to put the track at the front of the
 * selection list. Rows have no click handling here.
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

import app.util.CommonHelper;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends BaseAdapter {

    public interface OnItemSelectListener {
        void onSelect(int position);
    }

    private Context context;
    private List<Mp3Info> tracks = new ArrayList<>();

    /**
     * -1 means nothing is playing. In that case no row gets the pause cover, and selection icons
     * are not touched during binding.
     */
    private int playingPosition = -1;
    private OnItemSelectListener selectListener;

    private ImageView coverView;
    private ArrayList<Mp3Info> selectedItems = new ArrayList<>();
    private int selectMode = 0;//0 不改其它全选中，1 之前选中取消，选中当前

    /**
     * Only getView sets this value, so it stays -1 until the playing row has been bound at least
     * once. It keeps its last value after playingPosition goes back to -1.
     */
    private int highlightedPosition = -1;

    public RecordListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Moves the highlighted track to index 0 of the live selection list before returning it.
     * highlightedPosition must still fall within tracks.
     */
    public ArrayList<Mp3Info> getSelectedItems() {
        // Example: with selectedItems [A, C] and C at highlightedPosition, the remove and insert
        // give [C, A]. With [A] alone the result is also [C, A]. Removing first keeps the track
        // from appearing twice.
        if (highlightedPosition != -1) {
            selectedItems.remove(tracks.get(highlightedPosition));
            selectedItems.add(0, tracks.get(highlightedPosition));
        }
        return selectedItems;
    }

    public void setData(List<Mp3Info> tracks, OnItemSelectListener listener, int selectMode) {
        this.tracks = tracks;
        this.selectListener = listener;
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no null check here, so setData must not be given a null list.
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
            view = View.inflate(context, R.layout.record_list_item, null);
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

        if (position == playingPosition) {
            viewHolder.albumImage.setImageResource(R.mipmap.cover_pause);
        } else {
            viewHolder.albumImage.setImageResource(R.mipmap.cover_play);
        }

        // The title field shows the track's name, and the artist field shows its last-modified
        // text.
        viewHolder.titleView.setText(tracks.get(position).getName());
        viewHolder.artistView.setText(tracks.get(position).getLastModified());
        CommonHelper.setTrackDuration(tracks.get(position), viewHolder.durationView);

        if (playingPosition != -1) {
            // Binding the playing row is what records it for getSelectedItems.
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
