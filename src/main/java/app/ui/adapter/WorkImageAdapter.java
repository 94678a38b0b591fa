/*
 * ListView adapter for saved works, where each row shows a thumbnail chosen by the item's action
 * code, the file name, a description, and More and Export buttons. Those buttons report the row
 * position to a WorkItemActionListener. The items list starts empty, so getCount works before any
 * data arrives; both setters replace the list reference and refresh. getView reuses the holder
 * kept in the row tag and rebinds the image, texts and click handlers on every call, so recycled
 * rows always report their current position.
 */
package app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.gsd.R;

import app.util.CommonHelper;
import app.media.data.MediaItem;
import app.files.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WorkImageAdapter extends BaseAdapter {


        /**
         * Starts as an empty list; the setters store whatever list they are given, so callers pass
         * a non-null list or getCount throws.
         */
        private List<MediaItem> items = new ArrayList<>();
        private int selectedPosition;
        /**
         * Stays null until setItemsWithListener runs; button taps are ignored until then.
         */
        private WorkItemActionListener listener;
        private Context context;

        public WorkImageAdapter(Context ctx) {
            context = ctx;
        }

        public void setItemsWithListener(List<MediaItem> items, WorkItemActionListener listener) {
            this.items = items;
            this.listener = listener;
            notifyDataSetChanged();
        }

        public void setItems(List<MediaItem> list) {
            this.items = list;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            WorkItemHolder holder;
            if (convertView == null) {
                holder = new WorkItemHolder();
                convertView = View.inflate(context, R.layout.work_image_list_item, null);

                holder.albumImage = convertView.findViewById(R.id.img_album);
                holder.titleView = convertView.findViewById(R.id.tv_title);
                holder.artistView = convertView.findViewById(R.id.tv_artist);
                holder.durationView = convertView.findViewById(R.id.tv_duration);
                holder.moreButton = convertView.findViewById(R.id.more);
                holder.exportButton = convertView.findViewById(R.id.export);
                convertView.setTag(holder);
            } else {
                holder = (WorkItemHolder) convertView.getTag();
            }

            // The duration field is hidden on every row.
            holder.durationView.setVisibility(View.GONE);
            // Action code 36 gets one fixed icon, and codes 33 and 34 get another; no file is read
            // for these rows.
            if (items.get(position).getAction() == 36) {
                holder.albumImage.setImageResource(R.mipmap.icon_gif4);
            } else if (items.get(position).getAction() == 34 || items.get(position).getAction() == 33) {
                holder.albumImage.setImageResource(R.mipmap.icon_gif1);
            } else {
                Uri uri = Uri.parse(CommonHelper.newBuilderFromString("file://").append(items.get(position).getFullPath()).toString());
                Log.e("TAG", CommonHelper.newBuilderFromString("getView: ").append(uri.toString()).toString());
                ImageLoader.load(uri, holder.albumImage, R.mipmap.icon_gif3);
            }

            holder.titleView.setText(items.get(position).getFileName());
            holder.artistView.setText(items.get(position).getDescription());
            // Handlers are reassigned on every bind, so a recycled row reports its new position
            // rather than the one it was first built for.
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
                    if(listener != null) {
                        listener.onExportClick(position);
                    }
                }
            });
            // The current position is also stored as the title view's tag for code that looks the
            // row up from that view.
            holder.titleView.setTag(position);

            return convertView;
        }


        /**
         * Caches the row's child views; the two buttons are LinearLayouts, not Button widgets.
         */
        public class WorkItemHolder {
            public ImageView albumImage;
            public TextView titleView;
            public TextView artistView;
            public TextView durationView;
            public LinearLayout moreButton;
            public LinearLayout exportButton;

            private WorkItemHolder() {
            }
        }


    /**
     * Row callbacks that receive the position of the row whose More or Export area was tapped.
     */
    public interface WorkItemActionListener {
        void onMoreClick(int pos);

        void onExportClick(int pos);
    }
}
