/*
 * Shows a list of tracks. Each row has album art, title, artist, duration, a play or pause icon
 * and a selection icon. Tapping a row's select area changes the shared selectedItems list
 * according to selectMode, redraws every row and then tells the optional listener which position
 * was tapped. setPlayingPosition picks the row that shows the pause icon, and setData does not
 * clear selectedItems.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

public class MusicSelectAdapter extends BaseAdapter {

    public interface OnItemSelectListener {
        void onSelect(int position);
    }

    private Context context;
    private List<Mp3Info> tracks = new ArrayList<>();

    /**
     * -1 means no row shows the pause icon, since row positions start at 0.
     */
    private int playingPosition = -1;
    private OnItemSelectListener selectListener;

    private ImageView coverView;
    private ArrayList<Mp3Info> selectedItems = new ArrayList<>();
    private int selectMode = 0;//0 不改其它全选中，1 之前选中取消，选中当前

    public MusicSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, so changes the caller makes to it show up in later redraws and taps.
     */
    public ArrayList<Mp3Info> getSelectedItemList() {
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
        // A null list from setData is shown as empty instead of failing, and getView is never
        // asked for a row.
        if (tracks == null) {
            return 0;
        }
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
            view = View.inflate(context, R.layout.music_select_item, null);
            viewHolder.albumImage = (ImageView) view.findViewById(R.id.img_album);
            viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.artistView = (TextView) view.findViewById(R.id.tv_artist);
            viewHolder.durationView = (TextView) view.findViewById(R.id.tv_duration);
            viewHolder.selectLayout = (LinearLayout) view.findViewById(R.id.select_layout);
            viewHolder.playImage = (ImageView) view.findViewById(R.id.play_img);
            viewHolder.selectImage = (ImageView) view.findViewById(R.id.select_img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Album art is looked up on every bind, including recycled rows, so scrolling repeats the
        // lookup.
        Bitmap bitmap = MediaUtil.getAlbumArt(context, tracks.get(position).getId(), tracks.get(position).getAlbumId(), true, true);
        viewHolder.albumImage.setImageBitmap(bitmap);

        viewHolder.titleView.setText(tracks.get(position).getTitle());
        viewHolder.artistView.setText(tracks.get(position).getArtist());
        CommonHelper.setTrackDuration(tracks.get(position), viewHolder.durationView);

        if (playingPosition == position) {
            viewHolder.playImage.setImageResource(R.mipmap.pause);
        } else {
            viewHolder.playImage.setImageResource(R.mipmap.play);
        }

        // Membership uses List.contains, so a track counts as selected only if an object equal to
        // it by Mp3Info's equals is in selectedItems.
        if (selectedItems.contains(tracks.get(position))) {
            viewHolder.selectImage.setImageResource(R.mipmap.icon_select);
        } else {
            viewHolder.selectImage.setImageResource(R.mipmap.icon_unselect);
        }

        // A new listener is set on each bind and captures this position, so a recycled row always
        // acts on the track it currently shows.
        viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single-select: tapping the selected track clears everything, and tapping another
                // track replaces the selection with it. For example, with [A] selected, tapping B
                // gives [B], and tapping B again gives [].
                if (selectMode == 1) {
                    if (selectedItems.contains(tracks.get(position))) {
                        selectedItems.clear();
                    } else {
                        selectedItems.clear();
                        selectedItems.add(tracks.get(position));
                    }
                } else {
                    // Any other mode toggles only the tapped track, so tapping B with [A] selected
                    // gives [A, B].
                    if (selectedItems.contains(tracks.get(position))) {
                        selectedItems.remove(tracks.get(position));
                    } else {
                        selectedItems.add(tracks.get(position));
                    }
                }
                // The redraw comes before the listener call, so the listener reads the updated
                // selection.
                notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.onSelect(position);
                }
            }
        });

        viewHolder.titleView.setTag(position);

        return view;
    }

    public class ViewHolder {
        public ImageView albumImage;
        public TextView titleView;
        public TextView artistView;
        public TextView durationView;
        public LinearLayout selectLayout;
        public ImageView playImage;
        public ImageView selectImage;
    }
}
