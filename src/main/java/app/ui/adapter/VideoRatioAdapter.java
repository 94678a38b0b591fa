/*
 * RecyclerView adapter that shows aspect-ratio choices as icon-and-title tiles, with one tile
 * highlighted by selectedIndex. Tapping a tile reports its position through IndexCallback, then
 * moves the highlight and redraws every row. setVideoRatios does not refresh the view itself, and
 * a null list yields zero rows.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.gsd.R;
import com.mg.gsd.ui.bean.VideoRatioBean;

import d.t.a.callback.IndexCallback;

import java.util.List;

public class VideoRatioAdapter extends RecyclerView.Adapter<VideoRatioAdapter.VideoRatioHolder> {

    public Context context;
    public List<VideoRatioBean> videoRatios;
    /**
     * Index of the highlighted tile; the first tile is highlighted until a tap changes it.
     */
    public int selectedIndex = 0;
    public IndexCallback listener;

    public VideoRatioAdapter(Context ctx) {
        context = ctx;
    }

    @Override
    public VideoRatioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the XML layout parameters apply
        // while RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_ratio, parent, false);
        return new VideoRatioHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoRatioHolder holder, @SuppressLint("RecyclerView") int position) {
        // Background and title colour are both chosen from selectedIndex on every bind, so a
        // reused holder never keeps a stale highlight.
        holder.container.setBackgroundResource(selectedIndex == position ? R.drawable.rect_light_theme_8 : R.drawable.rect_gray_stroke_8);
        holder.title.setTextColor(ContextCompat.getColor(context, selectedIndex == position ? R.color.text_select : R.color.textColorHint));
        holder.icon.setImageResource(videoRatios.get(position).getHead());
        holder.title.setText(videoRatios.get(position).getTitle());
        // The handler captures the bind-time position, which stays current because the full
        // refresh below rebinds every row after each selection change.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing, not even the highlight. The callback runs
                // before selectedIndex changes, so it still sees the previous value there.
                if (listener != null) {
                    listener.onIndexChanged(position);
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            }
        });
    }

    public class VideoRatioHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public RelativeLayout container;

        public VideoRatioHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_ratio);
            title = itemView.findViewById(R.id.tv_ratio);
            container = itemView.findViewById(R.id.rl_ratio);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding never reads videoRatios before it is set.
        return videoRatios == null ? 0 : videoRatios.size();
    }


    public void setVideoRatios(List<VideoRatioBean> videoRatios) {
        this.videoRatios = videoRatios;
    }

    public void setListener(IndexCallback listener) {
        this.listener = listener;
    }
}
