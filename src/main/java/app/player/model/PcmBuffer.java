/*
 * Wraps a short sample array together with a separate count of how many leading entries are valid.
 * The count is never checked against the array's length, so readers should stop at getLength().
 */
package app.player.model;

/**
 * @ClassName: PcmBuffer
 */
public class PcmBuffer {

    /**
     * 待播的音频数据
     */
    private short[] samples;
    /**
     * 有效的临时变量数组的长度
     */
    private int length;

    public PcmBuffer(short[] samples, int length){
        super();
        this.samples=samples;
        this.length=length;
    }

    public short[] getSamples() {
        return samples;
    }

    public int getLength() {
        return length;
    }

    public void setSamples(short[] samples) {
        this.samples = samples;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
