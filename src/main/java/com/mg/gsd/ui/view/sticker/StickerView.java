/*
 * A FrameLayout that paints sticker drawables over its children. dispatchDraw first draws the
 * child views, then each StickerItem in list order with its own matrix, so later items appear on
 * top. Callers set the corner icons, the locked and constrained flags and an OnStickerListener;
 * setIcons and refreshSticker only schedule a redraw.
 */
package com.mg.gsd.ui.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import bitmap.sticker.model.StickerIcon;
import bitmap.sticker.model.StickerItem;

/**
 * Layer over the video preview that draws stickers by their matrices, with corner icons for the
 * current one, and reports sticker events to its listener.
 */
public class StickerView extends FrameLayout {
    private final List<StickerItem> stickers = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private StickerItem currentSticker;
    private boolean locked;
    private boolean constrained;
    private OnStickerListener onStickerListener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public StickerItem getCurrentSticker() {
        return currentSticker;
    }

    public void refreshSticker(StickerItem item) {
        invalidate();
    }

    public void setIcons(List<StickerIcon> icons) {
        // The caller's items are copied into the view's own list, so later changes to the caller's
        // list are not seen here.
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerListener(OnStickerListener listener) {
        this.onStickerListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (StickerItem item : stickers) {
            // Saving and restoring around each item keeps one item's matrix from adding onto the
            // next item's transform.
            canvas.save();
            canvas.concat(item.getMatrix());
            item.getDrawable().draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Callbacks for sticker events: add, click, delete, the end of a drag with its x and y, flip,
     * the end of a zoom, rotation, and a text change with the new text.
     */
    public interface OnStickerListener {
        void onStickerAdded(StickerItem stickerItem);

        void onStickerClicked(StickerItem stickerItem);

        void onStickerDeleted(StickerItem stickerItem);

        void onStickerDragFinished(StickerItem stickerItem, float x, float y);

        void onStickerFlipped(StickerItem stickerItem);

        void onStickerZoomFinished(StickerItem stickerItem);

        void onStickerRotated(StickerItem stickerItem);

        void onStickerTextChanged(StickerItem stickerItem, String textContent);
    }
}
