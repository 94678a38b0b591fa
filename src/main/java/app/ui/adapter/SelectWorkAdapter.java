/*
 * Shows media items with file name, description, formatted duration, a play or pause cover and a
 * selection icon. Every selection change, from tapping a row's select area or from
 * setPlayingPosition, goes through toggleSelection. That method applies single- or multi-select
 * rules to selectedItems and redraws. getSelectedMp3Infos then turns the selected MediaItem
 * objects into new Mp3Info objects.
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

import app.media.data.MediaItem;
import app.util2.FileUtils;
import app.util2.MediaUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectWorkAdapter extends BaseAdapter {

    public interface SelectWorkListener {
        void onItemSelect(int position);

        void onItemPlay(int position);
    }

    private Context context;
    private List<MediaItem> items = new ArrayList<>();
    private SelectWorkListener selectListener;
    private int playPosition;
    private int playingPosition = -1;
    private int selectMode = 1;//0 不改其它全选中，1 之前选中取消，选中当前
    private ArrayList<MediaItem> selectedItems = new ArrayList<>();
    /**
     * Reused by every getSelectedMp3Infos call, so a list returned earlier is emptied and refilled
     * by the next call.
     */
    private ArrayList<Mp3Info> selectedMp3s = new ArrayList<>();

    public SelectWorkAdapter(Context context) {
        this.context = context;
    }

    /**
     * Applies one tap to the selection. -1 only redraws, so the playing mark can be cleared
     * without changing what is selected.
     */
    private void toggleSelection(int position) {
        if (position == -1) {
            notifyDataSetChanged();
            return;
        }
        // Tapping the selected item again empties the selection and returns early after its own
        // redraw. For example, with [X] selected, tapping X gives [] and tapping Y gives [Y].
        if (selectMode == 1) {//只能单选
            if (selectedItems.contains(items.get(position))) {
                selectedItems.clear();
                notifyDataSetChanged();
                return;
            } else {
                selectedItems.clear();
                selectedItems.add(items.get(position));
            }
        } else {//可以多选
            // Multi-select toggles only the tapped item: [X] plus a tap on Y gives [X, Y], and a
            // tap on X then gives [Y].
            if (selectedItems.contains(items.get(position))) {
                selectedItems.remove(items.get(position));
            } else {
                selectedItems.add(items.get(position));
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<Mp3Info> getSelectedMp3Infos() {
        selectedMp3s.clear();
        // Output order follows selectedItems, which is the order items were selected.
        for (MediaItem mediaItem : selectedItems) {
            Mp3Info mp3Info = new Mp3Info();
            mp3Info.setFileName(mediaItem.getFileName());
            mp3Info.setName(mediaItem.getName());
            mp3Info.setPath(mediaItem.getFullPath());
            mp3Info.setDuration(mediaItem.getDuration());
            // The last-modified text is read again from the item's full path on each call.
            mp3Info.setLastModified(FileUtils.getLastModifiedString(mediaItem.getFullPath()));
            selectedMp3s.add(mp3Info);
        }
        return selectedMp3s;
    }

    public void setData(List<MediaItem> tracks, SelectWorkListener listener, int selectMode) {
        this.items = tracks;
        this.selectListener = listener;
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Playing a row also toggles its selection. In single-select mode, calling this with 2 twice
     * first selects item 2 and then deselects it, while it stays marked as playing.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
        toggleSelection(playingPosition);
    }

    /**
     * The selection is kept, so selectedItems can still hold items that are not in the new list.
     */
    public void setItems(List<MediaItem> items) {
        this.items = items;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        SelectWorkViewHolder viewHolder;
        if (view == null) {
            viewHolder = new SelectWorkViewHolder();
            view = View.inflate(context, R.layout.select_work_item, null);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.img_album);
            viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.artistView = (TextView) view.findViewById(R.id.tv_artist);
            viewHolder.durationView = (TextView) view.findViewById(R.id.tv_duration);
            viewHolder.selectImage = (ImageView) view.findViewById(R.id.select_img);
            viewHolder.selectLayout = (LinearLayout) view.findViewById(R.id.select_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SelectWorkViewHolder) view.getTag();
        }

        viewHolder.titleView.setText(items.get(position).getFileName());
        viewHolder.artistView.setText(items.get(position).getDescription());
        viewHolder.durationView.setText(MediaUtil.formatMinutesSeconds(items.get(position).getDuration()));

        // Uses MediaItem equality through List.contains to decide whether this row is selected.
        if (selectedItems.contains(items.get(position))) {
            viewHolder.selectImage.setImageResource(R.mipmap.icon_select);
        } else {
            viewHolder.selectImage.setImageResource(R.mipmap.icon_unselect);
        }

        // Each bind sets a new listener that captures this position, so a recycled row toggles the
        // item it currently shows.
        viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelection(position);
            }
        });

        if (position == playingPosition) {
            viewHolder.imageView.setImageResource(R.mipmap.cover_pause);
        } else {
            viewHolder.imageView.setImageResource(R.mipmap.cover_play);
        }

        viewHolder.titleView.setTag(position);

        return view;
    }

    public class SelectWorkViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView artistView;
        public TextView durationView;
        public ImageView selectImage;
        public LinearLayout selectLayout;
    }
}
