/*
 * Generic list store for RecyclerView-style adapters built on AppAdapter. It keeps a nullable
 * List<T> and pairs each change with the narrowest notify call: item-level calls for remove,
 * insert and replace, a range call for appends, and a full refresh for setItems, clear and the
 * first append into an empty list. The row count comes from size(), so a null list yields no rows.
 * It also carries a has-more paging flag, a span size and an extra object for callers and
 * subclasses; setting these three triggers no refresh.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.AppAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends AppAdapter<AppAdapter<?>.AppViewHolder> {

    /**
     * Holds the caller's list reference itself, not a copy, so changes made to that list from
     * outside skip the notify calls.
     */
    private List<T> items;
    private Object extraData;

    /**
     * 是否还有更多
     */
    private boolean hasMore;
    /**
     * 跨越列数
     */
    private int spanSize = 1;

    public BaseListAdapter(@NonNull Context context) {
        super(context);
    }

    public int getSpanSize() {
        return spanSize;
    }

    public @Nullable Object getExtraData() {
        return extraData;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void removeAt(@IntRange(from = 0) int position) {
        // Needs a non-null list and an index below size(); the list throws otherwise.
        items.remove(position);
        notifyItemRemoved(position);
    }
    public void removeItem(@NonNull T item) {
        // indexOf matches by equals and finds only the first match; an item that is absent leaves
        // the list untouched.
        int position = items.indexOf(item);
        if (position != -1) {
            removeAt(position);
        }
    }
    public void setItems(@Nullable List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    public void replaceItem(@IntRange(from = 0) int position, @NonNull T item) {
        if(items == null) {
            items = new ArrayList<> ();
        }
        // set only replaces an existing slot, so position must already be below size().
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setSpanSize(@IntRange(from = 0) int spanSize) {
        this.spanSize = spanSize;
    }

    public void setExtraData(@NonNull Object extraData) {
        this.extraData = extraData;
    }

    @Override
    public int getItemCount() {
        return size();
    }
    public void addAll(List<T> data) {
        if(data != null && data.size() != 0) {
            if(items != null && items.size() != 0) {
                items.addAll(data);
                // The reported range starts at the old size: with 5 items and 3 added, rows 5 to 7
                // are announced as inserted.
                notifyItemRangeInserted((items.size() - data.size ()), data.size ());
            } else {
                // An empty or null list is replaced by the incoming list itself, followed by a
                // full refresh.
                setItems(data);
            }
        }
    }

    public void insertItem(@IntRange(from = 0) int position, @NonNull T item) {
        if(items == null) {
            items = new ArrayList<> ();
        }
        // A position at or past the end appends instead: with 3 items and position 7, the item
        // lands at index 3 and row 3 is reported.
        if(position < items.size()) {
            items.add(position, item);
        } else {
            items.add(item);
            position = items.size() - 1;
        }
        notifyItemInserted(position);
    }

    public void addItem(@NonNull T item) {
        if(items == null) {
            items = new ArrayList<> ();
        }
        insertItem(items.size(), item);
    }

    public void clear() {
        if(items != null && items.size() != 0) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public boolean hasItemAt(@IntRange(from = 0) int position) {
        // True for an in-range row holding a non-null item; with a null list, getItemAt returns
        // null and the answer is false.
        return contains(getItemAt(position));
    }

    public boolean contains(T item) {
        if(items != null && item != null) {
            return items.contains (item);
        }
        return false;
    }

    public int size() {
        return  items == null ? 0 : items.size();
    }

    public @Nullable List<T> getItems() {
        return items;
    }

    public T getItemAt(@IntRange(from = 0) int position) {
        return items == null ? null : items.get(position);
    }

    /**
     * Holder for rows built from a fixed layout or view that bind nothing per position.
     */
    public final class LayoutHolder extends AppViewHolder {

        public LayoutHolder(@LayoutRes int id) {
            super(id);
        }

        public LayoutHolder(View view) {
            super(view);
        }

        @Override
        public void onBindView(int position) {
        }
    }
}
