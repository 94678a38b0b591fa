/*
 * Holds one audio clip placed in a larger work: its position and play range, the file names of its
 * mp3, pcm and waveform image, the spoken text and anchor, a type code, a volume and a few other
 * values. The file names are stored bare and joined to the shared parentPath only when a URL
 * getter is called. getPlayStartX and getPlayEndX turn the clip's start time into horizontal pixel
 * positions through SizeUtils.scaleValue, and then add the stored pixel width for the end. The
 * class is Serializable, and it can be duplicated with the copy constructor.
 */
package app.media.data;

import app.util2.SizeUtils;

import java.io.Serializable;

/**
 * 封装了一段音频对象
 */
public class AudioData implements Serializable {
    /**
     * tts
     */
    public static final int TTS = 1;
    /**
     * rts
     */
    public static final int RTS = 2;

    /**
     * AEF and BGM are further values for the type field, alongside TTS and RTS. setType and the
     * constructors accept any int, so nothing in this class limits type to these four codes.
     */
    public static final int AEF = 3;

    public static final int BGM = 4;
    /**
     * A fixed serialVersionUID keeps already serialized instances readable. Changing it makes Java
     * serialization reject them with InvalidClassException.
     */
    private static final long serialVersionUID = 7469021523456972347L;
    /**
     * Only the no-arg constructor and the copy constructor start from the 1.0f default. The full
     * constructor always overwrites it with its last argument.
     */
    private float volume = 1.0f;
    private Long id;
    private Long parentId;
    private int index;//索引
    private int startTime;//作品中的位置
    /**
     * playStartTime and playEndTime are only stored and returned here. The pixel getters below use
     * startTime, not these two.
     */
    private int playStartTime;//开始播放的时间
    private int playEndTime;//结束播放的时间
    private String title;
    private String waveName;//音频文件对应的波形图片名
    private String mp3Name;//mp3
    private String pcmName;//pcm音频文件名
    private String text;
    private String anchor;
    private int coins;
    private String videoName;
    private int duration;
    private int type;
    /**
     * width is a pixel length, not a time. getPlayEndX adds it directly to the scaled start
     * position.
     */
    private int width;
    private String createTime;
    /**
     * parentPath is prefixed to file names with no separator added, so it must already end with
     * one if the joined path needs it.
     */
    private String parentPath;

    public AudioData() {
    }

    /**
     * Copies every field except id and parentId, which stay null in the new object. Strings are
     * shared references, which is harmless because Java strings are immutable.
     */
    public AudioData(AudioData other) {
        this.index = other.index;
        this.startTime = other.startTime;
        this.playStartTime = other.playStartTime;
        this.playEndTime = other.playEndTime;
        this.title = other.title;
        this.waveName = other.waveName;
        this.mp3Name = other.mp3Name;
        this.pcmName = other.pcmName;
        this.text = other.text;
        this.anchor = other.anchor;
        this.coins = other.coins;
        this.videoName = other.videoName;
        this.duration = other.duration;
        this.type = other.type;
        this.width = other.width;
        this.createTime = other.createTime;
        this.parentPath = other.parentPath;
        this.volume = other.volume;
    }

    /**
     * Sets every field, including id and parentId, in the declared order, with volume last. It is
     * the only constructor that sets id.
     */
    public AudioData(Long id, Long parentId, int index, int startTime, int playStartTime,
                     int playEndTime, String title, String waveName, String mp3Name, String pcmName,
                     String text, String anchor, int coins, String videoName, int duration,
                     int type, int width, String createTime, String parentPath, float volume) {
        this.id = id;
        this.parentId = parentId;
        this.index = index;
        this.startTime = startTime;
        this.playStartTime = playStartTime;
        this.playEndTime = playEndTime;
        this.title = title;
        this.waveName = waveName;
        this.mp3Name = mp3Name;
        this.pcmName = pcmName;
        this.text = text;
        this.anchor = anchor;
        this.coins = coins;
        this.videoName = videoName;
        this.duration = duration;
        this.type = type;
        this.width = width;
        this.createTime = createTime;
        this.parentPath = parentPath;
        this.volume = volume;
    }

