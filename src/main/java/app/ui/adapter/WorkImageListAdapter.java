/*
 * A ListView adapter for MediaItem files. Each row shows an icon chosen by the item's format, its
 * file name, and a line of file info built from its full path; the duration view is always hidden.
 * Each row's more and export buttons report the row position to an ItemActionListener. The
 * listener is looked up when a button is clicked, so one set after binding is still used.
 * setItemsAndListener and setItems both keep the given list by reference and redraw.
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

import app.files.FileTypes;
import app.util2.FileUtils;
import app.media.data.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class WorkImageListAdapter extends BaseAdapter {

    /** 用于显示列表项的上下文。 */
    private Context context;
    /** 加载到列表中的项。 */
    private List<MediaItem> items = new ArrayList<>();
    private int unusedCount;

    /**
     * May be null, in which case the more and export clicks do nothing.
     */
    private ItemActionListener listener;

    public interface ItemActionListener {
        void onMoreClick(int position);

        void onExportClick(int position);
    }

    public WorkImageListAdapter(Context context) {
        this.context = context;
    }

    public static ItemActionListener getListener(WorkImageListAdapter adapter) {
        return adapter.listener;
    }

    /**
     * 设置列表项。
     *
     * @param items 列表项。
     */
    public void setItemsAndListener(List<MediaItem> items, ItemActionListener listener) {
        this.items = items;
        this.listener = listener;
        notifyDataSetChanged();
    }

    /**
     * Replaces only the list; the listener set earlier stays.
     */
    public void setItems(List<MediaItem> items) {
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

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.work_image_list_item, null);
            holder.cover = ((ImageView) convertView.findViewById(R.id.img_album));
            holder.title = ((TextView) convertView.findViewById(R.id.tv_title));
            holder.artist = ((TextView) convertView.findViewById(R.id.tv_artist));
            holder.duration = convertView.findViewById(R.id.tv_duration);
            holder.moreButton = convertView.findViewById(R.id.more);
            holder.exportButton = convertView.findViewById(R.id.export);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Hidden on every bind, because rows are reused from this same layout.
        holder.duration.setVisibility(View.GONE);
        holder.cover.setImageResource(FileTypes.getIconRes(items.get(position).getFormat()));
        holder.title.setText(items.get(position).getFileName());
        holder.artist.setText(FileUtils.getFileInfo(items.get(position).getFullPath()));

        // Recreated on each bind so the handler reports the position the row now shows, not the
        // one it showed when it was inflated.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WorkImageListAdapter.getListener(WorkImageListAdapter.this) != null) {
                    WorkImageListAdapter.getListener(WorkImageListAdapter.this).onMoreClick(position);
                }
            }
        });
        holder.exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WorkImageListAdapter.getListener(WorkImageListAdapter.this) != null) {
                    WorkImageListAdapter.getListener(WorkImageListAdapter.this).onExportClick(position);
                }
            }
        });

        // The row's current position is stored on the title view so it can be read back from the
        // view.
        holder.title.setTag(position);

        return convertView;
    }

    /**
     * Holds the row's views in the convertView tag; artist holds the file-info line and duration
     * is never shown.
     */
    public class ViewHolder {
        /** 封面。 */
        public ImageView cover;
        /** 标题。 */
        public TextView title;
        /** 文件信息。 */
        public TextView artist;
        /** 时长。 */
        public TextView duration;
        public LinearLayout moreButton;
        public LinearLayout exportButton;
    }
}
