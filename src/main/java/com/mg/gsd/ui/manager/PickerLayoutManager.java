/*
 * Lays out a RecyclerView as a vertical wheel picker. Measuring fixes its height to maxItem rows
 * and pads it so the first and last rows can reach the centre. A LinearSnapHelper, attached
 * together with the view, centres the nearest row after scrolling. pickedPosition holds either the
 * row given to scrollToPosition or the row the snap helper finds once scrolling goes idle. The
 * view reference is held only between attach and detach, and measuring falls back to the default
 * while it is absent.
 */
package com.mg.gsd.ui.manager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wheel-picker layout: a vertical list showing a few rows, the picked row snapped to the centre.
 * The picked position is the row last scrolled to, or the centred row once a fling settles.
 */
public final class PickerLayoutManager extends LinearLayoutManager {

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private final int maxItem;
    private RecyclerView recyclerView;
    private int pickedPosition;

    private PickerLayoutManager(Context context, int orientation, boolean reverseLayout, int maxItem) {
        super(context, orientation, reverseLayout);
        this.maxItem = maxItem;
    }

    /**
     * Auto-measure is turned off so RecyclerView calls the custom onMeasure below instead of
     * measuring through its children.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (state.getItemCount() == 0 || recyclerView == null) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // The size comes from row 0 alone, so every row is taken to be as tall as the first.
        // Example: rows 40 px high with maxItem 3 give a height of 120 and padding of (120 - 40) /
        // 2 = 40 above and below, which lets row 0 sit in the middle slot.
        View item = recycler.getViewForPosition(0);
        measureChildWithMargins(item, widthSpec, heightSpec);
        int itemWidth = item.getMeasuredWidth();
        int itemHeight = item.getMeasuredHeight();
        int height = itemHeight * maxItem;
        int padding = (height - itemHeight) / 2;
        recyclerView.setPadding(0, padding, 0, padding);
        // An exact width from the parent is kept; otherwise the view is as wide as the first row.
        int width = View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY
                ? View.MeasureSpec.getSize(widthSpec) : itemWidth;
        setMeasuredDimension(width, height);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // With clipping off, rows stay visible while they scroll through the padding above and
        // below the centre slot.
        recyclerView.setClipToPadding(false);
        snapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public void scrollToPosition(int position) {
        pickedPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only a settled scroll updates the pick; during a drag or fling the previous value is
        // kept, and a null snap view leaves it unchanged.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View centre = snapHelper.findSnapView(this);
            if (centre != null) {
                pickedPosition = getPosition(centre);
            }
        }
    }

    public int getPickedPosition() {
        return pickedPosition;
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public PickerLayoutManager build() {
            // Every picker built here is vertical, not reversed, and three rows tall.
            return new PickerLayoutManager(context, VERTICAL, false, 3);
        }
    }
}
