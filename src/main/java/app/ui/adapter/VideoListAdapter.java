/*
 * Lists video files, each row showing the file name, description, formatted duration and a
 * thumbnail loaded from the file's full path. Each row's more and export buttons report the row
 * position to a VideoActionListener. setData replaces both the list and the listener, while
 * setItems replaces only the list.
 */
package app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.gsd.R;

import app.media.data.MediaItem;
import app.files.ImageLoader;
import app.util2.MediaUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount returns 0 until data is set. The list must never become null,
     * because getCount calls size() on it.
     */
    private List<MediaItem> items = new ArrayList<>();
    private VideoActionListener listener;

    public VideoListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MediaItem> items, VideoActionListener listener) {
        this.items = items;
        this.listener = listener;
        notifyDataSetChanged();
    }

    /**
     * Keeps the current listener, so buttons keep reporting to whoever was given in setData.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VideoViewHolder holder;
        // Child views are looked up once per inflated row and kept in the tag for reuse.
        if (convertView == null) {
            holder = new VideoViewHolder();
            convertView = View.inflate(context, R.layout.work_list_video_item, null);
            holder.albumImage = (ImageView) convertView.findViewById(R.id.img_album);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.artistText = (TextView) convertView.findViewById(R.id.tv_artist);
            holder.durationText = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.moreButton = (LinearLayout) convertView.findViewById(R.id.more);
            holder.exportButton = (LinearLayout) convertView.findViewById(R.id.export);
            convertView.setTag(holder);

        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }

        holder.titleText.setText(items.get(position).getFileName());
        holder.artistText.setText(items.get(position).getDescription());
        // The raw duration passes through MediaUtil.formatMinutesSeconds for display.
        holder.durationText.setText(MediaUtil.formatMinutesSeconds(items.get(position).getDuration()));
        ImageLoader.load(Uri.parse("file://"+items.get(position).getFullPath()), holder.albumImage, R.mipmap.video);

        // Both listeners are attached again on every bind to capture this row's position. Taps do
        // nothing while no listener is set.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(position);
                }
            }
        });

        holder.exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExportClick(position);
                }
            }
        });

        holder.titleText.setTag(position);
        return convertView;
    }

    public class VideoViewHolder {
        public ImageView albumImage;
        public TextView titleText, artistText, durationText;
        public LinearLayout moreButton, exportButton;
    }

    /**
     * Each position is an index into the adapter's current list.
     */
    public interface VideoActionListener {
        void onMoreClick(int position);

        void onExportClick(int position);
    }

}
