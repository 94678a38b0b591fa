/*
 * Reads raw PCM from one file through a RandomAccessFile that opens lazily on the first read and
 * skips to a byte offset derived from a start time. The constructor fixes the format.
 * setStartMillis converts milliseconds to a frame-aligned byte offset, and closeFile drops the
 * handle so the next read reopens at that offset.
 */
package media.source;

import app.media.engine.MediaItem;
import app.media.engine.SourceType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessSource extends AudioSource {

    private PcmFormat format = new PcmFormat();
    private String path;
    private int index;
    private long totalLength = 0;
    private int startMillis;
    private int startBytes;

    private RandomAccessFile file;

    public RandomAccessSource(String path, int sampleBits, int sampleRate, int channel) {
        this.path = path;
        totalLength = 0;

        // Both a null path and a path that does not exist at construction throw
        // IllegalArgumentException.
        if (path == null) {
            throw new IllegalArgumentException("文件：" + path + "不存在");
        }
        File file = new File(path);
        if (!file.exists()) {
            throw new IllegalArgumentException("文件：" + path + "不存在");
        }
        totalLength += file.length();

        format.sampleRate = sampleRate;
        format.channels = channel;
        format.bitDepth = sampleBits;
    }

    @Override
    public void close() throws IOException {
        closeFile();
    }

    @Override
    public ItemType getType() {
        return ItemType.Type_MultiPCM;
    }

    @Override
    public SourceType getSourceType() {
        return SourceType.TypePCM;
    }

    @Override
    public boolean matches(MediaItem other) {
        // other must be a RandomAccessSource; two sources match when their paths are equal.
        return path.equals(((RandomAccessSource) other).path);
    }

    @Override
    public int getLength() {
        return (int) totalLength;
    }

    @Override
    public PcmFormat getFormat() {
        return format;
    }

    @Override
    public int getStartMillis() {
        return startMillis;
    }

    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public boolean isLive() {
        return true;
    }

    @Override
    public int read(byte[] buff) throws IOException {
        // The skip happens only when the file is opened, so a new start time applies after
        // closeFile.
        if (file == null) {
            file = new RandomAccessFile(path, "r");
            file.skipBytes(startBytes);
        }
        return file.read(buff);
    }

    @Override
    public int read(byte[] buff, int offset, int length) throws IOException {
        if (file == null) {
            file = new RandomAccessFile(path, "r");
            file.skipBytes(startBytes);
        }
        return file.read(buff, offset, length);
    }

    public void closeFile() throws IOException {
        if (file != null) {
            file.close();
            file = null;
        }
    }

    /**
     * Call this before the first read; the long cast keeps the product from overflowing int.
     * Example: 24-bit stereo at 44100 Hz and 3 ms gives 2116800*3/8/1000 = 793 bytes. Frames are 6
     * bytes, so startBytes becomes 792.
     */
    public void setStartMillis(int millisStart) {
        this.startMillis = millisStart;
        // milliseconds to a byte offset in the PCM data
        this.startBytes = (int) ((long) millisStart * (format.bitDepth * format.sampleRate * format.channels)
				/ 8 / 1000);
        // align to a whole frame so playback starts on a sample boundary
        int frameBytes = format.bitDepth / 8 * format.channels;
        // frameBytes is 0 when bitDepth is below 8 or channels is 0, and the alignment is then
        // skipped to avoid a division by zero.
        if (frameBytes > 0) {
            this.startBytes -= this.startBytes % frameBytes;
        }
    }

}
