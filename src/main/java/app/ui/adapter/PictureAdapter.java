/*
 * Shows picked media as image items, loading each file path with Glide and showing a placeholder
 * when the path is null. Taps on an item's image or on its delete icon go to the optional
 * PictureActionListener with the holder's current adapter position. The adapter itself never
 * changes the list.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.entity.Media;
import com.mg.gsd.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder> {

    private Context context;
    private ArrayList<Media> pictures;

    /**
     * The list is held by reference, so its owner edits it directly and then notifies the adapter.
     * A null list shows as empty.
     */
    public PictureAdapter(ArrayList<Media> pictures, Context context) {
        this.context = context;
        this.pictures = pictures;
    }

    public interface PictureActionListener {
        void onItemClick(int position);
        void onItemDelete(int position);
    }

    private PictureActionListener actionListener;

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.picture_to_pdf_recycler_item, null);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PictureViewHolder holder, int position) {
        // A position past the end of the list is skipped, and the holder keeps the image it
        // already has.
        if (pictures.size() > position) {
            String path = pictures.get(position).path;
            // An entry without a path gets the add-file placeholder instead of a Glide load.
            if (path != null) {
                Glide.with(holder.itemView.getContext()).load(new File(path)).into(holder.fileImage);
            } else {
                holder.fileImage.setImageResource(R.mipmap.ic_file_add_background);
            }
        }
    }

    @Override
    public int getItemCount() {
        return pictures == null ? 0 : pictures.size();
    }

    public void setActionListener(PictureActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {

        private final ImageView fileImage;
        private final ImageView deleteImage;

        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            fileImage = (ImageView) itemView.findViewById(R.id.picture_item_file_iv);
            deleteImage = (ImageView) itemView.findViewById(R.id.picture_item_delete_iv);

            fileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so one set after the holders were
                    // created still receives clicks.
                    if (actionListener != null) {
                        // getAdapterPosition follows moves and removals made since binding. It can
                        // be RecyclerView.NO_POSITION (-1) while the holder is not tied to an
                        // item, so listeners should check for it.
                        actionListener.onItemClick(getAdapterPosition());
                    }
                }
            });

            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onItemDelete(getAdapterPosition());
                    }
                }
            });
        }
    }
}
