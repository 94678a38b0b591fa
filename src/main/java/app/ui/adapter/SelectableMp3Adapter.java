/*
 * Displays a list of Mp3Info tracks whose rows can be checked in single-select or multi-select
 * mode, with one row optionally marked as playing. Selections are kept as item objects in
 * selectedItems, not as positions. toggleSelection is the one place that changes them. A tap on a
 * row's select area and setPlayingPosition both go through it before the list is redrawn, and
 * getSelectedItems hands the result back to the host.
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

public class SelectableMp3Adapter extends BaseAdapter {
    private List<Mp3Info> items = new ArrayList<>();
    private Context context;
    private int playingPosition = -1;
    /**
     * Membership goes through Mp3Info.equals via contains and remove, so the checkmark follows the
     * object rather than the row index.
     */
    private ArrayList<Mp3Info> selectedItems = new ArrayList<>();
    /**
     * 1= 单选
     * 其他= 多选
     */
    private int selectMode = 1;
    private ItemSelectListener listener;
    private ImageView imageView;
    private int pendingPosition = -1;

    public SelectableMp3Adapter(Context context) {
        this.context = context;
    }

    /**
     * A position of -1 changes nothing and only redraws. In single mode the tapped item replaces
     * the whole selection. In any other mode it is added or removed, so tapping the same row twice
     * leaves it unselected.
     */
    private void toggleSelection(int position) {
        if (position == -1) {
            notifyDataSetChanged();
            return;
        }
        if (selectMode == 1) {//单选
            selectedItems.clear();
            selectedItems.add(items.get(position));
        } else { //多选

            if (selectedItems.contains(items.get(position))) {
                selectedItems.remove(items.get(position));
            } else {
                selectedItems.add(items.get(position));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * When pendingPosition is set, its item is inserted at the front. The internal list itself is
     * returned, so changes the caller makes show on the next redraw.
     */
    public ArrayList<Mp3Info> getSelectedItems() {
        if (pendingPosition != -1) {
            selectedItems.add(0, items.get(pendingPosition));
        }
        return selectedItems;
    }

    public void setItems(List<Mp3Info> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The mode applies to later taps only; items already in selectedItems stay selected after a
     * switch.
     */
    public void setItemsWithListener(List<Mp3Info> items, ItemSelectListener listener, int selectMode) {
        this.items = items;
        this.listener = listener;
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Playing a row also toggles its selection. In single mode it becomes the only selected item;
     * in multi mode, playing a row that is already selected deselects it.
     */
    public void setPlayingPosition(int position) {
        this.playingPosition = position;
        toggleSelection(position);
    }


    @Override
    public int getCount() {
        // A null list gives zero rows.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.media_list_item, null);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.img_album);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.artistView = (TextView) convertView.findViewById(R.id.tv_artist);
            viewHolder.durationView = (TextView) convertView.findViewById(R.id.tv_duration);
            viewHolder.selectLayout = convertView.findViewById(R.id.select_layout);
            viewHolder.selectImage = convertView.findViewById(R.id.select_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The playing row shows the pause cover and every other row shows the play cover.
        if (position == playingPosition) {
            viewHolder.cover.setImageResource(R.mipmap.cover_pause);
        } else {
            viewHolder.cover.setImageResource(R.mipmap.cover_play);
        }
        viewHolder.titleView.setText(items.get(position).getName());
        viewHolder.artistView.setText(items.get(position).getArtist());
        CommonHelper.setTrackDuration(items.get(position), viewHolder.durationView);
        if (selectedItems.contains(items.get(position))) {
            viewHolder.selectImage.setImageResource(R.mipmap.icon_select);
        } else {
            viewHolder.selectImage.setImageResource(R.mipmap.icon_unselect);
        }

        // The selection changes and the list is redrawn before the listener runs, so the listener
        // sees the new state. The listener is called without a null check and must be set first
        // through setItemsWithListener.
        viewHolder.selectLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelection(position);
                        listener.onItemSelect(position);
                    }
                }
        );

        // Rewritten on each bind so a recycled row's tag holds its current position.
        viewHolder.titleView.setTag(position);

        return convertView;
    }

    public interface ItemSelectListener {
        void onItemSelect(int position);
    }

    private class ViewHolder {
        public ImageView cover;
        public TextView titleView;
        public TextView artistView;
        public TextView durationView;
        public ImageView selectImage;
        public LinearLayout selectLayout;
    }
}
