package bitmap.sticker.model;

/**
 * Icon event that zooms and rotates the current sticker.
 */
public class ScaleIconEvent implements StickerIcon.IconEvent {
}
