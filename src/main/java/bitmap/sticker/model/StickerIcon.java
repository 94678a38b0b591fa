package bitmap.sticker.model;

import android.graphics.drawable.Drawable;

/**
 * A handle drawn at one corner of the current sticker (gravity 0 left-top, 1 right-top,
 * 2 left-bottom, 3 right-bottom) and the event it runs when touched.
 */
public class StickerIcon {
    private final Drawable drawable;
    private final int gravity;
    private IconEvent iconEvent;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(IconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public interface IconEvent {
    }
}
