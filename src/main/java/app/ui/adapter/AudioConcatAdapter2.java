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

import app.util2.MediaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists tracks to be joined and lets the user move a track one place up or down. The order of the
 * list is the order the tracks are joined in.
 */
public class AudioConcatAdapter2 extends BaseAdapter {

    private Context context;
    private List<Mp3Info> items = new ArrayList<>();
    private int selectedPosition = -1;
    private ArrayList<Mp3Info> unusedItems = new ArrayList<Mp3Info>();
    private ImageView unusedIcon;

    private ReorderListener listener;

    public interface ReorderListener {
        void onOrderChanged();

        void onItemClick(int position);
    }

    public AudioConcatAdapter2(Context context) {
        this.context = context;
    }

    public static List getItemsOf(AudioConcatAdapter2 adapter) {
        return adapter.items;
    }

    /**
     * Reads the listener held by the given adapter when this is called.
     */
    public static ReorderListener getListenerOf(AudioConcatAdapter2 apdater) {
        return apdater.listener;
    }

    /**
     * Returns the live list, including any moves already made with the up and down buttons.
     */
    public List<Mp3Info> getItems() {
        return items;
    }

    /**
     * 设置列表项。
     *
     * @param items    列表项。
     */
    public void setItemsAndListener(List<Mp3Info> items, ReorderListener listener) {
        // The caller's list is stored, not copied. The up and down buttons swap entries inside
        // that same list, so the caller sees the new order without any extra call.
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
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Item count follows the current list, so it changes only when setItemsAndListener gives a new
     * list.
     */
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Ids are positions, so after a swap the same id names a different track.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public android.view.View getView(final int position, android.view.View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates and looks up the row views only for a new row. A recycled row reuses the holder
        // kept in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.audio_concat_list_item, null);
            holder.cover = ((ImageView) convertView.findViewById(R.id.img_album));
            holder.title = ((TextView) convertView.findViewById(R.id.tv_title));
            holder.artist = ((TextView) convertView.findViewById(R.id.tv_artist));
            holder.duration = ((TextView) convertView.findViewById(R.id.tv_duration));
            holder.upButton = ((LinearLayout) convertView.findViewById(R.id.up));
            holder.playIcon = (ImageView) convertView.findViewById(R.id.play_img);
            holder.downButton = ((LinearLayout) convertView.findViewById(R.id.down));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Cover, text and duration are set on every bind so a recycled row shows none of its
        // previous track.
        holder.cover.setImageBitmap(MediaUtil.getAlbumArt(context, items.get(position).getId(), items.get(position).getAlbumId(), true, true));
        holder.title.setText(items.get(position).getTitle());
        holder.artist.setText(items.get(position).getArtist());
        TextView duration = holder.duration;
        CommonHelper.setTrackDuration(items.get(position), duration);

        // Only the play icon marks the selected row. The cover stays the album art.
        if (selectedPosition == position) {
            holder.playIcon.setImageResource(R.mipmap.pause);
        } else {
            holder.playIcon.setImageResource(R.mipmap.play);
        }

        holder.upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first row cannot move up, so the click does nothing.
                if (position == 0) {
                    return;
                }
                // Swaps this track with the one above. The listener hears of the change before the
                // rows are redrawn.
                Mp3Info item = items.get(position - 1);
                items.set(position - 1, items.get(position));
                items.set(position, item);
                if (listener != null) {
                    listener.onOrderChanged();
                }
                notifyDataSetChanged();
            }

        });
        holder.downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last row cannot move down. For a list with one item this also covers
                // position 0.
                if (position >= items.size() - 1) {
                    return;
                }
                // Swaps this track with the one below. Both set calls write into the shared list.
                Mp3Info item = items.get(position + 1);
                items.set(position + 1, items.get(position));
                items.set(position, item);
                if (listener != null) {
                    listener.onOrderChanged();
                }
                notifyDataSetChanged();
            }
        });

        holder.title.setTag(position);

        return convertView;
    }

    public class ViewHolder {
        /** 封面。 */
        public ImageView cover;
        /** 标题。 */
        public TextView title;
        /** 歌手。 */
        public TextView artist;
        /** 时长。 */
        public TextView duration;
        public LinearLayout upButton;
        public LinearLayout downButton;
        public ImageView playIcon;
    }
}
