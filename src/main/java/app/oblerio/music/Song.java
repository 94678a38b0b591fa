/*
 * Plain data holder for one audio file that SongScanner finds, with duration in milliseconds and
 * size in bytes.
 */
package app.oblerio.music;

public class Song {
    public int id;
    public String singer;
    public String title;
    public String path;
    public String pathUrl;
    public int duration;
    public long size;

    @Override
    public String toString() {
        // The title field is printed under the label name.
        return "Song{" +
                "singer='" + singer + '\'' +
                ", name='" + title + '\'' +
                ", path='" + path + '\'' +
                ", pathUrl='" + pathUrl + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                ", ID=" + id +
                '}';
    }
}
