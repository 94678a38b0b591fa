// Stand-in for com.dmcbig.mediapicker.adapter.MediaGridAdapter of the dmcbig media picker (not
// served by any registry): a grid of thumbnails where a tap ticks or unticks a file, keeping at
// most maxSelect files of at most maxSize bytes each, and then tells the listener.
package com.dmcbig.mediapicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.utils.FileUtils;
import com.mg.gsd.R;

import java.io.File;
import java.util.ArrayList;

public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.MyViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Media data, ArrayList<Media> selectMedias);
    }

    private ArrayList<Media> medias;
    private final Context context;
    private final ArrayList<Media> selectMedias = new ArrayList<>();
    private final int maxSelect;
    private final long maxSize;
    private OnRecyclerViewItemClickListener listener;

    public MediaGridAdapter(ArrayList<Media> list, Context context, ArrayList<Media> select, int max, long maxSize) {
        if (select != null) {
            selectMedias.addAll(select);
        }
        this.medias = list;
        this.context = context;
        this.maxSelect = max;
        this.maxSize = maxSize;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        final ImageView mediaImage;
        final ImageView checkImage;
        final View maskView;
        final TextView sizeView;

        MyViewHolder(View view) {
            super(view);
            mediaImage = view.findViewById(R.id.media_image);
            checkImage = view.findViewById(R.id.check_image);
            maskView = view.findViewById(R.id.mask_view);
            sizeView = view.findViewById(R.id.textView_size);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.media_view_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final Media media = medias.get(position);
        Glide.with(context).load(new File(media.path)).into(holder.mediaImage);
        holder.sizeView.setText(FileUtils.getSizeByUnit(media.size));
        boolean selected = selectMedias.contains(media);
        holder.maskView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.checkImage.setImageResource(selected ? R.mipmap.icon_select : R.mipmap.icon_unselect);
        holder.mediaImage.setOnClickListener(v -> {
            boolean isSelected = selectMedias.contains(media);
            if (!isSelected && selectMedias.size() >= maxSelect) {
                Toast.makeText(context, "最多只能选择" + maxSelect + "个", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isSelected && media.size > maxSize) {
                Toast.makeText(context, "文件超过" + FileUtils.getSizeByUnit(maxSize), Toast.LENGTH_SHORT).show();
                return;
            }
            if (isSelected) {
                selectMedias.remove(media);
            } else {
                selectMedias.add(media);
            }
            notifyItemChanged(holder.getAdapterPosition());
            if (listener != null) {
                listener.onItemClick(v, media, selectMedias);
            }
        });
    }

    @Override
    public int getItemCount() {
        return medias == null ? 0 : medias.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void updateAdapter(ArrayList<Media> list) {
        this.medias = list;
        notifyDataSetChanged();
    }
}
