package bitmap.sticker.model;

/**
 * Icon event that removes the current sticker.
 */
public class CloseIconEvent implements StickerIcon.IconEvent {
}
