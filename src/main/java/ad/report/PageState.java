package ad.report;

import app.media.data.MediaItem;

/**
 * What a recorder screen posts on the "record" bus tag: 1 start, 2 resume, 3 stop; index is the
 * segment the recording writes to; mediaItem the take being recorded, when the screen has one.
 */
public class PageState {
    public int state;
    public int index;
    public MediaItem mediaItem;

    public PageState(int state, int index) {
        this.state = state;
        this.index = index;
    }

    public PageState(int state, int index, MediaItem mediaItem) {
        this(state, index);
        this.mediaItem = mediaItem;
    }
}
