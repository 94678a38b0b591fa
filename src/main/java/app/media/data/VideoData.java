/*
 * Holds one clip's columns, with a getter and a setter each and no checks or derived values.
 * MediaItem keeps a list of these in its transient videoData, and insertWork writes each to its
 * own table under the work's id. Nothing here ties the fields together, so width, height, ratio
 * and the time fields can disagree unless the caller keeps them consistent.
 */
package app.media.data;

import java.io.Serializable;

/**
 * One video clip of a work (table VIDEO_DATA, parentId = the work's id); the constructor takes the
 * columns in table order.
 */
public class VideoData implements Serializable {
    /**
     * The fixed version keeps serialized clips readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id is a boxed Long and can be null, while parentId is a primitive long that reads 0 until
     * setParentId or the full constructor sets it.
     */
    private Long id;
    private long parentId;
    private int index;
    private String name;
    private String path;
    private long size;
    private long date;
    /**
     * height comes before width, both here and in the constructor, so a positional caller must
     * pass height first.
     */
    private int height;
    private int width;
    private int rotation;
    /**
     * ratio is stored as given and is not computed from width and height.
     */
    private float ratio;
    private String parentPath;
    /**
     * duration is a long, while the four trim and play times are ints, so a value past
     * Integer.MAX_VALUE fits duration but not them.
     */
    private long duration;
    private String cover;
    /**
     * startTime and endTime form one pair and startPlayTime and endPlayTime another. No code here
     * relates the pairs or checks that a start comes before its end.
     */
    private int startTime;
    private int endTime;
    private int startPlayTime;
    private int endPlayTime;
    private int cutType;
    private float volume;
    /**
     * type here is a String, while MediaItem's type is an int.
     */
    private String type;
    private int speed;

    /**
     * Leaves id and the Strings null and every number 0, parentId included.
     */
    public VideoData() {
    }

    /**
     * All 22 values are copied by position in table order, so adding a column means changing this
     * parameter list as well.
     */
    public VideoData(Long id, long parentId, int index, String name, String path, long size, long date, int height, int width, int rotation, float ratio, String parentPath, long duration, String cover, int startTime, int endTime, int startPlayTime, int endPlayTime, int cutType, float volume, String type, int speed) {
        this.id = id;
        this.parentId = parentId;
        this.index = index;
        this.name = name;
        this.path = path;
        this.size = size;
        this.date = date;
        this.height = height;
        this.width = width;
        this.rotation = rotation;
        this.ratio = ratio;
        this.parentPath = parentPath;
        this.duration = duration;
        this.cover = cover;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startPlayTime = startPlayTime;
        this.endPlayTime = endPlayTime;
        this.cutType = cutType;
        this.volume = volume;
        this.type = type;
        this.speed = speed;
    }

    /**
     * May return null, for example for a clip made with the empty constructor.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getStartPlayTime() {
        return startPlayTime;
    }

    public void setStartPlayTime(int startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    public int getEndPlayTime() {
        return endPlayTime;
    }

    public void setEndPlayTime(int endPlayTime) {
        this.endPlayTime = endPlayTime;
    }

    public int getCutType() {
        return cutType;
    }

    public void setCutType(int cutType) {
        this.cutType = cutType;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
