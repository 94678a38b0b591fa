/*
 * Base for RecyclerView adapters whose holders inflate their own row layout and bind themselves by
 * position. The adapter tracks the RecyclerView it is attached to, which serves as the inflate
 * parent of new holders and the first argument of item clicks. A click listener set on the adapter
 * is wired to each row as it is bound.
 */
package app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.mixin.ContextHelper;

/**
 * RecyclerView adapter base: holders inflate their own layout and bind by position; a row click
 * goes to the {@link OnItemClickListener}.
 */
public abstract class AppAdapter<VH extends AppAdapter<?>.AppViewHolder>
        extends RecyclerView.Adapter<VH> implements ContextHelper {

    private final Context context;
    /**
     * Set only while attached and null otherwise; holders created while it is null inflate without
     * a parent.
     */
    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private OnItemClickListener itemClickListener;

    public AppAdapter(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // A row gets the holder as its click handler only if a listener is set when the row is
        // bound; rows bound earlier get it on their next bind.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(holder);
        }
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public abstract class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppViewHolder(@LayoutRes int id) {
            // Inflated against the attached RecyclerView with attachToRoot false, so the row's
            // layout_* attributes apply without adding it to the list.
            this(LayoutInflater.from(getContext()).inflate(id, recyclerView, false));
        }

        public AppViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBindView(int position);

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
            int position = getLayoutPosition();
            // Drops clicks on rows without a valid position, such as -1 (NO_POSITION) while a row
            // is being removed.
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            // Only clicks on the row view itself reach the listener; other views that share this
            // handler are ignored here.
            if (view == itemView && itemClickListener != null) {
                itemClickListener.onItemClick(recyclerView, view, position);
            }
        }
    }
}
