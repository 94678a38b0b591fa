/*
 * Lets a RecyclerView show header views ahead of an adapter's rows. The RecyclerView is handed an
 * inner WrapAdapter that puts the headers at positions 0 to headers.size() - 1 and passes every
 * later position, shifted down by the header count, to the caller's adapter. The caller's adapter
 * is watched through an observer, so its change notices reach the RecyclerView, and adding a
 * header also refreshes the whole list.
 */
package com.my.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that shows header views before the rows of its adapter. The adapter given to
 * setAdapter is wrapped; headers may be added before or after it is set.
 */
public class WrapRecyclerView extends RecyclerView {
    private final List<View> headers = new ArrayList<>();
    private final WrapAdapter wrapAdapter = new WrapAdapter();

    public WrapRecyclerView(@NonNull Context context) {
        super(context);
    }

    public WrapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The inner adapter is swapped even for null, which unregisters the observer from the
        // previous one; the RecyclerView then gets no adapter at all.
        wrapAdapter.setInner(adapter);
        super.setAdapter(adapter == null ? null : wrapAdapter);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        wrapAdapter.notifyDataSetChanged();
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        /** View types of header i are HEADER_TYPE - i, far below the inner adapter's own. */
        private static final int HEADER_TYPE = Integer.MIN_VALUE / 2;
        private Adapter inner;
        /**
         * Every inner change becomes a full refresh, since positions reported by the inner adapter
         * would otherwise have to be offset by the header count.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        };

        void setInner(Adapter adapter) {
            if (inner != null) inner.unregisterAdapterDataObserver(observer);
            inner = adapter;
            if (inner != null) inner.registerAdapterDataObserver(observer);
        }

        @Override
        public int getItemViewType(int position) {
            // Header i gets a type of its own, so RecyclerView never reuses one header's holder
            // for another.
            if (position < headers.size()) return HEADER_TYPE - position;
            return inner.getItemViewType(position - headers.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Accepts exactly the types HEADER_TYPE down to HEADER_TYPE - (size - 1); with 3
            // headers, type HEADER_TYPE - 2 maps back to index 2.
            if (viewType <= HEADER_TYPE && viewType > HEADER_TYPE - headers.size()) {
                View header = headers.get(HEADER_TYPE - viewType);
                // Headers given without layout params get wrap-content RecyclerView params.
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                // ViewHolder is abstract, so an empty anonymous subclass wraps the header view as
                // is.
                return new ViewHolder(header) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header holders already carry their content and need no binding.
            if (position >= headers.size()) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public int getItemCount() {
            return headers.size() + (inner == null ? 0 : inner.getItemCount());
        }
    }
}