    public String getAnchor() {
        return this.anchor;
    }

    public int getCoins() {
        return this.coins;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public int getDuration() {
        return duration;
    }

    public Long getId() {
        return this.id;
    }

    public int getIndex() {
        return this.index;
    }


    public String getMp3Name() {
        return this.mp3Name;
    }

    public String getMp3Url() {
        // String.format concatenates the two parts, so parentPath "/w/" and mp3Name "a.mp3" give
        // "/w/a.mp3". A null part is printed as the text "null".
        return String.format("%s%s", this.parentPath, mp3Name);
    }

    public Long getParentId() {
        return this.parentId;
    }

    public String getParentPath() {
        return this.parentPath;
    }

    public String getPcmName() {
        return this.pcmName;
    }

    public String getPcmUrl() {
        return String.format("%s%s", this.parentPath, pcmName);
    }

    public int getPlayEndTime() {
        return this.playEndTime;
    }

    public int getPlayEndX() {
        // End pixel equals start pixel plus width. For example, if scaleValue(startTime) returns
        // 120 and width is 80, the result is 200.
        return width + SizeUtils.scaleValue(startTime);
    }

    public int getPlayStartTime() {
        return this.playStartTime;
    }

    public int getPlayStartX() {
        // Only startTime (the position in the work) is scaled. playStartTime does not shift the
        // drawn position.
        return SizeUtils.scaleValue(startTime);
    }

    public int getStartTime() {
        return this.startTime;
    }

    public String getText() {
        return this.text;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public String getVideoName() {
        return this.videoName;
    }

    public float getVolume() {
        return this.volume;
    }

    public String getWaveName() {
        return this.waveName;
    }

    public String getWaveUrl() {
        // waveName is kept without an extension, and ".png" is appended here. For example,
        // parentPath "/w/" and waveName "a" give "/w/a.png".
        return String.format("%s%s.png", this.parentPath, waveName);
    }

    public int getWidth() {
        return this.width;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMp3Name(String mp3Name) {
        this.mp3Name = mp3Name;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setPcmName(String pcmName) {
        this.pcmName = pcmName;
    }

    public void setPlayEndTime(int playEndTime) {
        this.playEndTime = playEndTime;
    }

    public void setPlayStartTime(int playStartTime) {
        this.playStartTime = playStartTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setWaveName(String waveName) {
        this.waveName = waveName;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Lists all twenty fields, with volume last. String values are wrapped in single quotes,
        // so a null shows as 'null' and an empty string as ''.
        final StringBuilder sb = new StringBuilder("AudioData{");
        sb.append("id=").append(id);
        sb.append(", parentId=").append(parentId);
        sb.append(", index=").append(index);
        sb.append(", startTime=").append(startTime);
        sb.append(", playStartTime=").append(playStartTime);
        sb.append(", playEndTime=").append(playEndTime);
        sb.append(", title='").append(title).append('\'');
        sb.append(", waveName='").append(waveName).append('\'');
        sb.append(", mp3Name='").append(mp3Name).append('\'');
        sb.append(", pcmName='").append(pcmName).append('\'');
        sb.append(", text='").append(text).append('\'');
        sb.append(", anchor='").append(anchor).append('\'');
        sb.append(", coins=").append(coins);
        sb.append(", videoName='").append(videoName).append('\'');
        sb.append(", duration=").append(duration);
        sb.append(", type=").append(type);
        sb.append(", width=").append(width);
        sb.append(", createTime='").append(createTime).append('\'');
        sb.append(", parentPath='").append(parentPath).append('\'');
        sb.append(", volume=").append(volume);
        sb.append('}');
        return sb.toString();
    }
}
