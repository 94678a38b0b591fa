/*
 * A ListView adapter for MediaItem works. Each row shows the file name, the description and a
 * duration formatted by MediaUtil.formatMinutesSeconds. The cover shows a pause image on the
 * selected row and a play image elsewhere. The more and export buttons report the row position to
 * an ItemActionListener, which is looked up when a button is clicked. replaceItems clears the
 * selection when it swaps the list, while setItemsAndListener keeps the old selection index.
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

import app.media.data.MediaItem;

import app.util2.MediaUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkListAdapter extends BaseAdapter {
    /** 用于显示列表项的上下文。 */
    private Context context;
    /** 加载到列表中的项。 */
    private List<MediaItem> items = new ArrayList<>();
    /** 当前选中的项，如果没有则为-1。 */
    private int selectedPosition = -1;
    private int unusedCount;

    /**
     * May be null, in which case the more and export clicks do nothing.
     */
    private ItemActionListener listener;

    public interface ItemActionListener {
        void onMoreClick(int position);
        void onExportClick(int position);
    }

    public WorkListAdapter(Context context) {
        this.context = context;
    }

    public static ItemActionListener getListener(WorkListAdapter adapter) {
        return adapter.listener;
    }

    /**
     * 设置列表项。
     *
     * @param items 列表项。
     */
    public void setItemsAndListener(List<MediaItem> items, ItemActionListener listener) {
        // selectedPosition is left unchanged, so an index chosen for the old list still marks that
        // row in the new one.
        this.items = items;
        this.listener = listener;
        notifyDataSetChanged();
    }

    /**
     * 设置选中的项。
     *
     * @param position 要设置的位置。
     */
    public void setSelectedPosition(int position) {
        // Redraws all rows so the cover image moves to the new position; -1 clears it.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 替换列表项。
     *
     * @param items 列表项。
     */
    public void replaceItems(List<MediaItem> items) {
        // Cleared so an index from the old list cannot mark an unrelated row in the new one.
        this.selectedPosition = -1;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not a property of the item.
        return position;
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when there is no view to reuse; the holder stored in its tag
        // saves repeated lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.work_list_item, null);
            holder.cover = ((ImageView) convertView.findViewById(R.id.img_album));
            holder.title = ((TextView) convertView.findViewById(R.id.tv_title));
            holder.artist = ((TextView) convertView.findViewById(R.id.tv_artist));
            holder.duration = ((TextView) convertView.findViewById(R.id.tv_duration));
            holder.moreButton = convertView.findViewById(R.id.more);
            holder.exportButton = convertView.findViewById(R.id.export);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(items.get(position).getFileName());
        holder.artist.setText(items.get(position).getDescription());
        holder.duration.setText(MediaUtil.formatMinutesSeconds(items.get(position).getDuration()));

        // The cover is set on every bind, so a reused row never keeps another row's pause image.
        if (selectedPosition == position) {
            holder.cover.setImageResource(R.mipmap.cover_pause);
        } else {
            holder.cover.setImageResource(R.mipmap.cover_play);
        }

        // Recreated on each bind so the handler reports this bind's position; the listener is read
        // when the button is clicked.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WorkListAdapter.getListener(WorkListAdapter.this) != null) {
                    WorkListAdapter.getListener(WorkListAdapter.this).onMoreClick(position);
                }
            }
        });
        holder.exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WorkListAdapter.getListener(WorkListAdapter.this) != null) {
                    WorkListAdapter.getListener(WorkListAdapter.this).onExportClick(position);
                }
            }
        });

        // The row's current position is stored on the title view so it can be read back from the
        // view.
        holder.title.setTag(position);

        return convertView;
    }

    /**
     * Holds the row's views in the convertView tag; artist holds the item's description.
     */
    public class ViewHolder {
        /** 封面。 */
        public ImageView cover;
        /** 标题。 */
        public TextView title;
        /** 歌手。 */
        public TextView artist;
        /** 时长。 */
        public TextView duration;
        public LinearLayout moreButton;
        public LinearLayout exportButton;
    }
}
