/*
 * Describes one overlay element on a layer, either an image (TYPE_IMAGE, with imagePath) or a
 * subtitle (TYPE_SUBTITLE, with text, typeFace and textColor). It is active between startTime and
 * endTime. Its transform is kept as a String of nine matrix values rather than a Matrix object.
 * compareTo orders elements by ascending index only. The copy constructor duplicates an element
 * without its id but keeps its parent link.
 */
package app.media.data;

import java.io.Serializable;

/**
 * 显示到图层上面的 文字和 小图片，小图标
 */
public class ImageData implements Serializable, Comparable<ImageData> {

    //类型图像
    public static final int TYPE_IMAGE = 1;
    //类型字幕
    public static final int TYPE_SUBTITLE = 2;
    /**
     * A fixed serialVersionUID keeps already serialized instances readable. Changing it makes Java
     * serialization reject them.
     */
    private static final long serialVersionUID = 7469021523456972354L;

    private Long id;
    /**
     * Times here are long, while AudioData keeps its times as int.
     */
    private long startTime;//作品中的位置
    private long endTime;//结束的时间
    /**
     * Only stored and returned by this class. Nothing here checks that it really holds nine
     * values.
     */
    private String matrix;//保存9个矩阵值
    private int type;
    private String text;//字幕文本
    private String typeFace;//字幕字体
    private String imagePath;//image路径
    private int textColor;
    private Long parentId;
    private int index;
    private String parentPath;

    public ImageData() {
    }

    /**
     * Copies every field except id, which stays null. Unlike AudioData's copy, parentId is kept,
     * so the copy still points at the same parent.
     */
    public ImageData(ImageData other) {
        this.startTime = other.startTime;
        this.endTime = other.endTime;
        this.matrix = other.matrix;
        this.type = other.type;
        this.text = other.text;
        this.typeFace = other.typeFace;
        this.imagePath = other.imagePath;
        this.textColor = other.textColor;
        this.parentId = other.parentId;
        this.index = other.index;
        this.parentPath = other.parentPath;
    }

    /**
     * The only constructor that sets id. Arguments follow the field declaration order.
     */
    public ImageData(Long id, long startTime, long endTime, String matrix, int type, String text, String typeFace,
                     String imagePath, int textColor, Long parentId, int index, String parentPath) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.matrix = matrix;
        this.type = type;
        this.text = text;
        this.typeFace = typeFace;
        this.imagePath = imagePath;
        this.textColor = textColor;
        this.parentId = parentId;
        this.index = index;
        this.parentPath = parentPath;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public Long getId() {
        return this.id;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public int getIndex() {
        return this.index;
    }

    public String getMatrix() {
        return this.matrix;
    }

    public Long getParentId() {
        return this.parentId;
    }

    public String getParentPath() {
        return this.parentPath;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getText() {
        return this.text;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public int getType() {
        return this.type;
    }

    public String getTypeFace() {
        return this.typeFace;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMatrix(String matrix) {
        this.matrix = matrix;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeFace(String typeFace) {
        this.typeFace = typeFace;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ImageData{");
        sb.append("id=").append(id);
        sb.append(", startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", matrix='").append(matrix).append('\'');
        sb.append(", type=").append(type);
        sb.append(", text='").append(text).append('\'');
        sb.append(", typeFace='").append(typeFace).append('\'');
        sb.append(", imagePath='").append(imagePath).append('\'');
        sb.append(", textColor=").append(textColor);
        sb.append(", parentId=").append(parentId);
        sb.append(", index=").append(index);
        sb.append(", parentPath='").append(parentPath).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(ImageData o) {
        // Integer.compare returns the sign without subtracting, so extreme index values cannot
        // overflow. For example, index 2 against 5 gives a negative result. Two elements with the
        // same index compare as 0, so a TreeSet or TreeMap keeps only one of them.
        return Integer.compare(index, o.getIndex());
    }
}
