/*
 * Binds a list of Mp3Info tracks into rows showing album art, title, artist, duration, a play or
 * pause icon and a "more" button. The host sets the data through setItemsAndListener or setItems
 * and marks the track being played with setPlayingPosition. A tap on a row's more button is
 * reported with that row's position through MoreClickListener.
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
import app.util2.MediaUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseAdapter {

    private Context context;
    private int currentPosition;
    /**
     * -1 means no row is playing, so every row shows the play icon.
     */
    private int playingPosition = -1;
    /**
     * Must not be null, because getCount reads its size without a check.
     */
    private List<Mp3Info> items = new ArrayList<>();
    private MoreClickListener listener;

    public MusicListAdapter(Context context) {
        this.context = context;
    }

    public void setItemsAndListener(List<Mp3Info> items, MoreClickListener listener) {
        this.items = items;
        this.listener = listener;
        notifyDataSetChanged();
    }

    /**
     * Unlike setItemsAndListener, this does not refresh the view; the caller must notify after
     * swapping lists.
     */
    public void setItems(List<Mp3Info> items) {
        this.items = items;

    }

    /**
     * Redraws all rows, so the previously playing row goes back to the play icon and the new one
     * shows pause.
     */
    public void setPlayingPosition(int p) {
        this.playingPosition = p;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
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
            convertView = View.inflate(context, R.layout.music_list_item, null);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.img_album);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.artistView = (TextView) convertView.findViewById(R.id.tv_artist);
            viewHolder.durationView = (TextView) convertView.findViewById(R.id.tv_duration);
            viewHolder.moreLayout = convertView.findViewById(R.id.more);
            viewHolder.playImage = convertView.findViewById(R.id.play_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Album art is fetched by track id and album id on every bind, including when a recycled
        // row is rebound.
        viewHolder.cover.setImageBitmap(MediaUtil.getAlbumArt(context,
                items.get(position).getId(), items.get(position).getAlbumId(),
                true, true));
        viewHolder.titleView.setText(items.get(position).getTitle());
        viewHolder.artistView.setText(items.get(position).getArtist());
        CommonHelper.setTrackDuration(items.get(position), viewHolder.durationView);

        if (playingPosition == position) {
            viewHolder.playImage.setImageResource(R.mipmap.pause);
        } else {
            viewHolder.playImage.setImageResource(R.mipmap.play);
        }
        // Replaced on each bind so a recycled row reports its current position. If no listener is
        // set, the tap does nothing.
        viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(position);
                }
            }
        });

        // Rewritten on each bind so the tag follows the row's current position after recycling.
        viewHolder.titleView.setTag(position);

        return convertView;
    }

    public interface MoreClickListener {
        void onMoreClick(int position);
    }

    private class ViewHolder {
        public ImageView cover;
        public TextView titleView;
        public TextView artistView;
        public TextView durationView;
        public ImageView playImage;
        public LinearLayout moreLayout;
    }
}
