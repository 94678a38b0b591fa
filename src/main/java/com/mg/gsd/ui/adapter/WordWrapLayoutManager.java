/*
 * Lays children out in rows like wrapped words: each item goes to the right of the one before it,
 * and an item that would cross the right padding starts a new row below the tallest item of the
 * current row.
 */
package com.mg.gsd.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out left to right like words, starting a new line when the next item does not fit.
 */
public class WordWrapLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every layout pass scraps and rebuilds all children, because no scrolling or reuse of
        // positions is done here.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        // All items are measured and laid out, not only the visible ones, and auto-measure then
        // sizes the view to the result.
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            // The x > left test keeps an item wider than the whole row from wrapping forever: with
            // left 0 and right 280, a 300-wide first item stays on its row, and an item that would
            // end at 310 after x 200 moves to x 0 on the next row.
            if (x > left && x + width > right) {
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(view, x, y, x + width, y + height);
            x += width;
            // A row is as tall as its tallest item, which sets where the next row starts.
            lineHeight = Math.max(lineHeight, height);
        }
    }
}
