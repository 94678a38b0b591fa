/*
 * Base for items a MediaSource can open: subclasses supply the item type, source type and matches.
 * The defaults report valid, not cached, not live and not playable, with no title or path. An
 * opaque data object can be attached with setData.
 */
package app.media.engine;

import java.io.IOException;

public abstract class MediaItem {

    public interface ItemListener {
        void onStart();

        void onStop();

        void onEvent(String action, int ret_value, String final_words);
    }

    public enum ItemType {
        Type_TTS,
        Type_TTS2,
        Type_Res,
        Type_Network,
        Type_Url,
        Type_Local,
        Type_PCM,
        Type_MultiPCM,
        Type_Assets;
    }

    public boolean isValid() {
        return true;
    }

    public abstract ItemType getType();

    public abstract SourceType getSourceType();

    public boolean isCached() {
        return false;
    }

    public boolean isLive() {
        return false;
    }

    public boolean isPlayable() {
        return false;
    }

    public void close() throws IOException {
        return;
    }

    public abstract boolean matches(MediaItem other);

    /**
     * Different ItemTypes never match, so matches only ever compares items of the same type.
     */
    public boolean isSameAs(MediaItem item) {
        if (null == item || getType() != item.getType()) {
            return false;
        }

        return matches(item);
    }

    public String getTitle() {
        return null;
    }

    /**
     * Artist and album default to empty strings, while title and path default to null.
     */
    public String getArtist() {
        return "";
    }

    public String getAlbum() {
        return "";
    }

    public String getPath() {
        return null;
    }

    public void setSubtitle(String subtitle) {
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    private Object data;
}
