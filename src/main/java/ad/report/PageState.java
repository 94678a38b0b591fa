package ad.report;

import app.media.data.MediaItem;

/**
 * What a recorder screen posts on the "record" bus tag: code 1 start, 2 resume, 3 stop; index is
 * the segment the recording writes to; item the take being recorded, when the screen has one.
 */
public class PageState {
    public int code;
    public int index;
    public MediaItem item;

    public PageState(int code, int index) {
        this.code = code;
        this.index = index;
    }

    public PageState(int code, int index, MediaItem item) {
        this(code, index);
        this.item = item;
    }
}
