/*
 * Holds one saved work's columns, with a getter and a setter for each, and builds its file name
 * and path from name, path and format. The three part lists are transient, so Java serialization
 * carries only the columns, and a deserialized copy has null lists until the setters fill them
 * again.
 */
package app.media.data;

import java.io.Serializable;
import java.util.List;

/**
 * A work the user saved (table WORK_DATA): the file lies at path + name + format, where path ends
 * with '/' and format starts with '.'. type groups the works (1, 2, 4 ...), action names the tool
 * that made it. The video, audio and image parts are not columns: insertWork stores each in its
 * own table with this work's id as parentId.
 */
public class MediaItem implements Serializable {
    /**
     * The fixed version keeps earlier serialized works readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id is a boxed Long and can hold null, unlike the primitive columns, which read 0 when unset.
     */
    private Long id;
    private String name;
    private String path;
    private String format;
    private String folder;
    private String description;
    private int duration;
    private int type;
    private int action;
    private long updateTime;
    private transient List<VideoData> videoData;
    private transient List<AudioData> audioData;
    private transient List<ImageData> imageData;

    public MediaItem() {
    }

    /**
     * The part lists are not parameters and stay null until their setters are called.
     */
    public MediaItem(Long id, String name, String path, String format, String folder, String description, int duration, int type, int action, long updateTime) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.format = format;
        this.folder = folder;
        this.description = description;
        this.duration = duration;
        this.type = type;
        this.action = action;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Neither method adds separators. For example, path "/sdcard/works/", name "clip1" and format
     * ".mp4" give "clip1.mp4" and "/sdcard/works/clip1.mp4". A null part becomes the text "null".
     */
    public String getFileName() {
        return name + format;
    }

    public String getFullPath() {
        return path + name + format;
    }

    /**
     * Returns the list exactly as set; it is null after the constructors and after
     * deserialization.
     */
    public List<VideoData> getVideoData() {
        return videoData;
    }

    public void setVideoData(List<VideoData> videoData) {
        this.videoData = videoData;
    }

    public List<AudioData> getAudioData() {
        return audioData;
    }

    public void setAudioData(List<AudioData> audioData) {
        this.audioData = audioData;
    }

    public List<ImageData> getImageData() {
        return imageData;
    }

    public void setImageData(List<ImageData> imageData) {
        this.imageData = imageData;
    }
}
