/*
 * One lyric line: text plus a time and a selected flag; the text-only constructor leaves time at
 * 0, and selected defaults to false.
 */
package app.media.playlist;

public class LyricLine {
    public String text;
    public int time;
    public boolean selected = false;

    public LyricLine(String text) {
        this.text = text;
    }

    public LyricLine(int time, String text) {
        this.time = time;
        this.text = text;
    }

    public LyricLine(int time, String text, boolean selected) {
        this.time = time;
        this.text = text;
        this.selected = selected;
    }
}
